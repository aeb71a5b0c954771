/*
 * Instead of printing, renders each task to a PNG with DrivePrint and saves it in a folder under
 * ./print named from the address minus its first four characters. File names join an optional drv_
 * prefix with the data's id, type, pid and count. isDrv is passed to rendering and also selects
 * the prefix. State is reported to both the print thread and the Print.
 */
package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.module.DrivePrint;

import java.io.File;

public class ImagePrintTool extends BasePrintTool{
private static final String TAG="ImagePrintTool";
private final PrintThread pt;
private final boolean isDrv;
public ImagePrintTool(PrintThread pt,boolean isDrv){
    this.pt=pt;
    this.isDrv=isDrv;
}
private final AccessOut ao=new AccessOut(10240);
private File saveDir=null;
public boolean doPrintTask(Print print,PrintTask task){
    boolean ok=false;
    if(checkOpen(print)){
        try{
            PrintData pd=task.getPd();
            BufferedImage img=toImage(DrivePrint.print(task.getData(),task.getPd().getOption(),isDrv,pd.getType()));
            try{
                ao.reset();
                // Type 53 output is turned 90 degrees, as in DrivePrintTool.
                if(pd.getType()==53)img=CImage.rotate90(img);
                AndroidWrapTool.write(img,"png",ao);
                FileTool.writeFile(new File(saveDir,(isDrv?"drv_":"")+pd.getId()+"_"+pd.getType()+"_"
                    +pd.getPid()+"_"+pd.getCount()+".png"),ao.getBuf(),0,ao.size());
            }catch(Throwable e){
                Log.e(TAG,e);
            }
            ok=true;
            pt.updateState(0);
            print.setRunState(0);
        }catch(Throwable e){//打印未知错误
            Log.e(TAG,e);
            pt.updateState(2);
            print.setRunState(1);
            Log.i(TAG,"%d.%s 打印机无法打印 %s",print.getId(),print.getName(),task.getName());
            IOTool.safeSleep(5000);//等待5秒
        }
    }else{
        pt.updateState(1);
        print.setRunState(1);
        Log.i(TAG,"%d.%s 打印机无法打印 %s",print.getId(),print.getName(),task.getName());
        IOTool.safeSleep(5000);//等待5秒
    }
    return ok;
}
public void closeConn(){
}
public void onTaskEmpty(Print print){
}
private boolean checkOpen(Print print){
    // This is rechecked on each task, so a folder deleted between tasks is created again.
    if(saveDir==null||!saveDir.isDirectory()){
        try{
            File f=new File("./print/"+print.getIp().substring(4));
            // A plain file at the folder path is deleted so that mkdirs can create the directory.
            if(f.isFile())f.delete();
            f.mkdirs();
            saveDir=f;
        }catch(Throwable e){
            Log.e(TAG,e);
        }
    }
    // False when the folder could not be created, which leads to state 1 in doPrintTask.
    return saveDir!=null&&saveDir.isDirectory();
}
/** ================ ==============================================================
 *                      钱箱打开
 */
public boolean openBox(Print print){
    return false;
}
public String getPrintType(){
    return "图片打印";
}
}
