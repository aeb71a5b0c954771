/*
 * Builds the table-merge ticket. addTitle prints the 【并台单】 heading, table name, people count, bill
 * number and merge time, and addBody prints the source and target tables, with a split line after
 * each part. The is58 flag gives separate lines on narrow paper, while on wide paper the table
 * name and people count share one line.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;

public class MergeTableModel extends BasePrintModelBuilder
{
    public static final String TAG = "MergeTableModel";

    @Override
    public void addTitle(ViewPrintGroup viewPrint)
    {
        viewPrint.add(newStringElement("【并台单】", 0, bigFont), new PrintLayoutParams(1));

        if (is58)
        {
            addLine(viewPrint, "桌  名", "%s", 3, 0);
            addLine(viewPrint, "消费人数", "%d", 5, 0);
            addLine(viewPrint, "账单号", "%s", 6, 0);
        }
        else
        {
            addLine(viewPrint,
                    newStringElement("桌 名: ", 0, normalFont), newVarStringElement("%s", 0, 3, normalFont, "桌名"),
                    newStringElement("   消费人数: ", 0, normalFont), newVarStringElement("%d", 0, 5, normalFont, "人数"));
            addLine(viewPrint, "账 单 号", "%s", 6, 0);
        }

        add58Line(viewPrint, "并台时间", "%s", 0);
        addSplit(viewPrint);
    }

    @Override
    public void addBody(ViewPrintGroup viewPrint)
    {
        // Both table lines use ITEM_FONT_58 on 58 paper and ITEM_FONT otherwise.
        ViewPrintFont font = is58 ? ViewPrintFont.ITEM_FONT_58 : ViewPrintFont.ITEM_FONT;

        addLine(viewPrint, "原  台", "%s", 3, 0, font);
        addLine(viewPrint, "目标台", "%s", 0x9, 0, font);

        addSplit(viewPrint);
    }

    @Override
    public int getType()
    {
        return 8;
    }

    @Override
    public String getName()
    {
        return "并台单";
    }

    /**
     * Returns 0, so no option bits are set by default.
     */
    @Override
    public long getDefaultOption()
    {
        return 0;
    }
}
