/*
 * Checked exception that carries only a message string.
 */
package com.px.update;

public class ReadDataException extends Exception{

    public ReadDataException(String digest) {
        super(digest);
    }
}
