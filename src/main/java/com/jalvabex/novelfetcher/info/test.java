/*
 * Empty public class with no fields or methods.
 */
package com.jalvabex.novelfetcher.info;

public class test {
}
