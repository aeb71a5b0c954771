package com.chen.util.retry;

/**
 * Thrown by the retry template (unnamed.RetryTemplate) when a failure may not be retried or every
 * attempt failed; the cause is the last failure.
 */
public class RetryException extends Exception {
    public RetryException(String message, Throwable cause) {
        super(message, cause);
    }
}
