package com.px.comm;

/**
 * Opens serial devices: one port by name, or the first port whose device the checker accepts.
 * Both give null when there is none.
 */
public interface CommFactory {

    CommDev openCom(String portName);

    CommDev findComm(CommChecker checker);
}
