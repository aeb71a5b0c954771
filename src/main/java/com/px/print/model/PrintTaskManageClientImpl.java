/*
 * Implements the job-management use cases, reprinting a job and fetching a filtered job list. Each
 * call logs its argument, queues a TaskHandler on the registry's client task queue, and inside the
 * task calls the print service and hands the result to ClientTaskHelper with the caller's
 * callback. Neither method checks its arguments before queuing.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.api.to.PrintJobListReq;
import com.px.print.api.to.PrintJobListRsp;
import com.px.print.util.ClientTaskHelper;
import com.px.print.util.FormatUtils;

import unnamed.ElementFactory;
import unnamed.ModuleRegistry2;
import unnamed.TaskHandler;

/**
 * 描述： 任务管理用例的实现类
 */
public class PrintTaskManageClientImpl implements PrintTaskManageCase{


    public static final String TAG = "PrintTaskManageClientImpl";

    public ModuleRegistry2 context;

    public PrintTaskManageClientImpl(){
        // The context is read once from the PrintInit singleton, so a context replaced later is
        // not seen by this instance.
        context = PrintInit.getInstance().getContext();
    }

    @Override
    public void againDoPrint(final String jodId,final PosCallback<Integer> posCallback) {

        PrintLog.i(TAG, "againDoPrint - jobId = " + jodId);

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                // The job id is passed unchanged, and the int result is logged before
                // ClientTaskHelper reports it.
                int result = eleFactory.getPrintService().againDoPrint(jodId);
                PrintLog.d(TAG, "againDoPrint - result = " + result);
                ClientTaskHelper.handleIntResult(result, posCallback);
            }
        });

        
    }

    @Override
    public void getPrintJobList(final PrintJobListReq arg,final PosCallback<PrintJobListRsp> posCallback) {

        PrintLog.i("getPrintJobList - req = " + arg);

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                PrintJobListRsp result = eleFactory.getPrintService().getPrintJobList(arg);
                PrintLog.d(TAG, "getPrintJobList - PrintJobListRsp = " + FormatUtils.toString(result));
                // The failure text travels with the response so that ClientTaskHelper can report a
                // failed fetch.
                ClientTaskHelper.handleResult("获取任务列表失败", result , posCallback);
            }
        });
        
    }
}
