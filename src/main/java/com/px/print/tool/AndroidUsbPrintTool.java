/*
 * Prints command-mode tasks to an Android USB printer that is opened lazily from the print's
 * address. Each task is written under the device's lock: the cash box first if requested, then the
 * data, then the cut command. After a failed task, a Sunmi USB printer first gets a blank raster
 * image on the next task, and the task is skipped if that write fails. Any failure closes and
 * drops the device, so the next call reopens it.
 */
package com.px.print.tool;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.usb.AndroidUsbPrint;

public class AndroidUsbPrintTool extends BasePrintTool{
private static final String TAG="AndroidUsbPrintTool";
private final PrintThread pt;
public AndroidUsbPrintTool(PrintThread pt){
    this.pt=pt;
}
private AndroidUsbPrint androidUsbPrint;
/**
 * Set when a task's writes fail; it is read and cleared only on the Sunmi USB path.
 */
private boolean printFail=false;
public boolean doPrintTask(Print print,PrintTask task){
    boolean ok=false;
    if(checkOpen(print)){
        AndroidUsbPrint p=androidUsbPrint;
        // The lock is held across recovery, cash box, data and cut so that these writes stay
        // contiguous on the device.
        p.lock();
        try{
            boolean needPrint=true;
            if(printFail&&print.isSunmiUsb()){
                Log.d(TAG,"%s preTime printFail, printEmptyImage",print.getIp());
                if(write(getEmptyImage(),true)){
                    Log.d(TAG,"printEmptyImage ok");
                    printFail=false;
                }else{
                    Log.d(TAG,"printEmptyImage fail");
                    // The blank image failed, so the task is not sent; ok stays false and the
                    // device is closed below.
                    needPrint=false;
                }
            }
            if(needPrint){
                DrivePrintTool.openBox(print,this,task);
                ok=write(task.getData(),true);
                // The cut is sent only after the data write succeeded, and it is written without
                // the check flag.
                if(ok)ok=write(NetPrintTool.cutPage,false);
                if(!ok){
                    Log.d(TAG,"%s printFail",print.getIp());
                    printFail=true;
                }
            }
        }finally{
            p.unlock();
        }
    }else{
        pt.updateState(1);//打印失败
        Log.i(TAG,"%d.%s 打印机无法打印 %s",print.getId(),print.getName(),task.getName());
        IOTool.safeSleep(5000);//打印失败,等待5秒
    }
    // This branch is also reached after a failed open, so that path pauses 10 seconds in total.
    if(!ok){
        IOTool.safeClose(androidUsbPrint);
        androidUsbPrint=null;
        IOTool.safeSleep(5000);//打印失败 等待5秒
    }else{
        pt.updateState(0);
        int splitCount=task.splitCount();
        int imgHeight=task.getImgHeight();
        IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME*splitCount+PrintThread.IMG_SLEEP_TIME*imgHeight+PrintThread.PAGE_SLEEP_TIME);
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
        // The first five characters of the address are dropped and the rest identifies the device.
        androidUsbPrint=AndroidUsbPrint.openPrint(print.getIp().substring(5),pt.getAndroidContext());
    }
    return androidUsbPrint!=null;
}
/** ================ ==============================================================
 *                      钱箱打开
 */
public boolean openBox(Print print){
    boolean ok=false;
    if(checkOpen(print)){
        try{
            // Sends DrivePrintTool's cash-box bytes without the check flag, outside the device
            // lock.
            ok=write(DrivePrintTool.openBox,false);
        }catch(Throwable e){
            Log.e(TAG,e);
        }
        if(!ok)Log.d(TAG,"打开钱箱失败，发送打印数据失败");
    }
    return ok;
}
private boolean write(byte[] b,boolean check){
    if(androidUsbPrint!=null)
        return androidUsbPrint.write(b,b.length,check);
    else return false;
}
public String getPrintType(){
    return "安卓USB命令打印";
}
private static byte[] EMPTY_SUNMI_IMG=null;
private static byte[] getEmptyImage(){
    if(EMPTY_SUNMI_IMG==null){
        AccessOut ao=new AccessOut(1024);
        // A width of 304 dots gives (303/8)+1 = 38 bytes per row, so 32 rows give 1216 zero bytes
        // after the 8-byte header, followed by two line feeds.
        printImage(ao,304,32);//打印空行
        ao.write('\n');
        ao.write('\n');
        EMPTY_SUNMI_IMG=ao.toByteArray();
    }
    return EMPTY_SUNMI_IMG;
}
private static void printImage(AccessOut out,int w,int imgHeight){
    try{
        int hh=imgHeight;
        // Bytes per row, rounded up: w=304 gives 38 and w=305 gives 39.
        int ww=(w-1)/8+1;
        out.write(0x1D);//GS v 0 m xL xH yL yH d1...dk 打印光栅位图
        out.write(0x76);
        out.write(0x30);
        out.write(0);//m=0正常 1倍宽 2倍高 3或1倍宽高
        out.write(ww);//宽度字节数 xL xH
        out.write(ww>>8);
        out.write(hh);//高度点数 yL yH
        out.write(hh>>8);
        int off=0;
        for(int i=0;i<imgHeight;i++){
            off+=w;
            for(int j=0;j<ww;j++)
                out.write(0);
        }
    }catch(Throwable e){
        Log.e(TAG,e);
    }
}
}
