package com.zalrelin.exceptions;

/** A server answer that is not a success, with its HTTP status (0 when the status was fine). */
public class ResponseErrorException extends Exception {
    private final int httpCode;

    public ResponseErrorException(String message, int httpCode) {
        super(message);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
