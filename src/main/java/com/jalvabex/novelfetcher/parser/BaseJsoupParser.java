/*
 * Adds nothing to BaseContentParser; jsoup-based parsers extend it and still implement parse.
 */
package com.jalvabex.novelfetcher.parser;

public abstract class BaseJsoupParser<T> extends BaseContentParser<T> {
}
