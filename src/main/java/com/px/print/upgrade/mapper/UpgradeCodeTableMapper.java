/*
 * Builds the code-table receipt maps. The tip and table-name nodes are added only when their
 * option bits are set. Both button ids are always registered, and they equal those bits.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

public class UpgradeCodeTableMapper extends UpgradeReceiptMapper {
    public static final int ID_TIP_INFO = 100;

    @Override
    public void init(long option, boolean title) {
        super.init(option, title);
        if (showTips()) {
            nodeIdMap.put(next(0, ID_TIP_INFO), "text-edit");
        }

        if (showTableName()) {
            // Unlike the tip node, this key is taken from next(3) with no ID constant.
            nodeIdMap.put(next(3), "table-name");
        }

        // 536870912L and 1073741824L equal the masks 0x20000000L and 0x40000000L.
        buttonIdMap.put("textEdit", 536870912L);
        buttonIdMap.put("tableName", 1073741824L);
    }

    @Override
    public ReceiptType getReceiptType() {
        return ReceiptType.CODE_TABLE;
    }

    private boolean showTips() {
        return (this.option & 0x20000000L) > 0;
    }

    private boolean showTableName() {
        return (this.option & 0x40000000L) > 0;
    }
}
