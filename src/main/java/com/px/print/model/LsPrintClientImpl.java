/*
 * Connects the LsPrintCase calls to the print service. Each method wraps its work in a TaskHandler
 * and gives it to the client task of the shared context, so the method returns at once and the
 * service call runs later in doTask, with the print service taken from the ElementFactory passed
 * in. Every method except queryReceiptImage passes its result and the caller's callback to
 * ClientTaskHelper. The only state is the context read at construction, and updateStatus adds a
 * class-wide lock around reading and sending the driver status.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.api.to.PrintReceiptImageTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.util.ClientTaskHelper;

import unnamed.ElementFactory;
import unnamed.ModuleRegistry2;
import unnamed.TaskHandler;

public class LsPrintClientImpl implements LsPrintCase {

    public static final String TAG = "LsPrintClientImpl";

    /**
     * Read once from the PrintInit singleton in the constructor, so PrintInit must already hold
     * its context when an instance is made; a context set there later is not picked up by this
     * instance.
     */
    public ModuleRegistry2 context;

    public LsPrintClientImpl() {
        this.context = PrintInit.getInstance().getContext();
    }

    @Override
    public void openPosCashBox(final PosCallback<Integer> callback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                int ret = kd.getPrintService().openCashBox();
                ClientTaskHelper.handleIntResult(ret, callback);
            }
        });
    }

    @Override
    public void printTest(final PrinterTO printerTO, final PosCallback<String> callback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                String ret = kd.getPrintService().printTest(printerTO);
                ClientTaskHelper.handleResult("发起打印测试任务失败", ret, callback);
            }
        });
    }

    @Override
    public void queryReceiptImage(final String[] imageIds, final PosCallback<PrintReceiptImageTO[]> callback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                PrintReceiptImageTO[] images = kd.getPrintService().queryReceiptImage(imageIds);
                // The array goes to onSuccess exactly as returned, null included, and this method
                // never calls onError.
                callback.onSuccess(images);
            }
        });
    }

    @Override
    public void syncJobStatus(final String puid, final int pos, final PosCallback<Integer> callback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                // The int argument is sent to the service unchanged, whereas updateStatus sends
                // the driver status it reads when its task runs.
                int ret = kd.getPrintService().syncJobStatus(puid, pos);
                ClientTaskHelper.handleIntResult(ret, callback);
            }
        });
    }

    @Override
    public void updateDisplayPuid(final String oldPosPuid, final String newPosPuid, final PosCallback<Integer> callback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                int ret = kd.getPrintService().updateDisplayPuid(oldPosPuid, newPosPuid);
                ClientTaskHelper.handleIntResult(ret, callback);
            }
        });
    }

    /**
     * Sends the driver's status as it is when the task runs, one task at a time: the tasks run on
     * several workers in any order, and the server keeps the last to arrive, so a report sent with
     * its own pos (CONNECTING just before OK) could leave the older status there.
     */
    @Override
    public void updateStatus(final String posPuid, final int pos, final PosCallback<Integer> callback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                int ret;
                // The lock is the class object, so every instance shares it, as does any other
                // code that synchronizes on LsPrintClientImpl.class.
                synchronized (LsPrintClientImpl.class) {
                    ret = kd.getPrintService().updateStatus(posPuid,
                        PrintInit.getInstance().getPrintSdkProxy().getDriverStatus(posPuid).getCode());
                }
                ClientTaskHelper.handleIntResult(ret, callback);
            }
        });
    }

    @Override
    public void upgradeDirectCashBox(final PosCallback<Integer> callback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                // When initCheck fails, the task ends after logging and the callback is not
                // invoked.
                if (!ClientTaskHelper.initCheck(kd)) {
                    PrintLog.e("PxClient is null, 打印模块未加载，跳过~~~");
                    return;
                }

                int ret = kd.getPrintService().upgradeDirectCashBox();
                ClientTaskHelper.handleIntResult(ret, callback);
            }
        });
    }
}
