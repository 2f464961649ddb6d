package com.evtania.app.exceptions;

/**
 * A network operation failed (bad response, cancelled or unreachable).
 */
public class NetworkingException extends RuntimeException {
    public NetworkingException(String message) {
        super(message);
    }

    public NetworkingException(String message, Throwable cause) {
        super(message, cause);
    }
}
