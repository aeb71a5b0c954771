// Stand-in for the Telpo terminal SDK's exception for a device that is already open.
package com.telpo.tps550.api;

public class DeviceAlreadyOpenException extends TelpoException {

    public DeviceAlreadyOpenException(String message) {
        super(message);
    }
}
