package com.px.comm;

/**
 * Tells whether the device on a serial port is the kind a driver expects, so that the comm
 * factories can find it among the ports.
 */
public interface CommChecker {

    /** The kind of device looked for, for logs. */
    String getDevTypeName();

    /** True when the opened device on the port answers as the expected kind. */
    boolean checkOk(CommDev dev, String portName);

    /** True when the port may hold the expected kind (checked before opening it). */
    boolean checkOk(String portName);
}
