/*
 * Lists the receipt template node names, each with a mask of the TypeEnum bits it combines. The
 * masks use the same bits as AttrEnum's type field. For example, td is SOLID|TEXT|COL = 2+32+16 =
 * 50.
 */
package com.sankuai.sjst.print.receipt.definition;

public enum NodeEnum {

    PRINT("print", TypeEnum.ROOT), // 根节点
    /**
     * ROW|BLOCK = 8|4 = 12; only block carries the BLOCK bit, and with it the expression
     * attribute.
     */
    BLOCK("block", TypeEnum.ROW | TypeEnum.BLOCK), // 块级元素
    DIV("div", TypeEnum.SOLID | TypeEnum.ROW | TypeEnum.TEXT), //  内联元素
    TR("tr", TypeEnum.ROW), // 行定义
    TD("td", TypeEnum.SOLID | TypeEnum.TEXT | TypeEnum.COL), // 列定义
    QR("qr", TypeEnum.SOLID | TypeEnum.ROW | TypeEnum.MEDIA_QR), // 二维码元素
    IMG("img", TypeEnum.SOLID | TypeEnum.ROW | TypeEnum.MEDIA_IMG), // 单独的图片
    BARCODE("barcode", TypeEnum.SOLID | TypeEnum.ROW | TypeEnum.MEDIA_BARCODE), // 一维码元素

    /**
     * IMPORT (512) lies outside BASE, so import gets neither id nor group.
     */
    IMPORT("import", TypeEnum.IMPORT), // 导包
    ;

    public String name;

    /**
     * 元素的继承关系, 原子元素不可以拆分
     *
     * @see TypeEnum
     */
    public int type;

    NodeEnum(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
