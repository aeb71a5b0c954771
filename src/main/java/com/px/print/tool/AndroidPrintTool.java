/*
 * Handles no printing at all. Every task and every cash-box request returns false, so any task
 * routed to this tool is reported as failed.
 */
package com.px.print.tool;

import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

public class AndroidPrintTool extends BasePrintTool{
private static final String TAG="AndroidPrintTool";
private final PrintThread pt;
public AndroidPrintTool(PrintThread pt){
    this.pt=pt;
}
public boolean doPrintTask(Print print,PrintTask task){
    return false;
}
public void closeConn(){
}
public void onTaskEmpty(Print print){
}
private boolean checkOpen(Print print){
    return false;
}
/** ================ ==============================================================
 *                      钱箱打开
 */
public boolean openBox(Print print){
    return false;
}
public String getPrintType(){
    return "Android";
}
}
