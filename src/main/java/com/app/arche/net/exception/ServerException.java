package com.app.arche.net.exception;

/**
 * A nonzero status in the server's envelope, with its message.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
