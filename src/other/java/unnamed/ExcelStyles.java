/*
 * Fills a spreadsheet format table with 21 cell formats in a fixed order, numbered 0 to 20. The
 * constructor first lets FormatTable set up the workbook fonts from the book setting, then appends
 * each format with addFormat. Each format draws its font either from the StyleRegistry's Arial 10
 * font or from the inherited font list. Slot 15 reuses the registry's normal style instead of
 * building a new CellFormat1. Any NumFormatRecordsException stops the sequence, and the
 * constructor reports it through Checks.ensure instead of rethrowing it.
 */
package unnamed;

import jxl.biff.NumFormatRecordsException;

/**
 * 按固定顺序注册单元格格式。
 */
public class ExcelStyles extends FormatTable {
    /**
     * Each addFormat takes the next slot, so the numbered comments are the table positions.
     * Reordering, inserting or removing a block shifts every later index. Blocks 1–3 and 6–14 are
     * identical to each other, but each must still be added to keep the later numbers in place.
     */
    public ExcelStyles(BaseButtonView bookSetting, StyleRegistry styles) {
        // The book setting goes only to the superclass. Nothing else in this constructor reads it.
        super(bookSetting);
        // One try wraps every addFormat call. A failure in any slot therefore ends the whole
        // registration, not just that slot.
        try {
            // 0 默认格式
            {
                // Slot 0 uses the registry's Arial 10 font, not the table's own font list.
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                // Each CellFormat1 built here is marked checked the same way. Only slot 15, which
                // comes from the registry, skips this call.
                fixedStyle.setChecked(true);
                // Slot 0 is the only built format with no setProgressValue call, so it keeps
                // whatever progress value CellFormat1 starts with.
                addFormat(fixedStyle);
            }

            // 1
            {
                // getFonts() reads the fonts set up by super(bookSetting), so fonts 1–3 must exist
                // once the constructor has run.
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                // Slots 1 through 14 share this 0xf400 progress value. Slots 16 through 20 use
                // 0xf800 instead.
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 2
            {
                // This block repeats slot 1 exactly, so slots 1, 2 and 3 hold equal formats.
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 3
            {
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 4
            {
                // Slot 4 is the only format that uses font 2.
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(2), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 5
            {
                // Slot 5 is the only format that uses font 3, the highest font index read from
                // getFonts() in this table.
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(3), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 6
            {
                // From slot 6 the table returns to the registry's Arial 10 font. Slot 6 matches
                // slot 0 except that its progress value is set.
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 7
            {
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 8
            {
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 9
            {
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 10
            {
                // This is the fifth of nine equal Arial 10 blocks. Only its position in the
                // sequence sets it apart.
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }
            // 11
            {
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }
            // 12
            {
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }
            // 13
            {
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }
            // 14
            {
                // Slot 14 closes the Arial 10 group. The next addFormat, with the registry's
                // normal style, lands at 15.
                CellFormat1 fixedStyle = new CellFormat1(styles.getArial10Font(), DisplayFormats.DEFAULT);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf400);
                addFormat(fixedStyle);
            }

            // 15
            addFormat(styles.getNormalStyle());

            // 16
            {
                // Slots 16–20 all use font 1, each with its own display format, and a different
                // progress value from the group above.
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.ENTRY16);
                // As in the blocks above, the checked flag is set before the format is added, so
                // it is already in place when addFormat receives it.
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf800);
                addFormat(fixedStyle);
            }

            // 17
            {
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.ENTRY17);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf800);
                addFormat(fixedStyle);
            }

            // 18
            {
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.ENTRY18);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf800);
                addFormat(fixedStyle);
            }

            // 19
            {
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.ENTRY19);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf800);
                addFormat(fixedStyle);
            }

            // 20
            {
                // Slot 20 is the last slot. A normal run ends here with 21 formats, while an
                // exception leaves fewer.
                CellFormat1 fixedStyle = new CellFormat1(getFonts().getFont(1), DisplayFormats.ENTRY20);
                fixedStyle.setChecked(true);
                fixedStyle.setProgressValue(0xf800);
                addFormat(fixedStyle);
            }

        } catch (NumFormatRecordsException e) {
            // When the exception is thrown, the formats already added stay registered and all
            // later slots are skipped. The message goes to Checks.ensure with a false condition.
            Checks.ensure(false, e.getMessage());
        }
    }
}
