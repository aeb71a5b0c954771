/*
 * Forwards tasks and cash-box requests to a PosPrinter that is shared by every tool with the same
 * printer address. The static map holds one PosPrinter per address. Before each task the tool
 * registers itself with it, then hands over the server print thread, the task and its print type.
 */
package com.px.print.tool;

import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.ServerPrintThread;

import java.util.HashMap;
import java.util.Map;

public class ClientPrintTool extends BasePrintTool{
private static final String TAG="ClientPrintTool";
private final ServerPrintThread pt;
public ClientPrintTool(ServerPrintThread pt){
    this.pt=pt;
}
private PosPrinter posPrinter;
private static final Map<String,PosPrinter> POS_PRINTERS=new HashMap<String,PosPrinter>();
/**
 * Always returns true. It rebinds posPrinter only when the address differs from the cached one,
 * creating the shared entry on first use under the map's lock.
 */
private boolean checkOpen(Print print){
    String key=print.getIp();
    if(posPrinter==null||!posPrinter.getKey().equals(key)){
        synchronized(POS_PRINTERS){
            PosPrinter p=POS_PRINTERS.get(key);
            if(p==null){
                // The address is used both as the key and as the second constructor argument.
                p=new PosPrinter(key,key);
                POS_PRINTERS.put(key,p);
            }
            posPrinter=p;
        }
    }
    return true;
}
public boolean doPrintTask(Print print,PrintTask task){
    if(checkOpen(print)){
        posPrinter.addConn(this);
        return posPrinter.doPrintTask(pt,task,print,getPrintType());
    }else return false;
}
public void closeConn(){
}
public void onTaskEmpty(Print print){
}
/** ================ ==============================================================
 *                      钱箱打开
 */
public boolean openBox(Print print){
    return checkOpen(print)?posPrinter.openBox(print,pt):false;
}
public String getPrintType(){
    return "收银端打印";
}
}
