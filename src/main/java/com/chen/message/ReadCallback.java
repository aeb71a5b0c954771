package com.chen.message;

/**
 * Receives a body of known length that a connection reads asynchronously (MessageSender.readData):
 * code 0 and the bytes once all arrived, or an error code. The same callback as the program's
 * unnamed.ReadCallback, so the newer connection reads for it.
 */
public interface ReadCallback extends unnamed.ReadCallback {
}
