/*
 * Builds the layout of a table QR-code label: a top gap, an optional tip line, the table's QR code
 * and an optional area-table name row. Two option bits switch the tip line and the name row, and
 * the default option sets both. addTableQRCode reads the same two bits to pick the code size, and
 * is58 picks a smaller top gap and a fixed QR size.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**桌台码模板*/
public class TableInfoLabelModel extends BasePrintModelBuilder {

    /**
     * Public id set on the tip element, so other code can look that element up in the built group.
     */
    public static final int ID_TIP_INFO = 100;

    @Override
    protected void buildModel(ViewPrintData layout) {
        layout.setLayout(true);
        layout.setLayoutParams(new PrintLayoutParams(-1, -2).setGravity(17));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        layout.setGroup(group);
        // The top gap is 48 on 58 builds and 88 otherwise.
        addBlank(group, is58 ? 48 : 88);
        ViewPrintFont mFont = new ViewPrintFont(0, 16, 0);
        PrintLayoutParams lp = new PrintLayoutParams(1);
        if (showTips()) {
            addVarEditStr(mFont, group, 3, "%s")
                    .setId(ID_TIP_INFO);
        } else {
            // Without tips, a fixed blank of 32 takes the place of the tip line.
            addBlank(group, 32);
        }
        addTableQRCode(group);
        if (showTableName()) {
            ViewPrintGroup name = new ViewPrintGroup();
            // The name row joins argument 1, a dash and argument 2 into one group.
            name.add(newVarStringElement("%s", 0, 1, mFont, "分区名称"));
            name.add(newStringElement("-", 0, mFont));
            name.add(newVarStringElement("%s", 0, 2, mFont, "桌台名称"));
            group.add(name, lp);
        } else {
            // With no name row, 58 builds still add a one-space element after the QR code, in a
            // font built from (0, 1, 0).
            if (is58) {
                group.add(newStringElement(" ", 0,
                        new ViewPrintFont(0, 1, 0)));
            }
        }
    }

    protected void addTableQRCode(ViewPrintGroup group) {
        // 58 builds use 26. Otherwise the size is 32 with both tip and name, 36 with neither and
        // 34 with one, so the default option gives 32.
        int qrSize = 26;
        if (!is58) {
            boolean showTipes = showTips();
            boolean showTableName = showTableName();
            if (showTipes && showTableName) {
                qrSize = 32;
            } else if (!showTipes && !showTableName) {
                qrSize = 36;
            } else {
                qrSize = 34;
            }
        }
        ViewPrintElement ret = new ViewPrintElement();
        ret.setArg(0);
        ret.setType((byte) 5);
        ret.setValue("%s");
        ret.setImgWidth(qrSize);
        ret.setImgHeight(qrSize);
        // The layout box is four times the image size on each side, so 32 gives 128 by 128 and 26
        // gives 104 by 104.
        group.add(ret, new PrintLayoutParams(
                qrSize * 4,
                qrSize * 4).setGravity(1));
    }

    private boolean showTips() {
        return (option & 0x20000000L) > 0L;
    }

    private boolean showTableName() {
        return (option & 0x40000000L) > 0L;
    }

    @Override
    public long getDefaultOption() {
        return 0x20000000L |
                0x40000000L;
    }

    @Override
    protected String getName() {
        return "桌台码";
    }

    @Override
    protected int getType() {
        return 53;
    }
}
