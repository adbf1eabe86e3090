/*
 * Holds a search-result parsing rule as plain beans that fastjson fills through the setters:
 * target says where the result entries sit, and bookInfo gives one SearchResultCollect per field
 * to read from each entry. Each SearchResultCollect is a type code, a value and an optional
 * content name, applied by whatever parser consumes the rule.
 */
package com.jalvabex.novelfetcher.rule;

/**
 * 搜索的特殊规则
 */
public class SearchParseRuleInfo extends ParseRuleInfo{
    private SearchResultCollect target;
    private SearchResultItemRule bookInfo;

    public SearchResultItemRule getBookInfo() {
        return bookInfo;
    }

    public SearchResultCollect getTarget() {
        return target;
    }

    public void setBookInfo(SearchResultItemRule bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setTarget(SearchResultCollect target) {
        this.target = target;
    }

    /**
     * One extraction step; in the built-in mobile Sogou rule the bookName step is type 2, value
     * "vr-tit", content "html", and the url step is type 1, value "a", content "href".
     */
    public static class SearchResultCollect{
        private int type;
        private String value;
        private String content;

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * A field left out of the JSON stays null; the built-in Sogou rule sets no author.
     */
    public static class SearchResultItemRule {
        private SearchResultCollect bookName;
        private SearchResultCollect author;
        private SearchResultCollect url;

        public SearchResultCollect getAuthor() {
            return author;
        }

        public SearchResultCollect getBookName() {
            return bookName;
        }

        public SearchResultCollect getUrl() {
            return url;
        }

        public void setAuthor(SearchResultCollect author) {
            this.author = author;
        }

        public void setBookName(SearchResultCollect bookName) {
            this.bookName = bookName;
        }

        public void setUrl(SearchResultCollect url) {
            this.url = url;
        }
    }
}
