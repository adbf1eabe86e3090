/*
 * Base for a behavior-specific container that is filled one JSON element at a time through
 * loadJson.
 */
package com.jalvabex.trans.contenttrans;

public abstract class BaseRegular<T> {
	public String behavior;
	
	public BaseRegular() {
		this.behavior = getBehavior();
	}

	public abstract String getBehavior();
	

	public abstract void loadJson(T param);
}
