/*
 * Checked error carrying a message; it extends Throwable directly, so catch (Exception) blocks do
 * not catch it.
 */
package com.jalvabex.novelfetcher.search;

public class SearchException extends Throwable
{
    public SearchException(String err) {
        super(err);
    }
}
