/*
 * Writes string tables as .xls bytes into an in-memory AccessOut buffer with jxl, and reads
 * workbooks back into SheetData. Each createExcel splits rows into sheets of at most 60000 through
 * buildSheet. buildSheet writes a highlighted header, then the rows, then column widths that
 * calcWidth grows from text length. Errors are logged, and createExcel then returns null. main
 * writes a sample report and reads files back.
 */
package com.chen.excel;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * excel 文件的 读取和生成
 */
public class Excel
{
	private static final String TAG = "Excel";
	
	public static void main(String[] args)
	{
		try{
			AccessOut ao = createExcel("日报表", new String[]{"编号", "项目", "金额", "人均消费", "占实收比例"}, new String[][]{{"001", "赠送", "0.00", "0.00", "0.00"}}, 1);
			FileTool.writeFile(new File("E:\\text.xls"), ao.getBuf(), 0, ao.size());
			read("E:\\text.xls");
			read("E:\\day.xlsx");
		}catch(Throwable e){Log.e(TAG, e);}
	}
	
	/**
	 * Only logs the first sheet's name and size; a file that cannot be opened is logged and
	 * otherwise ignored.
	 */
	public static void read(String path)
	{
		Workbook workbook = null;
		try{
			workbook = Workbook.getWorkbook(new File(path));
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		if(workbook != null)
		{
			Sheet sheet = workbook.getSheet(0);
			int row = sheet.getRows();
			int colum = sheet.getColumns();
			Log.d(TAG, "sheet Name = %s row=%d colum = %d", sheet.getName(), row, colum);
		}
	}
	
	/** 按字符宽度计算列宽, 非单字节字符算 2 */
	private static void calcWidth(int[] width, int colum, String str)
	{
		// Width is 2 of padding, plus 1 for each char below 255 and 2 for any other, and it only
		// ever grows. For example, "ab中" gives 2+1+1+2=6, while an empty or null string gives 2.
		int oldWidth = width[colum];
		int newWidth = 2;
		if(StringTool.isNotEmpty(str))
		{
			for(int i=str.length()-1;i>=0;i--)
			{
				newWidth += (str.charAt(i) < 255 ? 1 : 2);
			}
		}
		width[colum] = Math.max(oldWidth, newWidth);
	}
	
	/**
	 * fromRow acts as a column offset: source columns before it are dropped and the rest shift
	 * left, while width stays indexed by source column. Sheet index 0 keeps the plain name and
	 * other sheets get the index appended, e.g. 日报表1.
	 */
	private static void buildSheet(WritableWorkbook book, String[] head, String[][] data, int fromRow, int startRow, int endRow, String sheetName, int index)
	{
		WritableSheet wsheet = book.createSheet(sheetName + (index == 0 ? "" : String.valueOf(index)), index); 
		try{
			WritableCellFormat wcf = new WritableCellFormat();
			wcf.setBackground(Colour.LIGHT_ORANGE);
			String str = null;
			Label label;
			int[] width = new int[head.length];
			for(int i=fromRow;i<head.length;i++)
			{
				str = head[i];
				label = new Label(i - fromRow, 0, str, wcf);
				wsheet.addCell(label);
				calcWidth(width, i, str);
			}
			int i, row;
			String[] ldata;
			for(i=startRow;i<endRow;i++)
			{
				ldata = data[i];
				// Sheet row 0 is the header, so source row startRow lands on sheet row 1; with
				// startRow 60000, source row 60005 goes to sheet row 6.
				row = i + 1 - startRow;
				for(int k=fromRow;k<ldata.length;k++)
				{
					str = ldata[k];
					label = new Label(k - fromRow, row, str);
					wsheet.addCell(label);
					calcWidth(width, k, str);
				}
			}
			for(i=fromRow;i<head.length;i++)
			{
				wsheet.setColumnView(i - fromRow, width[i]);
			}
		}catch(Throwable e){Log.e(TAG, e);}
	}
	
	public static AccessOut createExcel(String sheetName, String[] head, String[][] data, int fromRow)
	{
		AccessOut ao = null;
		try
		{
			ao = new AccessOut(4096);
			WritableWorkbook book = Workbook.createWorkbook(ao);
			int total = data.length;
			int index = 0, size = 0;
			// 每个 sheet 最多 60000 行, 超出的另建 sheet
			for(int startRow=0;startRow<total;startRow+=size)
			{
				// For 130000 rows this yields sheets of 60000, 60000 and 10000 rows, named X, X1
				// and X2.
				size = Math.min(60000, total - startRow);
				buildSheet(book, head, data, fromRow, startRow, startRow + size, sheetName, index++);
			}
			// The buffer holds the finished file only after both write and close have run.
			book.write();
			book.close();
		}catch(Throwable e){Log.e(TAG, e);ao = null;}
		return ao;
	}
	
	public static AccessOut createExcel(SheetData[] sheets)
	{
		AccessOut ao = null;
		try
		{
			ao = new AccessOut(4096);
			WritableWorkbook book = Workbook.createWorkbook(ao);
			int total, index, size;
			for(int s=0;s<sheets.length;s++)
			{
				SheetData sd = sheets[s];
				String[][] data = sd.getData();
				total = data.length;
				// index restarts for each SheetData, so sheet suffixes begin again from the bare
				// name for each entry.
				index = 0;
				size = 0;
				for(int startRow=0;startRow<total;startRow+=size)
				{
					size = Math.min(60000, total - startRow);
					buildSheet(book, sd.getHead(), data, sd.getStart(), startRow, startRow + size, sd.getSheetName(), index++);
				}
			}
			book.write();
			book.close();
		}catch(Throwable e){Log.e(TAG, e);ao = null;}
		return ao;
	}
	
	/**
	 * Returns null if the file cannot be opened or has no sheets; an entry is null for a sheet
	 * with no rows or no columns.
	 */
	public static SheetData[] readSheetData(String path)
	{
		Workbook workbook = null;
		try{
			workbook = Workbook.getWorkbook(new File(path));
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		if(workbook != null)
		{
			Sheet[] sheets = workbook.getSheets();
			if(sheets != null && sheets.length > 0)
			{
				SheetData[] datas = new SheetData[sheets.length];
				for(int i=0;i<datas.length;i++)
				{
					datas[i] = readSheetData(sheets[i]);
				}
				return datas;
			}
		}
		return null;
	}
	
	public static SheetData readSheetData(Sheet sheet)
	{
		if(sheet != null)
		{
			int row = sheet.getRows();
			int colum = sheet.getColumns();
			if(row > 0 && colum > 0)
			{
				// Caps at 1024 columns and 30000 rows including the header row, so at most 29999
				// data rows come back; row 0 always becomes heads.
				colum = Math.min(1024, colum);
				row = Math.min(30000, row);
				String[] heads = new String[colum];
				for(int j=0;j<colum;j++)
				{
					heads[j]= sheet.getCell(j, 0).getContents();
				}
				// A sheet with only a header row yields an empty data array.
				String[][] datas = new String[row - 1][colum];
				String[] data;
				for(int i=1;i<row;i++)
				{
					data = new String[colum];
					datas[i - 1] = data;
					for(int j=0;j<colum;j++)
					{
						data[j] = sheet.getCell(j, i).getContents();
					}
				}
				// A start of 0 keeps every column if this result is passed to createExcel.
				return new SheetData(sheet.getName(), heads, datas, 0);
			}
		}
		return null;
	}
}
