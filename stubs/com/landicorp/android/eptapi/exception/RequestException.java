// Stand-in for the card terminal vendor's SDK exception (the "ept" SDK, served by no registry):
// a request to a device that is not available.
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
