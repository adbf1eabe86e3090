/*
 * Mutable result handed through every content rule: the current text, the last status code from
 * TransStatus, a success flag and the elapsed milliseconds.
 */
package com.jalvabex.trans.contenttrans;

public class ContentTransResult {
	public String 	transText;
	public int 		transState;
	public boolean 	isTransSuc;
	public long 	transTime;
	
	@Override
	public String toString() {
		return "ContentTransResult{" +
				"transText='" + transText + '\'' +
				", transState=" + transState +
				", isTransSuc=" + isTransSuc +
				", transTime=" + transTime +
				'}';
	}
}
