package com.chen.message;

/**
 * Progress of a long transfer (download, upload, update package): the total is set first, then
 * the count done grows; the transfer stops when isCancel turns true.
 */
public interface ProcessCallBack {

    void setMax(int max);

    void setValue(int value);

    void addValue(int value);

    /** The checksum the finished data must have. */
    void setCRC(int crc);

    boolean isCancel();
}
