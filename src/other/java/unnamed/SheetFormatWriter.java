/*
 * Applies format records, cell formats, column formats and borders through SliderBase. Each of
 * these setters throws JxlWriteException once the format is initialized. The TicketItem and
 * SliderBase constructors reset the DEFAULT_KEY position to 0; the ChildProviderHolder constructor
 * leaves it as the parent sets it.
 */
package unnamed;

import jxl.write.biff.JxlWriteException;

public class SheetFormatWriter extends SliderBase {

    public SheetFormatWriter(TicketItem ws, Properties2 si) {
        super(ws, si);
        setPosition(DEFAULT_KEY, 0);
    }

    /**
     * 格式已初始化时不可修改
     *
     * @throws JxlWriteException 格式已初始化
     */
    public void setFormatRecord(TextAlignment2 sf)
            throws JxlWriteException {
        // Format changes are refused once the format is initialized, so every setter must run
        // first.
        if (isInitialized()) {
            throw new JxlWriteException(JxlWriteException.formatInitialized);
        }

        super.applyFormatRecord(sf);
    }

    public SheetFormatWriter(SliderBase m) {
        super(m);
        setPosition(DEFAULT_KEY, 0);
    }

    public void setCellFormat(SpecType r, CellStyle cf)
            throws JxlWriteException {
        if (isInitialized()) {
            throw new JxlWriteException(JxlWriteException.formatInitialized);
        }
        super.applyCellFormat(r, cf);

        // Each cell format also sets the column limit to 16384.
        super.setColumnLimit(16384);
    }

    public SheetFormatWriter(ChildProviderHolder w) {
        super(w);
    }

    public void setColumnFormat(TextAlignment h)
            throws JxlWriteException {
        if (isInitialized()) {
            throw new JxlWriteException(JxlWriteException.formatInitialized);
        }

        super.applyColumnFormat(h);
    }

    /**
     * ALL 设置四条边，NONE 将四条边恢复为默认
     *
     * @param s 所选择的边框
     * @throws JxlWriteException 格式已初始化
     */
    public void setBorders(Side s, Alignment ll, SpecType lc)
            throws JxlWriteException {
        if (isInitialized()) {
            throw new JxlWriteException(JxlWriteException.formatInitialized);
        }

        // ALL applies the given style and colour to each of the four sides.
        if (s == Side.ALL) {
            super.applyBorders(Side.LEFT, ll, lc);
            super.applyBorders(Side.RIGHT, ll, lc);
            super.applyBorders(Side.TOP, ll, lc);
            super.applyBorders(Side.BOTTOM, ll, lc);
        } else if (s == Side.NONE) {
            super.applyBorders(Side.LEFT, Alignment.GENERAL, SpecType.DEFAULT);
            super.applyBorders(Side.RIGHT, Alignment.GENERAL, SpecType.DEFAULT);
            super.applyBorders(Side.TOP, Alignment.GENERAL, SpecType.DEFAULT);
            super.applyBorders(Side.BOTTOM, Alignment.GENERAL, SpecType.DEFAULT);
        } else {
            // Any other side value is applied to that one side only.
            super.applyBorders(s, ll, lc);
        }
    }

}
