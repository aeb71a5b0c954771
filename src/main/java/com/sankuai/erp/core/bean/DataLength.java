/*
 * Wraps one mutable int data length, which is 0 when the object is built with the no-argument
 * constructor.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>
 * 数据长度属性
 *
 */
public class DataLength {

    /**
     * 数据长度
     */
    public int value;

    public DataLength() {
        this(0);
    }

    @Override
    public String toString() {
        return "DataLength{" +
                "value=" + value +
                '}';
    }

    public DataLength(int value) {
        // No check is made, so a negative length is stored as given.
        this.value = value;
    }
}
