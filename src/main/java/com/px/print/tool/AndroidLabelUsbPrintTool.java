/*
 * Prints label data to an Android USB printer. The device is opened lazily from the print's
 * address, and the label bytes built by LabelUsbPrintTool are written under the device's lock. On
 * any failure the device is closed and dropped, so the next task reopens it. Cash-box opening is
 * not supported.
 */
package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.usb.AndroidUsbPrint;

public class AndroidLabelUsbPrintTool extends BasePrintTool{
private static final String TAG="AndroidLabelUsbPrintTool";
private final PrintThread pt;
private AndroidUsbPrint androidUsbPrint;
public AndroidLabelUsbPrintTool(PrintThread pt){
    this.pt=pt;
}
public boolean doPrintTask(Print print,PrintTask task){
    boolean ok=false;
    // When the device cannot be opened, state 1 is reported and there is a 5 second pause; the
    // failure branch below then adds another 5 seconds.
    if(checkOpen(print))ok=write(LabelUsbPrintTool.getLabelPrintData(task));
    else{
        pt.updateState(1);
        Log.i(TAG,"%d.%s 打印机无法打印 %s",print.getId(),print.getName(),task.getName());
        IOTool.safeSleep(5000);
    }
    if(!ok){
        IOTool.safeClose(androidUsbPrint);
        androidUsbPrint=null;
        IOTool.safeSleep(5000);//打印失败 等待5秒
    }else{
        pt.updateState(0);
        // Fixed 1.2 second pause after a successful label.
        IOTool.safeSleep(1200);
    }
    return ok;
}
public void closeConn(){
    if(androidUsbPrint!=null){
        androidUsbPrint.close();
        androidUsbPrint=null;
    }
}
public void onTaskEmpty(Print print){
}
private boolean checkOpen(Print print){
    if(androidUsbPrint==null){
        Log.i(TAG,"连接安卓USB打印机 %s",print.getIp());
        // The first five characters of the address are dropped and the rest identifies the device;
        // a null result leaves the tool unopened.
        androidUsbPrint=AndroidUsbPrint.openPrint(print.getIp().substring(5),pt.getAndroidContext());
    }
    return androidUsbPrint!=null;
}
/** ================ ==============================================================
 *                      钱箱打开
 */
public boolean openBox(Print print){
    return false;
}
private boolean write(byte[] bs){
    boolean b=false;
    if(androidUsbPrint!=null){
        AndroidUsbPrint p=androidUsbPrint;
        // unlock runs in finally, so the device lock is released even if the write throws.
        p.lock();
        try{
            b=p.write(bs,bs.length,false);
        }finally{
            p.unlock();
        }
    }
    return b;
}
public String getPrintType(){
    return "安卓USB标签打印";
}
}
