/*
 * Start, stop, suspend and resume operations of a book search.
 */
package com.jalvabex.novelfetcher.search;

public interface IBookSearch
{
    void startSearchWith(String name, String author);
    void stop();
    void suspend();
    void resume();
}
