/*
 * Extends SheetFormatWriter with constructors that fall back to FontRecord.ARIAL_10_PT and
 * Colour.DEFAULT_BACKGROUND when the font or palette is omitted. Its formatting setters forward
 * straight to the superclass and may throw the jxl library's JxlWriteException.
 * setDefaultCellFormat is shorthand for setCellFormat with CellPattern.DEFAULT.
 */
package unnamed;

import jxl.write.biff.JxlWriteException;

public class CellFormatWriter extends SheetFormatWriter {
    public CellFormatWriter() {
        this(FontRecord.ARIAL_10_PT, Colour.DEFAULT_BACKGROUND);
    }

    public CellFormatWriter(CellFont font, CellPalette palette) {
        super(font, palette);
    }

    public CellFormatWriter(CellFont font) {
        this(font, Colour.DEFAULT_BACKGROUND);
    }

    public CellFormatWriter(CellPalette palette) {
        this(FontRecord.ARIAL_10_PT, palette);
    }

    /**
     * This constructor applies neither the font default nor the palette default; it hands si
     * straight to the superclass.
     */
    public CellFormatWriter(ChildProviderHolder si) {
        super(si);
    }

    @Override
    public void setBorders(Side b, Alignment w, SpecType c) throws JxlWriteException {
        super.setBorders(b, w, c);
    }

    @Override
    public void setColumnFormat(TextAlignment ca) throws JxlWriteException {
        super.setColumnFormat(ca);
    }

    @Override
    public void setFormatRecord(TextAlignment2 cv) throws JxlWriteException {
        super.setFormatRecord(cv);
    }

    public void setDefaultCellFormat(SpecType c) throws JxlWriteException {
        setCellFormat(c, CellPattern.DEFAULT);
    }

    @Override
    public void setCellFormat(SpecType c, CellPattern format) throws JxlWriteException {
        super.setCellFormat(c, format);
    }
}
