/*
 * Implements the printer-management use cases by queuing each request as a background task on the
 * shared registry's client task queue and handing the service result to a PosCallback. Public
 * methods check and log their arguments on the caller's thread, and return without calling the
 * callback when a required argument is null. Inside each task the ElementFactory supplies the
 * print service and cloud API, and results go through ClientTaskHelper or straight to onSuccess on
 * the UI thread. Clearing and deleting go through the permission-upgrade path via addItem, the two
 * update methods run inside an UpgradePreCheckTask, and the printer and category queries also
 * store their raw results through context.getPrint().
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.api.to.PrintCategoryTO;
import com.px.print.api.to.PrinterTO;
import com.px.print.util.ClientTaskHelper;
import com.px.print.util.FormatUtils;
import com.px.print.util.PrintConverter;
import com.px.print.util.PrintHelper;
import com.px.print.util.UiHelper;
import com.px.print.vo.PrinterConfigData;
import com.px.print.vo.PrinterVO;

import java.util.Collections;
import java.util.List;

import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.DevUser;
import unnamed.ElementFactory;
import unnamed.FoodType;
import unnamed.ModuleRegistry2;
import unnamed.TaskHandler;
import unnamed.TimeRange2;
import unnamed.UpgradePermissionCallback;
import unnamed.UpgradePreCheckTask;
import unnamed.UpgradeTaskCallback;

/**
 * 描述：打印机管理相关功能点的实现类
 */
public class PrintStateMainClientImpl implements PrintStateMainCase{

    public static final String TAG = "PrintStateMainClientImpl";

    /**
     * Registry taken from the PrintInit singleton. Every method queues its work on its client task
     * queue, and loadPrinterList and queryPrintCategory write cached print data into it.
     */
    public ModuleRegistry2 context;

    public PrintStateMainClientImpl(){
        // The context is read once, here, so PrintInit has to hold it before this object is built;
        // a context installed later is not seen by this instance.
        context = PrintInit.getInstance().getContext();
    }

    @Override
    public void addPrinter(final PrinterConfigData configData, final PosCallback<String> callback){

        // A null config is rejected before anything is queued, and the callback is not told, so
        // the caller gets no reply at all.
        if(configData == null){
            AppLog.info(TAG, "addPrinter 传入参数PrinterConfigData为null，请求取消");
            return;
        }

        if(callback == null){
            AppLog.info(TAG, "addPrinter 没有传入PosCallback，请求取消");
            return;
        }

        PrintLog.d(TAG, "addPrinter - configData = " + FormatUtils.toString(configData));

        // addListener only queues the TaskHandler, and doTask runs later with an ElementFactory,
        // which is why configData and callback are captured as finals.
        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                // The conversion happens inside the task, not at call time, so changes made to
                // configData after addPrinter returns but before the task runs are included in the
                // TO.
                PrinterTO printerTO = PrintConverter.toPrinterTO(configData);
                // The string from the service and the success text are given to ClientTaskHelper,
                // which reports the outcome to callback.
                ClientTaskHelper.handleStringResult(eleFactory.getPrintService().addPrinter(printerTO), "添加打印机成功！", callback);
            }
        });

    }

    @Override
    public void clearTask(final long printerId, final PosCallback<Integer> callback, final UpgradePermissionCallback callback2) {

        // Queued with addItem as an UpgradeTaskCallback rather than a TaskHandler, so the task
        // takes part in the permission-upgrade flow: doTask receives a level and returns the
        // service's int result, and a cancelled upgrade is forwarded to callback2.
        context.getClientTask().addItem(new UpgradeTaskCallback() {

            @Override
            public int doTask(ElementFactory eleFactory, final int level) {
                // level is not used here; printerId is sent to the service unchanged.
                int result = eleFactory.getPrintService().clearTask(printerId);
                ClientTaskHelper.handleIntResult(result, callback);
                return result;
            }

            @Override
            public void onCancelUpgradePermission(int level) {
                // callback2 is optional. When it is null, a cancelled upgrade is dropped, and
                // callback is not called either.
                if(callback2 != null){
                    callback2.onCancelUpgradePermission(level);
                }
            }
        });

    }

    @Override
    public void deletePrinter(final long printerId,final PosCallback<Integer> callback, final UpgradePermissionCallback callback2){

        if(callback == null){
            AppLog.info(TAG, "deletePrinter 没有传入PosCallback，请求取消");
            return;
        }

        // Same permission-upgrade pattern as clearTask, but only after a null callback has been
        // rejected.
        context.getClientTask().addItem(new UpgradeTaskCallback() {

            @Override
            public int doTask(ElementFactory eleFactory, final int level) {
                int result = eleFactory.getPrintService().deletePrinter(printerId);
                ClientTaskHelper.handleIntResult(result, callback);
                // Returning the result lets the task queue see the outcome as well as the
                // callback.
                return result;
            }

            @Override
            public void onCancelUpgradePermission(int level) {
                if(callback2 != null){
                    callback2.onCancelUpgradePermission(level);
                }
            }
        });

    }

    @Override
    public void getDevUsers(final TimeRange2 arg, final PosCallback<DevUser[]> callback){

        if(arg == null){
            AppLog.info(TAG, "getDevUsers 传入参数ListArg为null，请求取消");
            return;
        }

        if(callback == null){
            AppLog.info(TAG, "getDevUsers 没有传入PosCallback，请求取消");
            return;
        }

        PrintLog.i(TAG, "getDevUsers - arg = " + FormatUtils.toString(arg));

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                // The cloud API result is passed on unchecked, so a null array reaches onSuccess
                // as null.
                final DevUser[] result = eleFactory.getCloudApi().getItems(arg);
                // The callback is moved onto the UI thread through UiHelper instead of being
                // called from doTask. There is no failure branch: onSuccess is the only call made.
                UiHelper.runInUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });

    }

    @Override
    public void loadPrinterList(final PosCallback<List<PrinterVO>> callback) {

        if(callback == null){
            AppLog.info(TAG, "loadPrinterList 没有传入PosCallback，请求取消");
            return;
        }

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                PrinterTO[] printers = eleFactory.getPrintService().getPrinters();
                // Null and zero length both count as empty. For example, a service reply of 0
                // printers sends an empty list to onSuccess, and the printers cached in
                // context.getPrint() stay as they were.
                if (printers == null || ArrayUtils3.sizeOfObjects(printers) == 0) {
                    UiHelper.runInUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onSuccess(Collections.<PrinterVO> emptyList());
                        }
                    });
                } else {
                    // Only a non-empty array replaces the cached printers.
                    context.getPrint().setPrinters(printers);
                    // Device users are fetched with the list argument from PrintHelper, and
                    // PrintConverter merges them with the printers into view objects.
                    DevUser[] devUsers = eleFactory.getCloudApi().getItems(PrintHelper.getListArg());
                    List<PrinterVO> logicPrints = PrintConverter.toPrinterVOList(printers, devUsers);

                    PrintLog.d(TAG, "loadPrinterList - devUsers = " + FormatUtils.toString(devUsers));
                    PrintLog.d(TAG, "loadPrinterList - logicPrints = " + FormatUtils.toString(logicPrints));

                    // The failure text travels with the list, and ClientTaskHelper decides what
                    // callback receives.
                    ClientTaskHelper.handleResult("获取打印机列表失败", logicPrints, callback);
                }
            }
        });
        
    }

    @Override
    public void queryPrintCategory(final PosCallback<FoodType[]> callback){

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                PrintCategoryTO[] PrintCategoryTOs = eleFactory.getPrintService().getPrintCategories();
                // The categories are cached before conversion, whatever the service returned, null
                // included.
                context.getPrint().setCategories(PrintCategoryTOs);
                FoodType[] categories = PrintConverter.toPrintCategories(PrintCategoryTOs);

                PrintLog.d(TAG, "queryPrintCategory - PrintCategoryTOs = " + FormatUtils.toString(PrintCategoryTOs));
                PrintLog.d(TAG, "queryPrintCategory - categories = " + FormatUtils.toString(categories));

                ClientTaskHelper.handleResult("获取打印大类失败", categories, callback);
            }
        });

    }

    @Override
    public void updateDeviceUse(final long printerId, final String[] deviceIds, final PosCallback<String> callback){

        if(callback == null){
            AppLog.info(TAG, "updateDeviceUse 没有传入PosCallback，请求取消");
            return;
        }

        PrintLog.i(TAG, "updateDeviceUse - printId = " + printerId + ", devIds = " + FormatUtils.toString(deviceIds));

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(final ElementFactory eleFactory) {
                // The update is wrapped in an UpgradePreCheckTask built from the context and a
                // numeric code. doTask() is called at once inside the queued task, and run holds
                // the actual work.
                new UpgradePreCheckTask(context, 1200004001) {

                    @Override
                    public void run() {
                        // end is a field inherited from UpgradePreCheckTask, set before the
                        // service call.
                        end = true;
                        // The return value of updateDeviceUse is not used. The outcome is read
                        // from eleFactory.getCount() on the next line, so that call has to stay
                        // directly after this one.
                        eleFactory.getPrintService().updateDeviceUse(printerId, deviceIds);
                        ClientTaskHelper.handleStringResult(eleFactory.getCount(), "修改成功", callback);
                    }
                }.doTask();
            }
        });

    }

    @Override
    public void updateEnable(final long printerId, final boolean enable, final PosCallback<Integer> callback) {

        if(callback == null){
            AppLog.info(TAG, "updateEnable 没有传入PosCallback，请求取消");
            return;
        }

        PrintLog.i(TAG, "updateEnable - printId = " + printerId + ", enable = " + enable);

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(final ElementFactory eleFactory) {
                // Uses the same pre-check wrapper as updateDeviceUse with a different code. Here
                // the int returned by updateEnable is used directly as the result.
                new UpgradePreCheckTask(context, 1200001005) {

                    @Override
                    public void run() {
                        end = true;
                        ClientTaskHelper.handleIntResult(eleFactory.getPrintService().updateEnable(printerId, enable), callback);
                    }
                }.doTask();
            }
        });
    }

    @Override
    public void updatePrinter(final PrinterConfigData configData, final PosCallback<String> callback){

        if(configData == null){
            AppLog.info(TAG, "updatePrinter 传入参数PrinterConfigData为null，请求取消");
            return;
        }

        if(callback == null){
            AppLog.info(TAG, "updatePrinter 没有传入PosCallback，请求取消");
            return;
        }

        PrintLog.d(TAG, "updatePrinter - configData = " + FormatUtils.toString(configData));

        // Mirrors addPrinter, but calls updatePrinter on the converted TO and uses its own success
        // text.
        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                PrinterTO printerTO = PrintConverter.toPrinterTO(configData);
                ClientTaskHelper.handleStringResult(eleFactory.getPrintService().updatePrinter(printerTO), "修改配置成功！", callback);
            }
        });

    }

}
