package com.px.print;

/**
 * A print job sent through the cloud: printer address, print type, options, copies and the data
 * to print.
 */
public interface ICloudPrintTask {

    String getIp();

    int getType();

    int getOption();

    int getCount();

    byte[] getData();
}
