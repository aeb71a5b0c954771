/*
 * Unchecked exception that carries only a message and wraps no cause.
 */
package com.px.cloud.hermes.exception;

public class NoHeartbeatAnswerException extends RuntimeException{
	public NoHeartbeatAnswerException(String message) {
        super(message);
    }

}
