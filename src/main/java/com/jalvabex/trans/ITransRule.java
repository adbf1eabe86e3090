/*
 * Contract for a named rule that maps a value of type T to another and reports validity.
 */
package com.jalvabex.trans;

public interface ITransRule<T> {

	T trans(T value);

	boolean isValid();
	
	String getName();
}
