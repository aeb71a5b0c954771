/*
 * Holds two pairs of ids, the current source and spare print ids and their new values; all four
 * are set once through the single constructor.
 */
package com.px.print.to;

public class ModifySparePrintReq {

    public long srcPrintId;

    public long sparePrintId;

    public long newSrcPrintId;

    public long newSparePrintId;

    public ModifySparePrintReq(long srcPrintId, long sparePrintId, long newSrcPrintId, long newSparePrintId) {
        this.srcPrintId = srcPrintId;
        this.sparePrintId = sparePrintId;
        this.newSrcPrintId = newSrcPrintId;
        this.newSparePrintId = newSparePrintId;
    }
}
