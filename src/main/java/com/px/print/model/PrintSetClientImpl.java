/*
 * Reads and saves the printer settings by queuing TaskHandler tasks on the shared client task.
 * Inside each task, PrintConverter maps between PrintSet and the print service's setting objects,
 * and ClientTaskHelper delivers the outcome to the callback.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.PrintSet;
import com.px.print.util.ClientTaskHelper;
import com.px.print.util.PrintConverter;

import unnamed.AppLog;
import unnamed.ElementFactory;
import unnamed.ModuleRegistry2;
import unnamed.TaskHandler;
import unnamed.UpgradePermissionCallback;

public class PrintSetClientImpl implements PrintSetCase {

    public static final String TAG = "PrintSetClientImpl";

    public ModuleRegistry2 context;

    public PrintSetClientImpl() {
        this.context = PrintInit.getInstance().getContext();
    }

    @Override
    public void getPrintSet(final PosCallback<PrintSet> callback, final UpgradePermissionCallback permissionCallback) {
        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                PrintSet printSet = PrintConverter.toPrintSet(kd.getPrintService().getPrintSetting());

                ClientTaskHelper.handleResult("获取打印设置失败", printSet, callback);
            }
        });
    }

    @Override
    public void savePrintSet(final PrintSet saveSet, final PosCallback<String> callback, final UpgradePermissionCallback permissionCallback) {
        // A null PrintSet is logged and dropped before anything is queued, so the callback is
        // never called in that case.
        if (saveSet == null) {
            AppLog.info(TAG, "savePrintSet 传入参数PrintSet为null，请求取消");
            return;
        }

        context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                // The conversion happens when the task runs, so changes made to saveSet after this
                // call but before the task runs are included.
                int ret = kd.getPrintService().savePrintSetting(PrintConverter.toPrintSettingTO(saveSet));

                ClientTaskHelper.handleStringResult(ret, "保存打印机设置成功", callback);
            }
        });
    }
}
