package com.px.client.set;

import com.px.comm.CommChecker;

/**
 * An electronic scale model the client can drive: its shown name and type number (the value the
 * scale setting stores), opening and closing it, and reading the weight shown.
 */
public interface IElectronicScales extends CommChecker {

    String getName();

    int getType();

    boolean open();

    void close();

    /** Puts the weight read into sb; false when nothing could be read. */
    boolean readNum(StringBuilder sb);
}
