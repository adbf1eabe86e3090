package com.zalrelin.exceptions;

/** An upload that could not reach the server or was refused by it. */
public class ConnectErrorException extends Exception {
    public ConnectErrorException(Throwable cause) {
        super(cause);
    }
}
