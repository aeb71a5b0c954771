/*
 * Contract for a component that transmits data and can release its resources.
 */
package com.sankuai.erp.core.driver;

public interface Transmitter {
    void release();

    void transmit();
}
