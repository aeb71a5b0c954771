/*
 * Contract that each printer back end fulfils for PrintThread, on top of IMoneyBox.
 */
package com.px.print;

public interface PrintTool extends IMoneyBox{
	String getPrintType();
	boolean isSupportCheck();
	boolean doPrintTask(Print print,PrintTask task);
	boolean checkPrintOk(Print print);
	void closeConn();
	void onTaskEmpty(Print print);
}
