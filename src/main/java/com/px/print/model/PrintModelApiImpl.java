/*
 * Loads, tests and saves print templates through the print service, using tasks queued on the
 * context's client task. getAllPrintModel fetches the full template list and turns it into a
 * PrintReceiptVO grouped by receipt kind, while getAllPrintSettings takes the default VO from
 * PrintDataController and lays the service's per-type settings over it. printTest and
 * savePrintReceipt each send one setting and map the resulting status code onto the
 * ResultCallback. The three UpgradeTaskCallback tasks return a code to the task runner and pass
 * cancelled upgrade permissions on to the optional UpgradePermissionCallback, and callbacks run
 * through UiHelper.runInUiThread or the host's runOnUiThread.
 */
package com.px.print.model;

import com.px.print.PosCallback;
import com.px.print.PrintInit;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.to.PrintTestTO;
import com.px.print.util.UiHelper;
import com.px.print.vo.PrintReceiptVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.ModuleRegistry2;
import unnamed.ResultCallback;
import unnamed.TaskHandler;
import unnamed.UpgradePermissionCallback;
import unnamed.UpgradeTaskCallback;

public class PrintModelApiImpl
        implements PrintModelApi {

    /**
     * Taken from the PrintInit singleton at construction; this class uses both its client task
     * queue and its host.
     */
    public ModuleRegistry2 mContext;

    public static final String TAG = "PrintModelApiImpl";
    /**
     * Passed to onSuccess when savePrintReceipt succeeds.
     */
    public static final String saveReceiptSuccess = "保存打印模板成功";

    public PrintModelApiImpl() {
        this.mContext = PrintInit.getInstance().getContext();
    }

    /**
     * Indexes every receipt by name, where a later duplicate name replaces the earlier one, and
     * sorts the names into three lists by printer type: CASHIER, KITCHEN, and any other type into
     * the label list. The LinkedHashMap keeps the three kinds in that insertion order. For
     * example, A of cashier type, B of kitchen type and C of another type give {cashier:[A],
     * kitchen:[B], label:[C]} with current name A. The list must hold at least one CASHIER
     * receipt, because the current name is the first of them and get(0) throws on an empty list.
     */
    private PrintReceiptVO convertTO2VO(List<PrintReceiptTO> printReceiptTOList) {
        PrintReceiptVO printReceiptVO = new PrintReceiptVO();
        List<String> cashierReceipts = new ArrayList<>();
        List<String> kitchenReceipts = new ArrayList<>();
        List<String> labelReceipts = new ArrayList<>();
        Map<String, PrintReceiptTO> receiptMap = new HashMap<>();
        for (PrintReceiptTO receiptTO : printReceiptTOList) {
            receiptMap.put(receiptTO.getName(), receiptTO);
            if (receiptTO.getPrinterType() == PrinterEnum.Type.CASHIER.getValue()) {
                cashierReceipts.add(receiptTO.getName());
            } else if (receiptTO.getPrinterType() == PrinterEnum.Type.KITCHEN.getValue()) {
                kitchenReceipts.add(receiptTO.getName());
            } else {
                labelReceipts.add(receiptTO.getName());
            }
        }
        LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();
        map.put("前台小票", cashierReceipts);
        map.put("后厨小票", kitchenReceipts);
        map.put("不干胶标签", labelReceipts);
        printReceiptVO.setMReceiptTOMap(receiptMap);
        printReceiptVO.setReceiptKindMap(map);
        printReceiptVO.setCurrentName(cashierReceipts.get(0));
        return printReceiptVO;
    }

    /**
     * 处理增量打印数据
     */
    private PrintReceiptVO dealSettingData(PrintReceiptVO printReceiptVO, PrintReceiptSettingTO[] array) {
        // The VO is changed in place and returned: the receipts in its type map get new settings,
        // and its name map is refreshed from them.
        Map<Integer, PrintReceiptTO> mTypeMap = printReceiptVO.getMTypeMap();
        Map<String, PrintReceiptTO> mReceiptTOMap = printReceiptVO.getMReceiptTOMap();
        Map<Integer, List<PrintReceiptSettingTO>> receiptSettingMap = new HashMap<>();
        // Groups the settings by type and keeps array order within each group; for example, s1 of
        // type 1, s2 of type 2 and s3 of type 1 give {1:[s1,s3], 2:[s2]}.
        for (PrintReceiptSettingTO printReceiptSettingTO : array) {
            if (receiptSettingMap.get(printReceiptSettingTO.getType()) != null) {
                List<PrintReceiptSettingTO> printReceiptSettingTOList = receiptSettingMap.get(printReceiptSettingTO.getType());
                printReceiptSettingTOList.add(printReceiptSettingTO);
            } else {
                List<PrintReceiptSettingTO> printReceiptSettingTOList = new ArrayList<>();
                printReceiptSettingTOList.add(printReceiptSettingTO);
                receiptSettingMap.put(printReceiptSettingTO.getType(), printReceiptSettingTOList);
            }
        }
        if (!CollectionUtils.isEmpty(receiptSettingMap)) {
            for (Integer key : receiptSettingMap.keySet()) {
                List<PrintReceiptSettingTO> printReceiptSettingTOList = receiptSettingMap.get(key);
                PrintReceiptSettingTO[] printReceiptSettingTOS = printReceiptSettingTOList.toArray(new PrintReceiptSettingTO[0]);
                // A group replaces the whole settings array for its type; types with no incoming
                // settings keep the settings they had.
                mTypeMap.get(key).setSettings(printReceiptSettingTOS);
            }
        }
        // Re-keys every receipt in the type map by name, so the name map points at the same
        // updated objects and overwrites entries that have the same name.
        for (PrintReceiptTO printReceiptTO : mTypeMap.values()) {
            mReceiptTOMap.put(printReceiptTO.getName(), printReceiptTO);
        }
        return printReceiptVO;
    }

    @Override
    public void getAllPrintModel(final ResultCallback<PrintReceiptVO> callback, final UpgradePermissionCallback permissionCallback) {
        mContext.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory kd, int reqRetryMax) {
                PrintReceiptTO[] receiptTOArray = kd.getPrintService().getReceiptTOs();
                // The status is read through getCount after the fetch. A zero status with a null
                // array still counts as a failure and calls onError with 0.
                final int err = kd.getCount();
                if (err != 0 || receiptTOArray == null) {
                    UiHelper.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(err, "获取打印模板数据失败" + ErrorMessages.getErrorMessage(err));
                        }
                    });
                    // The code goes back to the task runner, and it is 0 on success.
                    return err;
                }
                // Arrays.asList wraps the array without copying it, so convertTO2VO sees the
                // service's array as it is when the UI runnable runs.
                final List<PrintReceiptTO> printReceiptTOList = Arrays.asList(receiptTOArray);
                UiHelper.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(convertTO2VO(printReceiptTOList));
                    }
                });
                return err;
            }

            @Override
            public void onCancelUpgradePermission(int times) {
                // permissionCallback may be null, and in that case the cancel notice is dropped.
                if (permissionCallback != null) {
                    permissionCallback.onCancelUpgradePermission(times);
                }
            }
        });
    }

    @Override
    public void getAllPrintSettings(final ResultCallback<PrintReceiptVO> callback) {
        // Unlike the other fetches, this one uses addListener with a TaskHandler, so no code is
        // returned to the task runner.
        mContext.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                final PrintReceiptSettingTO[] array = kd.getPrintService().getSettingTOs();
                int err = kd.getCount();
                if (err == 0 && array != null) {
                    //处理增量打印数据
                    PrintReceiptVO printReceiptVO = PrintDataController.getInstance().getDefaultPrintData();
                    if (printReceiptVO != null) {
                        PrintReceiptVO result = dealSettingData(printReceiptVO, array);
                        // Success is delivered through the host's runOnUiThread, while failures go
                        // through UiHelper.runInUiThread.
                        mContext.getHost().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                } else {
                    // Reached when the status is nonzero or the array is null; with a null array
                    // and status 0, onError receives 0.
                    UiHelper.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(err, "获取打印模板增量数据失败" + ErrorMessages.getErrorMessage(err));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void printTest(final PrintTestTO printTestTO, final ResultCallback callback, final UpgradePermissionCallback permissionCallback) {
        mContext.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory kd, int reqRetryMax) {
                final int err = kd.getPrintService().printTest(printTestTO.getPrintReceiptSettingTO(), printTestTO.getPrinterId(), printTestTO.getCount(), printTestTO.getJson());
                // Codes that kd.isSupportedCode flags go back to the task runner without touching the
                // callback. Any other code reaches onSuccess or onError, and the task then reports
                // 0.
                if (kd.isSupportedCode(err)) {
                    return err;
                }
                UiHelper.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (err == 0) {
                            // onSuccess receives the status code 0 itself rather than a message.
                            callback.onSuccess(err);
                        } else {
                            callback.onError(err, ErrorMessages.getErrorMessage(err));
                        }
                    }
                });
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int times) {
                if (permissionCallback != null) {
                    permissionCallback.onCancelUpgradePermission(times);
                }
            }
        });
    }

    @Override
    public void savePrintReceipt(final PrintReceiptSettingTO printReceiptTO, final ResultCallback callback, final UpgradePermissionCallback permissionCallback) {
        mContext.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory kd, int reqRetryMax) {
                final int err = kd.getPrintService().savePrintReceipt(printReceiptTO);
                // Same pattern as printTest: codes flagged by isSupportedCode return to the task
                // runner without touching the callback, and any other code is answered through
                // UiHelper before the task returns 0.
                if (kd.isSupportedCode(err)) {
                    return err;
                }
                UiHelper.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (err == 0) {
                            callback.onSuccess(saveReceiptSuccess);
                        } else {
                            callback.onError(err, ErrorMessages.getErrorMessage(err));
                        }
                    }
                });
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int times) {
                if (permissionCallback != null) {
                    permissionCallback.onCancelUpgradePermission(times);
                }
            }
        });
    }

    @Override
    public void getPrintReceiptType(final PosCallback<List<PrintReceiptTO>> callback) {

    }
}
