// Stand-in for the Telpo terminal SDK's device exception (the SDK is served by no registry).
package com.telpo.tps550.api;

public class TelpoException extends Exception {

    public TelpoException(String message) {
        super(message);
    }
}
