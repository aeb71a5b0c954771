/*
 * Exports tabular order data as an Excel workbook using jxl. export chooses the destination: on
 * Android it uses a timestamped file on external storage; elsewhere createOutputFile uses the
 * host's file store. In both cases the resulting OutputHandle is handed to a callback. writeSheet
 * calls buildSheet, which splits rows into sheets of at most 60000 rows and fills each through
 * writeSheetPart, writeHeader and mergeEmptyCells. The finished workbook bytes are then written to
 * the handle's stream. The instance fields columnWidths and footerRows must be set before
 * writeSheet for them to take effect.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 与Excel文件生成相关操作
 */
public class SheetExporter {


    /**
     * 导出
     * 
     * @param host
     * @param prefix
     * @param suffix
     * @param cb
     */
    public static void export(ModuleRegistry2 host, String prefix, String suffix,
            OutputCallback cb) {

        // Only on Android, where reports are written to the SD card: the file goes under "sheet/<date>/" on
        // external storage, and this branch always returns without reaching createOutputFile. On
        // any failure the user sees a message and cb is never called.
        if (host.getHost().isAndroid()) {

            File exDir = AndroidWrapTool.getExternalStorageDir();
            if (exDir != null) {

                File rootDir = new File(exDir, "sheet");
                FileTool.ensureDirectory(rootDir);
                // One timestamp feeds both the date folder and the file name, so they always
                // agree.
                long now = Clock.now();
                File ymdDir = new File(rootDir, Clock.formatDate(now));
                FileTool.ensureDirectory(ymdDir);

                // Colons and spaces in the formatted time become hyphens so the result is usable
                // as a file name.
                File rptFile =
                        new File(ymdDir, prefix + Clock.formatDateTime(now).replace(':', '-')
                                .replace(' ', '-') + suffix);
                FileOutputStream out = null;
                try {

                    out = new FileOutputStream(rptFile);
                    rptFile.setWritable(true);
                    // On success the stream is handed over still open; closing it is left to
                    // whoever writes the data, such as writeSheet.
                    cb.deliver(new OutputHandle(rptFile, out));
                } catch (Throwable e) {
                    AppLog.error("SheetTool", e);
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    host.getMainView().showMessage("报表文件写入SD卡失败！");
                }

            } else {
                host.getMainView().showMessage("SD卡不存在！");
            }
            return;
        }

        // createOutputFile may return null, and the callback still receives that null.
        cb.deliver(createOutputFile(host, prefix, suffix));
    }

    /**
     * 选择存储路径创建文件
     * 
     * @param host
     * @param prefix
     * @param suffix
     * @return
     */
    public static OutputHandle createOutputFile(ModuleRegistry2 host, String prefix, String suffix) {
        FileOutputStream out;

        FileStore fs = host.getHost().getFileStore();
        // The proposed name is stored on the file store, and the file it then reports is used
        // instead; a null result ends the export with null.
        fs.setBackupFile(new File(prefix
                + Clock.formatFileName(Clock.now()).replace(':', '-').replace(' ', '-') + suffix));
        File file = fs.getBackupFile(true);
        if (file == null) {
            return null;
        }
        AppLog.error("SheetTool", "file=%s", file);

        // 确保拓展名
        String fname = file.getAbsolutePath();

        // Appends the suffix if the chosen path lacks it: with suffix ".xls", "report" becomes
        // "report.xls".
        if (!fname.endsWith(suffix)) {
            fname = fname + suffix;
            file = new File(fname);
        }

        try {
            out = new FileOutputStream(file);
            file.setWritable(true);
            return new OutputHandle(file, out);
        } catch (Throwable e) {
            AppLog.error("SheetTool", e);
            // On failure the user is told to pick another path and null is returned.
            host.getMainView().showToast("所选保存路径错误，请重新选择保存路径.");
        }
        return null;
    }

    /**
     * 显示导出完成对话框,如果点击确定则尝试打开生成的报表
     * 
     * @param host
     * @param output
     */
    public static void showExportDone(final ModuleRegistry2 host, final OutputHandle output) {
        String fname = output.getFile().getAbsolutePath();
        // The dialog closes on either button, since the callback always returns true. A failure to
        // open the file is only logged.
        host.getMainView().showDialogWithSize("完成",
                "报表已经导出，" + "文件路径为：\n\"" + fname + "\"，\n是否现在打开?", 700, 300, new ClickCallback() {

                    @Override
                    public boolean onClicked(boolean ok) {
                        if (ok) {
                            try {
                                host.getHost().openUrl(output.getFile().toURI().toString());
                            } catch (Throwable e) {
                                AppLog.error("SheetTool", e);
                            }
                        }

                        return true;
                    }
                });
    }

    /**
     * 生成报表
     * 
     * @param output
     * @param sheetName
     * @param title
     * @param orders
     * @throws IOException
     */
    public void writeSheet(OutputHandle output, String sheetName, String title, OrderSource orders)
            throws IOException {
        // The stream is closed in the finally block even if the write fails, so a handle can be
        // written only once.
        ByteBuffer2 buff = buildSheet(sheetName, title, orders);
        try {
            output.getStream().write(buff.toByteArray(), 0, buff.size());
        } finally {
            output.getStream().close();
        }
    }

    /**
     * 数据单元格宽度
     */
    public int[] columnWidths;

    /**
     * 表格底部用于放置备注或者总计
     */
    public String[] footerRows;

    /**
     * 列宽度
     * 
     * @param widths
     * @param col
     * @param text
     */
    public static void updateColumnWidth(int[] widths, int col, String text) {
        // Width units start at 2 for padding. Each char below 255 adds 1 and any other char adds
        // 2, so "总计A" gives 2+2+2+1 = 7. A null or empty text gives 2.
        int n = widths[col];
        int m = 2;
        if (TextUtils2.isNotEmpty(text)) {
            for (int i = text.length() - 1; i >= 0; i--) {
                char ch = text.charAt(i);
                if (ch < 255) {
                    m++;
                } else { // 宽字符占两个单位
                    m += 2;
                }
            }
        }

        // Widths only grow, so each column ends at the widest text it has seen.
        widths[col] = Math.max(n, m);
    }

    /**
     * 生成表头
     * 
     * @param sheet
     * @param widths
     * @param title
     * @param orders
     */
    public void writeHeader(WritableSheet sheet, int[] widths, String title, OrderSource orders) {
        int cols = orders.getSize();
        WritableCellFormat fmt = new WritableCellFormat();
        WritableCellFormat fmtTitle = new WritableCellFormat();
        // Format errors are only logged; cells are still written with whatever formatting was
        // applied.
        try {
            fmt.setBackground(Colour.LIGHT_ORANGE);
            fmt.setAlignment(Alignment.CENTRE);
            fmt.setFont(new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, Colour.BLACK));

            fmtTitle.setFont(new WritableFont(WritableFont.ARIAL, 18, WritableFont.NO_BOLD,
                    false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK));
            fmtTitle.setVerticalAlignment(VerticalAlignment.CENTRE);
            fmtTitle.setAlignment(Alignment.CENTRE);

        } catch (Throwable e) {
            AppLog.error("SheetTool", e);
        }

        try {
            // Row 0 holds the title merged across all columns, and row 1 holds one label per
            // column; data therefore starts at row 2.
            sheet.addCell(new Label(0, 0, title, fmtTitle));
            sheet.mergeCells(0, 0, cols - 1, 0);
            sheet.setRowView(0, 800);

            for (int i = 0; i < cols; i++) {
                String label = orders.getLabel(i);
                sheet.addCell(new Label(i, 1, label, fmt));
                updateColumnWidth(widths, i, label);
            }
        } catch (Throwable e) {
            AppLog.error("SheetTool", e);
        }

    }

    /**
     * 
     * @param sheet
     * @param orders
     * @param start
     * @param end
     * @param sheetName
     * @param title
     * @param page
     */
    public void writeSheetPart(WritableWorkbook sheet, OrderSource orders, int start, int end, String sheetName,
            String title, int page) {
        // The first sheet keeps the plain name and later ones get the page number appended, e.g.
        // "Orders", "Orders1", "Orders2". The page number is also the sheet's position.
        WritableSheet sub = sheet
                .createSheet(sheetName + (page == 0 ? "" : String.valueOf(page)), page);
        WritableCellFormat fmt = new WritableCellFormat();
        try {
            fmt.setVerticalAlignment(VerticalAlignment.CENTRE);
            fmt.setAlignment(Alignment.CENTRE);
        } catch (Throwable e) {
            AppLog.error("SheetTool", e);
        }
        try {
            int cols = orders.getSize();

            int[] widths = new int[cols];
            boolean[] hasEmptyCols = new boolean[cols];

            // 表头
            writeHeader(sub, widths, title, orders);

            // 数据表体
            for (int i = start; i < end; i++) {
                // Converts the global row index to a sheet row below the two header rows: with
                // start 60000, row 60000 lands on sheet row 2.
                int row = i + 2 - start;
                for (int j = 0; j < cols; j++) {
                    // A null value leaves the cell unwritten and flags its column, so
                    // mergeEmptyCells only scans columns that have gaps.
                    String val = (String) orders.queryValue(i, j);
                    if (val != null) {
                        sub.addCell(new Label(j, row, val, fmt));
                        updateColumnWidth(widths, j, val);
                    } else {
                        hasEmptyCols[j] = true;
                    }
                }
                sub.setRowView(row, 360); // 通用行高

            }

            for (int i = 0; i < cols; i++) {
                // A non-null columnWidths overrides the computed widths for every column and must
                // have at least cols entries; otherwise the measured width plus 1 is used.
                if (columnWidths == null) {
                    sub.setColumnView(i, widths[i] + 1);
                } else {
                    sub.setColumnView(i, columnWidths[i]);
                }
            }

            // 自动合并空单元格
            mergeEmptyCells(sub, hasEmptyCols, orders, start, end);

            // 表格底部用于放置备注或者总计
            if (footerRows != null) {
                // Footer lines start right after the last data row (end - start data rows plus the
                // 2 header rows), each merged across all columns.
                int y = end + 2 - start;
                WritableCellFormat fmtd = new WritableCellFormat();
                try {
                    fmtd.setVerticalAlignment(VerticalAlignment.CENTRE);
                } catch (Throwable e) {
                    AppLog.error("SheetTool", e);
                }

                for (int i = 0; i < footerRows.length; i++) {
                    sub.addCell(new Label(0, y, footerRows[i], fmtd));
                    sub.mergeCells(0, y, cols - 1, y);
                    y++;
                }
            }

        } catch (Throwable e) {
            // Any error stops this sheet part where it is and is only logged; rows after the
            // failing cell stay empty.
            AppLog.error("SheetTool", e);
        }

    }

    /**
     * 生成报表
     * 
     * @param sheetName
     * @param title
     * @param orders
     * @return
     */
    public ByteBuffer2 buildSheet(String sheetName, String title, OrderSource orders) {
        try {
            ByteBuffer2 buff = new ByteBuffer2(1024 * 4);
            WritableWorkbook bw = Workbook.createWorkbook(buff);

            // Rows are paged in blocks of 60000: 130000 rows give sheets 0, 1 and 2 holding 60000,
            // 60000 and 10000 rows. With no rows, no sheet is created.
            int n = orders.getCount();
            int page = 0;
            // 每个工作表最多60000行
            for (int i = 0; i < n; page++) {
                int m = Math.min(60000, n - i);
                writeSheetPart(bw, orders, i, i + m, sheetName, title, page);
                i += m;
            }

            // The buffer is returned only after both write and close succeed; any failure in
            // building returns null.
            bw.write();

            bw.close();
            return buff;
        } catch (Throwable e) {
            AppLog.error("SheetTool", e);
        }
        return null;
    }

    /**
     * 自动合并空单元格
     * 
     * @param sub
     * @param hasEmptyCols
     * @param orders
     * @param start
     * @param end
     */
    public void mergeEmptyCells(WritableSheet sub, boolean[] hasEmptyCols, OrderSource orders, int start,
            int end) {
        int dy = 2 - start;// 标题占两行
        for (int col = 0; col < hasEmptyCols.length; col++) {
            if (hasEmptyCols[col]) {
                for (int row = start; row < end; row++) {
                    if (orders.queryValue(row, col) == null) {
                        // A run of empty cells is merged with the non-empty cell just above it.
                        // With rows 0 filled, 1 and 2 empty and start 0, sy is 0, row ends at 2,
                        // and sheet rows 2 to 4 are merged.
                        int sy = row - 1;
                        do {
                            row++;
                        } while (row < end && orders.queryValue(row, col) == null);
                        row--; // 回退多走的一步

                        int y1 = sy + dy;
                        int y2 = row + dy;
                        try {
                            sub.mergeCells(col, y1, col, y2);
                        } catch (Throwable e) {
                            AppLog.error("SheetTool", e);
                        }

                    }
                }
            }
        }
    }

    /**
     * 检测时间区间
     * 
     * @param start
     * @param stop
     * @return
     */
    public static String checkTimeRange(long start, long stop) {
        long now = Clock.now();
        // Equal start and stop are rejected too, so the range must be non-empty.
        if (start - stop >= 0) {
            return "开始时间不能大于结束时间";
        }
        final long day = 24 * 60 * 60 * 1000;
        // Rejects ranges whose start lies more than 100 days before the current time.
        if (now - start > 100 * day) {
            return "仅可查询100天以内数据，查询更多数据请到云后台报表查看";
        }

        // Limits the span to 31 days. An empty string returned below means the range passed every
        // check.
        if (stop - start > 31 * day) {
            return "开始时间和结束时间间隔不得超过31天，请重新选择";
        }
        return "";
    }

}
