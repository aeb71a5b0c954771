/*
 * Holds bit flags for node kinds, which are combined with | into masks. MEDIA (448) is the union
 * of the image, QR and barcode bits: 64+128+256.
 */
package com.sankuai.sjst.print.receipt.definition;

/**
 * 元素的持有的属性, 可以组合使用, 如 X = A | B
 *
 */
public class TypeEnum {

    public static final int ROOT = 1;
    public static final int SOLID = 2;
    public static final int ROW = 8;
    public static final int BLOCK = 4;
    public static final int COL = 16;
    public static final int TEXT = 32;
    public static final int MEDIA = 448; // flag
    public static final int MEDIA_IMG = 64;
    public static final int MEDIA_QR = 128;
    public static final int MEDIA_BARCODE = 256;
    /**
     * 2|4|8|16|32|448 = 510, which is every bit except ROOT and IMPORT.
     */
    public static final int BASE = SOLID | BLOCK | ROW | COL | TEXT | MEDIA; // flag
    public static final int IMPORT = 512;

}
