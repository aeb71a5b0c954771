package com.chen.util;

/**
 * An int that a method fills in for its caller, such as an error code beside a result.
 */
public class IntRef {
    public int value;

    public IntRef() {
    }

    public IntRef(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
