/*
 * Empty class; it declares no members.
 */
package com.jalvabex.novelfetcher.search;

public class SearchEngineFactory
{
}
