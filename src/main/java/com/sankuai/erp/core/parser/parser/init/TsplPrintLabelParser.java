/*
 * Extends the ESC setup parser for the TSPL_XML job type. It adds label-printer settings read from
 * attributes, plus the paper size, to the same parameter object. Every numeric setting falls back
 * to 0. It also changes the shared PrintReceiptConfig in place: the receipt area shrinks by the x
 * and y offsets, and width and height swap for a quarter-turn rotation, so later readers of that
 * config see the changed size.
 */
package com.sankuai.erp.core.parser.parser.init;

import com.sankuai.erp.core.bean.JobType;
import com.sankuai.erp.core.bean.Paper;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.utils.StringUtil;

import org.w3c.dom.Element;

public class TsplPrintLabelParser extends EscPrintLabelParser
{
    public static final String GAP = "gap";
    public static final String BLINE = "bline";
    public static final String SPEED = "speed";
    public static final String OFFSET = "offset";
    public static final String DENSITY = "density";
    public static final String DIRECTION = "direction";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String ORIENTATION = "orientation";
    public static final String ROTATE_DEGREES = "degrees";
    public static final String ORIENTATION_HORIZONTAL = "horizontal";
    public static final String ORIENTATION_VERTIAL = "vertical";
    public static final String ORIENTATION_CENTER = "center";

    @Override
    public String id()
    {
        return JobType.TSPL_XML.name();
    }

    @Override
    public ReceiptInitParameter parseLabel(Element label, PrintReceiptParams param)
    {
        ReceiptInitParameter initParameter = super.parseLabel(label, param);

        // The paper and the PrintReceiptConfig are used without null checks, so both must be set
        // on param before this runs.
        Paper paper = param.getPaper();
        int height = paper.getHeight();
        int width = paper.getWidth();

        int gap = StringUtil.safeToInt(label.getAttribute(GAP), 0);
        int bline = StringUtil.safeToInt(label.getAttribute(BLINE), 0);
        int speed = StringUtil.safeToInt(label.getAttribute(SPEED), 0);
        int offset = StringUtil.safeToInt(label.getAttribute(OFFSET), 0);
        int density = StringUtil.safeToInt(label.getAttribute(DENSITY), 0);
        int direction = StringUtil.safeToInt(label.getAttribute(DIRECTION), 0);

        int x = StringUtil.safeToInt(label.getAttribute(X), 0);
        int y = StringUtil.safeToInt(label.getAttribute(Y), 0);

        String orientation = label.getAttribute(ORIENTATION);

        float degrees = StringUtil.safeToFloat(label.getAttribute(ROTATE_DEGREES), 0);

        PrintReceiptConfig printReceiptConfig = param.getPrintReceiptConfig();

        // Both sizes are read before any setter runs, so the swap works from the values as they
        // were. Each call subtracts the offsets from whatever the config holds at that moment.
        int optWidth = printReceiptConfig.getReceiptWidth();
        int optHeight = printReceiptConfig.getReceiptHeight();

        // 旋转 90 或 270 度时宽高互换
        if (90.0f == degrees || 270.0f == degrees)
        {
            // Example: a 576 by 400 area with x 8, y 16 and 90 degrees becomes width 400 − 16 =
            // 384 and height 576 − 8 = 568, and imageWidth is set to 384. Only exactly 90 or 270
            // swap the sides; 180 does not.
            printReceiptConfig.setReceiptWidth(optHeight - y);
            printReceiptConfig.setReceiptHeight(optWidth - x);

            printReceiptConfig.setImageWidth(printReceiptConfig.getReceiptWidth());
        }
        else
        {
            // With no swap the offsets just shrink each side, so 576 by 400 with x 8 and y 16
            // gives 568 by 384.
            printReceiptConfig.setReceiptWidth(optWidth - x);
            printReceiptConfig.setReceiptHeight(optHeight - y);
        }

        initParameter.setX(x);
        initParameter.setY(y);

        initParameter.setDirection(direction);
        initParameter.setDensity(density);
        initParameter.setOffset(offset);
        initParameter.setSpeed(speed);
        initParameter.setBline(bline);
        initParameter.setGap(gap);
        initParameter.setHeight(height);
        initParameter.setWidth(width);
        initParameter.setRotateDegrees(degrees);
        initParameter.setOrientation(orientation);

        return initParameter;
    }
}
