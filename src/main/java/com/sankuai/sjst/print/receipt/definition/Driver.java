/*
 * Pairs the constant yes with a true driver flag and no with false.
 */
package com.sankuai.sjst.print.receipt.definition;

/**
 * 是否驱动打印机
 *
 */
public enum Driver {

    yes(true),

    no(false),

    ;

    public boolean driver;

    Driver(boolean driver) {
        this.driver = driver;
    }

    public boolean isDriver() {
        return driver;
    }
}
