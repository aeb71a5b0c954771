/*
 * Builds the layout of a printed table label with a top blank, an optional tip line, a square
 * QR-code image and an optional zone-and-table-name line. Two bits of the inherited option value
 * switch the tip and name lines on. The same two bits also choose a smaller image side as more
 * text lines are shown. buildModel sets the order of these parts, and addTableQRCode is called
 * from its middle.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

/**
 * 桌台码
 */
public class TableInfoLabelModel extends BasePrintModelBuilder {
    public static final int ID_TIP_INFO = 100;


    /**
     * Tests bit 30 of option, because the shift binds tighter than &, so this reads option & (1 <<
     * 30).
     */
    private boolean showTableName() {
        return (option & 0x01 << 30) > 0;
    }

    private boolean showTips() {
        return (option & 0x01 << 29) > 0;
    }

    /**
     * The image side is 26 on 58 paper. Otherwise it is 36 with neither text line, 34 with one and
     * 32 with both. The layout box is four times the side, so a side of 32 gives a box of 128 by
     * 128.
     */
    public void addTableQRCode(ViewPrintGroup group) {
        int size;
        if (is58) {
            size = 26;
        } else {
            boolean tips = showTips();
            boolean table = showTableName();
            if (tips && table) {
                size = 32;
            } else if (!tips && !table) {
                size = 36;
            } else {
                size = 34;
            }
        }
        ViewPrintElement element = new ViewPrintElement();
        element.setArg(0);
        element.setType((byte) 5);
        element.setValue("%s");
        element.setImgWidth(size);
        element.setImgHeight(size);
        group.add(element, new PrintLayoutParams(size * 4, size * 4).setGravity(1));
    }

    @Override
    public void buildModel(ViewPrintData print) {
        print.setLayout(true);
        print.setLayoutParams(new PrintLayoutParams(-1, -2).setGravity(17));
        ViewPrintGroup group = new ViewPrintGroup((byte) 2);
        print.setGroup(group);
        addBlank(group, is58 ? 48 : 88);
        ViewPrintFont font = new ViewPrintFont(0, 16, 0);
        PrintLayoutParams layoutParams = new PrintLayoutParams(1);
        if (showTips()) {
            // The tip element is given the public ID_TIP_INFO id of 100.
            ViewPrintElement tipsElement = addVarEditStr(font, group, 3, "%s");
            tipsElement.setId(ID_TIP_INFO);
        } else {
            // Without the tip line, a fixed blank of 32 takes its place above the code.
            addBlank(group, 32);
        }
        addTableQRCode(group);
        if (showTableName()) {
            ViewPrintGroup infoGroup = new ViewPrintGroup();
            infoGroup.add(newVarStringElement("%s",0,1,font,"分区名称"));
            infoGroup.add(newStringElement("-",0,font));
            infoGroup.add(newVarStringElement("%s",0,2,font,"桌台名称"));
            group.add(infoGroup,layoutParams);
        }else if(is58){
            group.add(newStringElement(" ",0,new ViewPrintFont(0,1,0)));
        }
    }


    @Override
    public int getType() {
        return 53;
    }

    @Override
    public String getName() {
        return "桌台码";
    }

    @Override
    public long getDefaultOption() {
        // Sets bits 29 and 30, so both the tip line and the table-name line show by default.
        return 3 << 29;
    }
}
