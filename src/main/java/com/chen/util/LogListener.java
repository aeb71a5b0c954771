package com.chen.util;

/**
 * Receives every log record as CLog writes it out: the record's bytes are the first len bytes of
 * data, which is reused afterwards.
 */
public interface LogListener {

    void addLog(byte[] data, int len);
}
