/*
 * Holds the default content-cleaning rule set, a JSON document that ContentFetcher's no-argument
 * constructor passes to ContentJsoupParser. Each rule pairs a regex with an action: either
 * replace, using its replacement, or extract.
 */
package com.jalvabex.novelfetcher.content;

public class Rule {
    /**
     * Escapes stack twice: Java turns "\\\\s" into "\\s" in the JSON text, and JSON turns that
     * into the regex \s. In order, the rules remove script and style blocks, with inline (?i)
     * making tag names case-insensitive, and replace the listed entities with a space. They turn
     * tags made only of b, r, p, slash and space, such as <br/>, <p> or </p>, into a newline and
     * tab. They then drop name="value" attributes, extract whitespace-led runs of 200 or more
     * characters without angle brackets, and delete double spaces.
     */
    public static final String DEFAULT_RULE = "{\n" +
            "\t\"version\": 202009141633,\n" +
            "\t\"rules\": [{\n" +
            "\t\t\"regex\": \"<(?i)script[^>]*?>[\\\\s\\\\S]*?</(?i)script>\",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"replace\",\n" +
            "\t\t\"describe\": \"\",\n" +
            "\t\t\"replacement\": \"\"\n" +
            "\t}, {\n" +
            "\t\t\"regex\": \"<(?i)style[^>]*?>[\\\\s\\\\S]*?</(?i)style>\",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"replace\",\n" +
            "\t\t\"describe\": \"\",\n" +
            "\t\t\"replacement\": \"\"\n" +
            "\t}, {\n" +
            "\t\t\"regex\": \"&gt;|&lt;|&nbsp;|&amp;|&emsp;|.\\\\u6587\\\\u5b66.*\\\\u0029\",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"replace\",\n" +
            "\t\t\"describe\": \"\",\n" +
            "\t\t\"replacement\": \" \"\n" +
            "\t}, {\n" +
            "\t\t\"regex\": \"<[br/p ]{1,}>(\\n)?\",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"replace\",\n" +
            "\t\t\"describe\": \"\",\n" +
            "\t\t\"replacement\": \"\\n\\t\"\n" +
            "\t}, {\n" +
            "\t\t\"regex\": \"\\\\w+[\\\\s]?=[\\\\s]?\\\"[\\\\s\\\\S]*?\\\"\",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"replace\",\n" +
            "\t\t\"describe\": \"\",\n" +
            "\t\t\"replacement\": \"\"\n" +
            "\t}, {\n" +
            "\t\t\"regex\": \"\\\\s[^<>]{200,}\",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"extract\",\n" +
            "\t\t\"describe\": \"\"\n" +
            "\t}, {\n" +
            "\t\t\"regex\": \"  \",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"replace\",\n" +
            "\t\t\"describe\": \"\",\n" +
            "\t\t\"replacement\": \"\"\n" +
            "\t}, {\n" +
            "\t\t\"regex\": \".+\\\\u60c5\\\\u8282\\\\u8dcc\\\\u5b95.+\",\n" +
            "\t\t\"name\": \"\",\n" +
            "\t\t\"action\": \"replace\",\n" +
            "\t\t\"describe\": \"\",\n" +
            "\t\t\"replacement\": \"\"\n" +
            "\t}]\n" +
            "\t\n" +
            "}";
}
