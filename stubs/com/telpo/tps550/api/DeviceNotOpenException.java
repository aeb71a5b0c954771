// Stand-in for the Telpo terminal SDK's exception for a device that is not open.
package com.telpo.tps550.api;

public class DeviceNotOpenException extends TelpoException {

    public DeviceNotOpenException(String message) {
        super(message);
    }
}
