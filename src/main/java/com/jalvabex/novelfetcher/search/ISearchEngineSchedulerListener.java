/*
 * Adds no methods to SearchEnginListener; engine constructors take this type.
 */
package com.jalvabex.novelfetcher.search;

public interface ISearchEngineSchedulerListener extends SearchEnginListener
{
}
