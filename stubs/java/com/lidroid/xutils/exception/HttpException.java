package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException (not served by any registry): the exception type that
 * request listeners receive when a request fails.
 */
public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
