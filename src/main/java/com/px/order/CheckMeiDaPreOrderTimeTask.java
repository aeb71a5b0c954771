/*
 * Polls for pre-orders that are about to come due and raises a reminder event once for each. run
 * loops until the runtime module reports quit. Each pass calls showMessage once and then sleeps
 * twelve 5-second slices, so a pass happens about once a minute. showMessage queries a 10-minute
 * window with option 1 and a 60-minute window with option 0. For each entry whose matching flag is
 * still false, it fires the event, sets the flag and saves the entry, so later passes skip it.
 */
package com.px.order;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.preordain.PreordainInfo;

/**
 * 美大预订单到点任务
 */
public class CheckMeiDaPreOrderTimeTask implements Runnable {
    private static final String TAG = "CheckMeiDaPreOrderTimeTask";
    private final PxModuleManager context;

    public CheckMeiDaPreOrderTimeTask(PxModuleManager context){
        this.context=context;
    }


    @Override
    public void run() {
        Thread.currentThread().setName("检查美大预订单到店时间线程");
        RuntimeModule runTimeModule=context.getRuntimeModule();
        final int count=12;
        while(!runTimeModule.isQuited()){
            showMessage();
            // Sleeping in short slices instead of one 60-second sleep lets the thread return
            // within about 5 seconds of a quit request.
            for(int i=0;i<count;i++){
                IOTool.safeSleep(5000);
                if(runTimeModule.isQuited()){ return; }
            }
        }

    }
    private void showMessage(){
        long nowTime= TimeTool.currentTimeMillis();
        ListArg arg=new ListArg();
        arg.setType(1);
        arg.setSize(Integer.MAX_VALUE);
        // The window starts at the current time and, for this first query, ends 600000 ms (10
        // minutes) later.
        arg.setStartTime(nowTime);
        arg.setEndTime(nowTime+10*1000*60);
        arg.setOption(1);
        PreordainInfo[] preordainInfos_waitOpen = context.getPreOrderModule().listMeiDaPreordain(arg);
        if(preordainInfos_waitOpen!=null&& preordainInfos_waitOpen.length>0){
            for(PreordainInfo preordainInfo:preordainInfos_waitOpen){
                if(preordainInfo!=null && preordainInfo.isOpenTableRemind()==false){
                    context.getEventModule().dataChanged(307,31,preordainInfo);
                    // The flag is set and saved right after the event fires, so the next pass
                    // finds it true and does not remind again.
                    preordainInfo.setOpenTableRemind(true);
                    context.getPreOrderModule().saveMeiDa(preordainInfo);

                    Log.d(TAG, "meidaPreordain orderNo=%s OpenTableRemind ok",preordainInfo.getPhoneOrder()!=null?preordainInfo.getPhoneOrder().getOrderNo():preordainInfo.getBillId());
                }
            }
            // This extra 5-second pause only happens when the first query returned at least one
            // entry, and it delays the second query.
            IOTool.safeSleep(5000);

        }
        // The same arg is reused with only option and end time changed. The start stays at now and
        // the end becomes now plus 3600000 ms (60 minutes), so this window covers the first one.
        arg.setOption(0);
        arg.setEndTime(nowTime+60*1000*60);

        PreordainInfo[] preordainInfos_waitCall = context.getPreOrderModule().listMeiDaPreordain(arg);
        if(preordainInfos_waitCall!=null&& preordainInfos_waitCall.length>0){
            for(PreordainInfo preordainInfo:preordainInfos_waitCall){
                if(preordainInfo!=null && preordainInfo.isWaitCallRemind()==false){
                    context.getEventModule().dataChanged(307,31,preordainInfo);
                    preordainInfo.setWaitCallRemind(true);
                    context.getPreOrderModule().saveMeiDa(preordainInfo);
                    Log.d(TAG, "meidaPreordain orderNo=%s waitCallRemind ok",preordainInfo.getPhoneOrder()!=null?preordainInfo.getPhoneOrder().getOrderNo():preordainInfo.getBillId());
                }
            }


        }
    }

}
