/*
 * Sends each print task through the shared AIDL printer service. It connects on demand, opens the
 * cash box first if the task asks for it, sends the raw data and then a cut command, and waits
 * after each step for the callback to report. The callback writes two fields that the polling wait
 * reads, so each instance has only one command in flight at a time. Sends to the same printer
 * address are serialized by a per-address lock object kept in a static map. The result goes to the
 * owning print thread, followed by a pause sized to the task.
 */
package com.px.print.tool;

import android.content.Context;
import android.os.RemoteException;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.aidl.AidlUtil;
import com.px.print.aidl.ICallback;

import java.util.HashMap;
import java.util.Map;

public class AidlPrintTool extends BasePrintTool{
private static final String TAG="AidlPrintTool";
private final PrintThread pt;
public AidlPrintTool(PrintThread pt){
    this.pt=pt;
}
/** 是否指令成功 */
private boolean success=false;
/** 回调是否结束 */
private volatile boolean cbEnd=false;
/** aidl打印回调接口 */
private final ICallback cb=new ICallback.Stub(){
    @Override
    public void onRunResult(boolean isSuccess,int actionCode,String msg)throws RemoteException{
        Log.d(TAG,"onRunResult %s %d %s",isSuccess,actionCode,msg);
        success=isSuccess;//是否指令成功
        cbEnd=true;//回调结束
    }
};
/**
 * Makes at most one connect attempt and reports the connection state after it; the Print argument
 * is not read, and connect errors are logged and fall through to the final check.
 */
private boolean initName(Print print){
    AidlUtil au=AidlUtil.getInstance();
    try{
        if(!au.isConnect())
            au.connectPrinterService(pt.getAndroidContext());
    }catch(Throwable e){
        Log.e(TAG,e);
    }
    return au.isConnect();
}
/** 等待 回调结束 */
private void waitCallBack(){
    // Polls every 50 ms and also returns if the thread is stopped, in which case cbEnd is still
    // false and the caller treats the step as failed.
    while(!cbEnd && !pt.isStoped())
        IOTool.safeSleep(50);//等待回调结束
}
/**
 * Shared by every instance and guarded by its own monitor; each printer address maps to one lock
 * object that is kept for the life of the process.
 */
private final static Map<String,Object> AIDL_LOCKS=new HashMap<String,Object>();
public boolean doPrintTask(Print print,PrintTask task){
    // With no service connection the task fails after a 5 second pause, and no failure state is
    // reported to the thread.
    if(!initName(print)){
        IOTool.safeSleep(5000);
        return false;
    }
    DrivePrintTool.openBox(print,this,task);
    Object lock;
    synchronized(AIDL_LOCKS){
        lock=AIDL_LOCKS.get(print.getIp());
        if(lock==null){//开始不存在 则添加
            lock=new Object();
            AIDL_LOCKS.put(print.getIp(),lock);
        }
    }
    // err only becomes 0 when both the data and the cut are confirmed by callbacks; any failed
    // step leaves 1, which is passed to updateState.
    int err=1;
    synchronized(lock){
        AidlUtil au=AidlUtil.getInstance();
        cbEnd=false;
        // The empty branch means a rejected send goes straight to the failure handling below with
        // err still 1.
        if(!au.sendRawData(task.getData(),cb));//打印数据
        else{
            waitCallBack();//等待 回调结束
            if(cbEnd&&success){
                // cbEnd is reset before the cut so the wait reacts to the cut's callback and not
                // to the data callback that already arrived; if cutPaper returns false there is no
                // wait and cbEnd stays false.
                cbEnd=false;
                if(au.cutPaper(cb))//打印机切刀  回调函数
                    waitCallBack();//等待 回调结束
                if(cbEnd&&success)err=0;
            }
        }
        if(err!=0){
            pt.updateState(err);//打印失败
            Log.i(TAG,"%d.%s 打印机无法打印 %s",print.getId(),print.getName(),task.getName());
            IOTool.safeSleep(5000);//打印失败,等待5秒
        }else{
            pt.updateState(0);
            int splitCount=task.splitCount();
            int imgHeight=task.getImgHeight();
            // The pause grows with the task's line count and image height, plus a fixed per-page
            // amount.
            IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME*splitCount+PrintThread.IMG_SLEEP_TIME*imgHeight+PrintThread.PAGE_SLEEP_TIME);
        }
    }
    return err==0;
}
public void closeConn(){
}
public void onTaskEmpty(Print print){
}
/** ================ ==============================================================
 *                      钱箱打开
 */
public static int aidlDirectOpenCashBox(Context androidContext,ICallback cb){
    int code=0;
    try{
        AidlUtil au=AidlUtil.getInstance();
        if(!au.isConnect())
            au.connectPrinterService(androidContext);
        if(au.isConnect()){
            byte[] openBox={0x10,0x14,0x00,0x00,0x00};
            if(!au.sendRawData(openBox,cb))
                code=10261;
        }else code=10261;
    }catch(Throwable e){
        Log.e(TAG,e);
        code=10261;
    }
    return code;
}
public boolean openBox(Print print){
    try{
        if(initName(print)){
            // A null callback means the result is only the return value of openDrawer.
            boolean b=AidlUtil.getInstance().openDrawer(null);
            Log.d(TAG,"aidl open Box ok = %s",b);
            return b;
        }else Log.d(TAG,"open Box fail %s",print.getIp());
    }catch(Throwable e){
        Log.e(TAG,"打开钱箱失败，发送打印数据失败",e);
    }
    return false;
}
public String getPrintType(){
    return "AIDL打印";
}
}
