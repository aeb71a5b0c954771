/*
 * Implements the spare-printer use cases: listing, adding, changing and removing main-to-spare
 * pairings. Each method queues a TaskHandler on the registry's client task queue. Inside it, a
 * change is first sent to the print service, then the whole spare list is read back with
 * getSparePrinters and converted to a PrintSet. The int result and that fresh PrintSet go to
 * ClientTaskHelper together, so the callback can get the current pairings after the change.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.PrintLog;
import com.px.print.PrintSet;
import com.px.print.api.to.PrinterSpareTO;
import com.px.print.to.ModifySparePrintReq;
import com.px.print.util.ClientTaskHelper;
import com.px.print.util.FormatUtils;
import com.px.print.util.PrintConverter;

import unnamed.ElementFactory;
import unnamed.ModuleRegistry2;
import unnamed.PrintService;
import unnamed.TaskHandler;
import unnamed.UpgradePermissionCallback;

/**
 * <p>
 * 备用打印机管理功能用例实现类
 * </p>
 * 
 */
public class SparePrintClientImpl implements SparePrintCase{

    public static final String TAG = "PrintStateMainClientImpl";

    public ModuleRegistry2 context;

    public SparePrintClientImpl() {
        // The context is read once from the PrintInit singleton, so a context set later is not
        // seen here.
        context = PrintInit.getInstance().getContext();
    }

    @Override
    public void addSparePrint(final long srcPrintId, final long sparePrintId, final PosCallback<PrintSet> posCallback,UpgradePermissionCallback vc) {
        // A null callback ends the call after a log line. The printer ids are not checked.
        if (posCallback == null) {
            PrintLog.i(TAG, "addSparePrint 没有传入PosCallback，请求取消");
            return;
        }
        PrintLog.i(TAG, "addSparePrint - srcPrintId = " + srcPrintId + ", sparePrintId = " + sparePrintId);

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {

                int result = eleFactory.getPrintService().addSparePrint(srcPrintId, sparePrintId);

                // The list is read back after the add whatever the result was, so printSet shows
                // the state the service reports after the attempt, success or not.
                PrinterSpareTO[] printerSpareTOs = eleFactory.getPrintService().getSparePrinters();

                PrintSet printSet = PrintConverter.toPrintSet(printerSpareTOs);

                PrintLog.d(TAG, FormatUtils.toString(printerSpareTOs));
                PrintLog.d(TAG, FormatUtils.toString(printSet));

                // handleIntResult gets both the status and the refreshed set. For example, adding
                // spare 12 to main 3 passes the int from addSparePrint and a PrintSet built from
                // all spare records, not only the new pair.
                ClientTaskHelper.handleIntResult(result, printSet, posCallback);

            }
        });

    }

    @Override
    public void getSparePrinterList(final PosCallback<PrintSet> posCallback) {
        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {

                PrinterSpareTO[] printerSpareTOs = eleFactory.getPrintService().getSparePrinters();

                PrintSet printSet = PrintConverter.toPrintSet(printerSpareTOs);

                PrintLog.d(TAG, FormatUtils.toString(printerSpareTOs));
                PrintLog.d(TAG, FormatUtils.toString(printSet));

                // This is the read-only path: nothing is changed, so handleResult gets a failure
                // text and the set in place of an int status.
                ClientTaskHelper.handleResult("获取备用打印机列表失败", printSet, posCallback);
            }
        });
    }

    @Override
    public void modifySparePrint(final ModifySparePrintReq to, final PosCallback<PrintSet> posCallback,UpgradePermissionCallback vc) {

        // Both the request and the callback have to be non-null, and a missing one ends the call
        // after a log line.
        if (to == null) {
            PrintLog.i(TAG, "modifySparePrint 传入参数ModifySparePrintTO为null，请求取消");
            return;
        }

        if (posCallback == null) {
            PrintLog.i(TAG, "modifySparePrint 没有传入PosCallback，请求取消");
            return;
        }

        PrintLog.i(TAG, to.toString());

        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {

                PrintService printService = eleFactory.getPrintService();

                // The old pair (srcPrintId, sparePrintId) and the new pair (newSrcPrintId,
                // newSparePrintId) are sent together in one call.
                int result = printService.modifySparePrint(to.srcPrintId, to.sparePrintId, to.newSrcPrintId, to.newSparePrintId);

                // The spare list is re-read after the change, as in addSparePrint, so the callback
                // sees the pairings that result.
                PrinterSpareTO[] printerSpareTOs = eleFactory.getPrintService().getSparePrinters();

                PrintSet printSet = PrintConverter.toPrintSet(printerSpareTOs);

                PrintLog.d(TAG, FormatUtils.toString(printerSpareTOs));
                PrintLog.d(TAG, FormatUtils.toString(printSet));

                ClientTaskHelper.handleIntResult(result, printSet, posCallback);
            }
        });

    }

    @Override
    public void removeSparePrint(final long srcPrintId, final long sparePrintId, final PosCallback<PrintSet> posCallback) {
        PrintLog.i(TAG, "addSparePrint - srcPrintId = " + srcPrintId + ", sparePrintId = " + sparePrintId);
        context.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory eleFactory) {
                // The removal is followed by the same read-back and conversion, so the returned
                // PrintSet no longer depends on what the caller last held.
                int result = eleFactory.getPrintService().removeSparePrint(srcPrintId, sparePrintId);

                PrinterSpareTO[] printerSpareTOs = eleFactory.getPrintService().getSparePrinters();

                PrintSet printSet = PrintConverter.toPrintSet(printerSpareTOs);

                PrintLog.d(TAG, FormatUtils.toString(printerSpareTOs));
                PrintLog.d(TAG, FormatUtils.toString(printSet));

                ClientTaskHelper.handleIntResult(result, printSet, posCallback);
            }
        });
    }
}
