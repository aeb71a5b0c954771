/*
 * Carries one sheet's name, header, rows and start column into Excel.createExcel and out of
 * Excel.readSheetData; the arrays are stored by reference.
 */
package com.chen.excel;

/**
 * 生成excel时的 数据
 */
public class SheetData
{
	private static final String TAG = "SheetData";
	
	private final String sheetName;
	private final String[] head;
	private final String[][] data;
	/**
	 * Index of the first column that is written; earlier columns are skipped.
	 */
	private final int start;
	
	public SheetData(String sheetName, String[] head, String[][] data, int start)
	{
		this.sheetName = sheetName;
		this.head = head;
		this.data = data;
		this.start = start;
	}

	public String getSheetName(){return sheetName;}

	public String[] getHead(){return head;}

	public String[][] getData(){return data;}

	public int getStart(){return start;}
}
