/*
 * Lists the kinds of content a value can hold: string, money, number and time.
 */
package com.sankuai.sjst.print.receipt.annotation;

/**
 * 内容类型
 *
 */
public enum Type {

    string,

    money,

    number,

    time,
    ;

}
