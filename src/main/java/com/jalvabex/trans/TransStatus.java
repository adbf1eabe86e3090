/*
 * Integer codes stored in ContentTransResult.transState by the engine and its rules.
 */
package com.jalvabex.trans;

public interface TransStatus {
	int START = 0;
	
	int SC_OK = 200;
	
	int PARAMS_ERROR = 400;
	
	int CONTENT_EMPTY = 420;
	
	int CONTENT_REQUEST_ERROR = 430;
	
	
	int RUBBISH_OK = 500;
	
	int RUBBISH_FAILED = 510;
	
	int EXTRACT_OK = 600;
	
	int EXTRACT_FAILED = 610;
}
