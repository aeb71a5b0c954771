package com.px.more.view.sheet;

import com.chen.iui.IFileChooser;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.SheetExporter;

/**
 * Exports a report table to an Excel file: saveFile finds the file (on Android under
 * sheet/&lt;date&gt;/ on the external storage, elsewhere where the user chooses) and hands it to the
 * report view, saveSheet writes the table into it through unnamed.SheetExporter, and showOpen
 * offers to open it.
 */
public class SheetTool {

	private static final String TAG = "SheetTool";
	private int[] columnWidth;

	/** The width of each column in characters; columns past the last given width take that one. */
	public void setColumnWidth(int[] columnWidth) {
		this.columnWidth = columnWidth;
	}

	public void saveSheet(FileInfo file, String sheetName, String title, TableModel model) throws IOException {
		SheetExporter exporter = new SheetExporter();
		if (columnWidth != null && columnWidth.length > 0) {
			int[] widths = new int[model.getColumnCount()];
			for (int i = 0; i < widths.length; i++) {
				widths[i] = columnWidth[Math.min(i, columnWidth.length - 1)];
			}
			exporter.columnWidths = widths;
		}
		exporter.writeSheet(file, sheetName, title, model);
	}

	/**
	 * The report file, named by the prefix, the time and the suffix: on Android under
	 * sheet/&lt;yyyy-MM-dd&gt;/ on the external storage, elsewhere where the user chooses. The view
	 * gets it through saveFile, or gets nothing when no file could be opened.
	 */
	public static void saveFile(PxClientModuleManager context, String prefix, String suffix, BaseSheetView view) {
		UiBuilder ui = context.getUiBuilder();
		String name = prefix + TimeTool.dateTime(TimeTool.currentTimeMillis()).replace(':', '-').replace(' ', '-')
				+ suffix;
		File file;
		if (ui.isAndroid()) {
			File exDir = AndroidWrapTool.getExternalStorageDirectory();
			if (exDir == null) {
				context.getMainViewModule().showMessage("SD卡不存在！");
				return;
			}
			File dir = new File(new File(exDir, "sheet"), TimeTool.fullDate(TimeTool.currentTimeMillis()));
			dir.mkdirs();
			file = new File(dir, name);
		} else {
			IFileChooser chooser = ui.newFileChooser();
			chooser.setSelectedFile(new File(name));
			file = chooser.selectFile(true);
			if (file == null) {
				return;
			}
			if (!file.getName().endsWith(suffix)) {
				file = new File(file.getAbsolutePath() + suffix);
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			file.setWritable(true);
			view.saveFile(new FileInfo(file, out));
		} catch (Throwable e) {
			Log.e(TAG, e);
			context.getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
		}
	}

	/** Tells where the report was written and, when the user agrees, opens it. */
	public static void showOpen(final PxClientModuleManager context, final FileInfo file) {
		final String path = file.getFile().getAbsolutePath();
		context.getMainViewModule().showConfirmDialog("完成", "报表已经导出，文件路径为：\n\"" + path + "\"，\n是否现在打开?",
				700, 300, new ConfirmListener() {
					@Override
					public boolean onClicked(boolean ok) {
						if (ok) {
							try {
								context.getUiBuilder().openUrl(file.getFile().toURI().toString());
							} catch (Throwable e) {
								Log.e(TAG, e);
							}
						}
						return true;
					}
				});
	}
}
