/*
 * Prints through a named driver printer, taken from the print's address minus its first four
 * characters. Type 31 tasks go as data to VcDriverPrint. Other tasks are rendered to an image by
 * DrivePrint, turned 90 degrees for type 53, encoded as PNG and sent as an image. Both paths open
 * the cash box first when the task asks for it and report the error code to the print thread. The
 * static openBox(Print,IMoneyBox,PrintTask) is the cash-box gate that the other tools call.
 */
package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.IMoneyBox;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;
import com.px.print.VcDriverPrint;
import com.px.print.module.DrivePrint;

public class DrivePrintTool extends BasePrintTool{
private static final String TAG="DrivePrintTool";
private final PrintThread printThread;
public DrivePrintTool(PrintThread pt){
    this.printThread=pt;
}
/**
 * Raw bytes sent to the printer to open the cash box; AndroidUsbPrintTool sends the same array.
 */
public static final byte[] openBox={0x1b,0x70,0x00,0x32,0x32};

public boolean vcPrintTask(Print print,PrintTask task){
    String printName=print.getIp().substring(4);
    PrintData pd=task.getPd();
    openBox(print,this,task);
    int err=VcDriverPrint.printData(printName,"黑体",task.getData(),
        pd.getOption(),true,pd.getType());
    if(err!=0){
        printThread.updateState(err);
        Log.i(TAG,"%d.%s 打印机无法打印 %s",print.getId(),print.getName(),task.getName());
        IOTool.safeSleep(5000);//打印失败,等待5秒
    }else{
        printThread.updateState(0);
        IOTool.safeSleep(2000);//等待2秒
    }
    return err!=0?false:true;
}
/**
 * A PNG buffer reused for every image; it is reset before each encode, so one instance handles one
 * image at a time.
 */
private final AccessOut ao=new AccessOut(10240);
public boolean vcPrintImageTask(Print print,PrintTask task,BufferedImage img){
    String printName=print.getIp().substring(4);
    ao.reset();
    // An encoding failure is only logged, and the buffer's current contents are still sent.
    try{
        AndroidWrapTool.write(img,"png",ao);
    }catch(Throwable e){
        Log.e(TAG,e);
    }
    openBox(print,this,task);
    int err=VcDriverPrint.printImage(printName,ao.getBuf(),ao.size());
    if(err!=0){
        printThread.updateState(err);
        Log.i(TAG,"%d.%s 打印机无法打印 %s",print.getId(),print.getName(),task.getName());
        IOTool.safeSleep(5000);//打印失败,等待5秒
    }else{
        printThread.updateState(0);
        IOTool.safeSleep(2000);//等待2秒
    }
    return err!=0?false:true;
}
public boolean doPrintTask(Print print,PrintTask task){
    PrintData pd=task.getPd();
    if(pd.getType()==31){//VC类型打印
        return vcPrintTask(print,task);
    }else{
        BufferedImage img=toImage(DrivePrint.print(task.getData(),pd.getOption(),true,pd.getType()));
        // If rendering yields no image, the method returns true, so the task counts as handled and
        // is not retried.
        if(img==null){
            Log.e(TAG,"build Image fail");
            return true;
        }
        if(pd.getType()==53)
            img=CImage.rotate90(img);
        return vcPrintImageTask(print,task,img);
    }
}
public void closeConn(){
}
public void onTaskEmpty(Print print){
}
/** ================ ==============================================================
 *                      钱箱打开
 */
public boolean openBox(Print print){
    boolean ok=false;
    try{
        // Any exception gives false; otherwise the result is true whatever the driver did with the
        // bytes.
        RawUsbPrint.printData(print.getIp().substring(4),openBox);
        ok=true;
    }catch(Throwable e){
        Log.e(TAG,"打开钱箱失败，发送打印数据失败",e);
    }
    return ok;
}
public final static boolean OPEN_BOX_PRE=true;
/**
 * Opens the box at most once per task. This happens only when the task's flag is still false, the
 * data type is 2, option bit 0x200 is set and the tool's openBox succeeds. For example, option
 * 0x201 qualifies and 0x001 does not. Setting the flag makes retries of the same task skip the
 * box.
 */
public static boolean openBox(Print print,IMoneyBox moneyBox,PrintTask task){
    boolean ok=false;
    if(task!=null&&moneyBox!=null&&print!=null&&!task.isBoxOpen()){
        PrintData pd=task.getPd();
        if(pd!=null&&pd.getType()==2&&(pd.getOption()&0x200)>0&&moneyBox.openBox(print)){//需要开钱箱
            task.setBoxOpen(true);
            ok=true;
        }
    }
    return ok;
}
public String getPrintType(){
    return "驱动打印";
}
}
