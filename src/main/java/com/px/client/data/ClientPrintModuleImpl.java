/*
 * Keeps a cached copy of the client's printers, print categories and printer states, and answers
 * lookups and cash-box requests from that cache. updatePrintData fills the cache, first from a
 * DataAccessor group and otherwise by querying the print service and client; every refresh
 * recomputes the overall printer-ready flag on the main view. init must run before
 * onAllModuleAdded, because the listeners registered there use the stored module manager to merge
 * pushed printer states and, on event 101, queue a client task that reloads everything. Opening
 * the cash box picks a printer matching this device or its places, falls back to the device's
 * direct cash box set, and may go through a permission dialog first.
 */
package com.px.client.data;

import android.os.Build;

import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.AndroidBrand;
import unnamed.ErrorMessages;
import unnamed.PrintState;
import unnamed.ElementFactory;
import com.px.client.data.print.PrintTaskListener;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.ClientPrintModule;
import com.px.client.module.PxClientModuleManager;
import unnamed.CashBoxSet;
import com.px.cloud.db.PrintCategory;
import unnamed.DataAccessor;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.tool.AidlPrintTool;
import com.px.print.tool.VellerelPrintTool;
import unnamed.DeviceInfo;
import com.px.view.uis.CheckOpenMoneyBoxDialog;

import java.util.ArrayList;
import java.util.List;

public class ClientPrintModuleImpl implements ClientPrintModule {
    private static final String TAG = "ClientPrintModuleImpl";
    /**
     * Printers whose memo does not start with "kitchenPrinter" when loaded through readGroupData;
     * null until the first load. Readers copy the reference to a local once, so a reload that
     * replaces the field does not change the array they are walking.
     */
    private Print[] prints;
    private PrintCategory[] printCategories;
    /**
     * State records matched to printers by id; addOrModifyPrintState replaces or appends entries,
     * and any nonzero state makes updatePrintState report false.
     */
    private PrintState[] printSatates;
    /**
     * Created on the first permission check and reused afterwards, with its error code reset on
     * each call.
     */
    private CheckOpenMoneyBoxDialog upgradePermissionDialog;
    private PxClientModuleManager context;

    /**
     * Returns the cached array itself, which is null before any data has been loaded.
     */
    @Override
    public Print[] listPrint() {
        return prints;
    }

    @Override
    public PrintCategory[] listPrintCategory() {
        return printCategories;
    }

    /**
     * Flattens every non-null detail of every non-null printer into a new list and stamps each
     * detail with its owning printer's name. The stamping changes the shared detail objects on
     * every call. For example, printers A with two details and B with one give three entries,
     * named A, A, B. Returns an empty list when nothing is cached.
     */
    @Override
    public List<PrintDetail> listPrintDetail() {
        ArrayList<PrintDetail> ret = new ArrayList<>();
        Print[] mprints = prints;
        if (mprints != null) {
            for (int i = 0; i < mprints.length; i++) {
                Print print = mprints[i];
                if (print != null) {
                    PrintDetail[] details = print.getPrints();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            PrintDetail detail = details[j];
                            if (detail != null) {
                                detail.setName(print.getName());
                                ret.add(detail);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns false only when dataGroup is null, which sends updatePrintData to its fallback. A
     * group with no printers still stores an empty array and returns true. Categories come from
     * slot 14, one of the slots requested by the reload task in onAllModuleAdded.
     */
    private boolean readGroupData(DataAccessor dataGroup) {
        boolean result = false;
        if (dataGroup != null) {
            Print[] mPrints = dataGroup.getPrints();
            ArrayList<Print> pList = new ArrayList<>();
            if (mPrints != null && mPrints.length >0) {
                for (Print p : mPrints) {
                    // kitchen printers are not managed by this module
                    if (!p.getMemo().startsWith("kitchenPrinter")) {
                        pList.add(p);
                    }
                }
            }
            Print[] printArray = pList.toArray(new Print[]{});
            if (printArray != null){
                this.prints = printArray;
                this.printSatates = dataGroup.getPrintStates();
                this.printCategories = dataGroup.getArray(14, PrintCategory.READER);
                updatePrintState();
                result = true;
            }
        }
        return result;
    }

    /**
     * The fallback asks the print service for printers starting at 0 with Integer.MAX_VALUE as the
     * upper limit. It takes these printers without the kitchen-printer filter used on the group
     * path.
     */
    @Override
    public void updatePrintData(ElementFactory pc,DataAccessor dataGroup) {
        if (!readGroupData(dataGroup)) {
            Print[] mprints = pc.getPrintService().listPrints(0, Integer.MAX_VALUE);
            prints = mprints;
            PrintState[] mPrintSatates = pc.getPrintClient().getPrintState();
            printSatates = mPrintSatates;
            printCategories = pc.getPrintClient().listAllPrintCategory();
            updatePrintState();
        }
    }
    /**
     * Stores the manager for the listeners and cash-box code; a manager that is not a
     * PxClientModuleManager makes the cast throw ClassCastException.
     */
    @Override
    public int init(ModuleManager mm) {
        context = (PxClientModuleManager) mm;
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
    }

    @Override
    public String getType() {
        return "Print";
    }

    @Override
    public String getName() {
        return "打印机";
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {
        // Each pushed state is converted, merged by id into the cached states and followed by a
        // recompute of the ready flag. Null payloads are ignored.
        context.getClientEventModule().addListener(157, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable data) {
                if (data != null) {
                    // The server pushes the 2.28 record, in the program's PrintState layout.
                    PrintState state = PrintState.PROTOTYPE.readObject(((com.px.client.PrintState) data).toAo());
                    addOrModifyPrintState(state);
                    updatePrintState();
                }
            }
        });
        // One listener instance receives both setting changes and event 98.
        PrintTaskListener printTaskListener = new PrintTaskListener(context);
        context.getClientSetModule().addSetChangeListener(printTaskListener);
        context.getClientEventModule().addListener(98, printTaskListener);
        // The reload runs inside a client task, which supplies the ElementFactory that
        // updatePrintData needs; it requests accessor slots 12, 13 and 14.
        context.getClientEventModule().addListener(101,
                new ClientEventListener() {
                    @Override
                    public void dataChanged(int type, int action, int cid, Saveable data) {
                        if (data != null) {
                            context.getClientTaskModule().addClientTask(new TaskHandler() {
                                @Override
                                public void doTask(ElementFactory pc) {
                                    DataAccessor dataGroup = pc.getReaderDevice().getAccessor(new int[]{
                                            12, 13,
                                            14
                                    });
                                    updatePrintData(pc, dataGroup);
                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Replaces the entry with the same id in place and stops at the first match; otherwise the
     * state is appended through state.add. For example, with states [3, 5], an incoming id 5
     * overwrites element 1, while id 7 yields three entries.
     */
    private void addOrModifyPrintState(PrintState state) {
        PrintState[] mPrintSatates = printSatates;
        int id = state.id;
        if (mPrintSatates != null) {
            for (int i = 0; i < mPrintSatates.length; i++) {
                if (mPrintSatates[i].id == id) {
                    mPrintSatates[i] = state;
                    return;
                }
            }
            printSatates = state.add(printSatates, Integer.MAX_VALUE, state);
        } else {
            printSatates = new PrintState[]{state};
        }
    }

    /**
     * Reports true when there are no states or every state is 0, and false as soon as one nonzero
     * state is found. For example, states [0, 2, 0] give false after checking the second entry.
     */
    private void updatePrintState() {
        PrintState[] mPrintSatates = printSatates;
        if (mPrintSatates != null) {
            for (int i = 0; i < mPrintSatates.length; i++) {
                if (mPrintSatates[i].state != 0) {
                    context.getMainViewModule().updatePrintSate(false);
                    return;
                }
            }
        }
        context.getMainViewModule().updatePrintSate(true);
    }

    /**
     * Searches in two passes and returns null when neither finds anything. The first pass returns
     * the first printer with an open-box detail whose place is allowed. If a device user exists,
     * the allowed places are only its device id; otherwise they are the configured place names,
     * and a null list lets any place match. The second pass accepts an open-box detail with an
     * empty place name.
     */
    private Print getOpenMoneyPrint() {

        Print[] mprints = prints;

        if (mprints != null) {

            DeviceInfo devUser = context.getClientSetModule().getDevUser();

            String[] clientf;
            if (devUser == null) {
                clientf = context.getClientSetModule().getPrintPlaceNames();
            } else {
                clientf = new String[]{devUser.getDevId()};
            }
            for (int i = 0; i < mprints.length; i++) {
                Print print = mprints[i];
                if (print != null) {
                    PrintDetail[] details = print.getPrints();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            PrintDetail detail = details[j];
                            if (detail != null && detail.isOpenBox() && (clientf == null || ArrayTool.findObj(clientf, detail.getPlaceName()) >= 0)) {
                                return print;
                            }
                        }
                    }
                }
            }

            // fall back to a cash box printer without a place
            for (int i = 0; i < mprints.length; i++) {
                Print print = mprints[i];
                if (print != null) {
                    PrintDetail[] details = print.getPrints();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            PrintDetail detail = details[j];
                            if (detail != null && detail.isOpenBox() && StringTool.isEmpty(detail.getPlaceName())) {
                                return print;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gives up with an optional toast when there is no cached cash-box printer and the direct
     * cash-box set is absent or not managed. Otherwise the attempt runs as a client task. The task
     * returns -1 when no printer was resolved. It returns the raw code only when
     * pc.isSupportedCode accepts it. Any other failure is shown as a toast if showErr is set and
     * then reported as 0.
     */
    @Override
    public void openMoneyBox(final boolean showErr) {
        final Print printer = getOpenMoneyPrint();
        final CashBoxSet printDriectCashBox = context.getDeviceModule().getAIDLDirectCashBoxSet();
        if (printer == null // 没有server声明，不允许开钱箱
                && (printDriectCashBox == null || // 没有AIDL声明，不允许开钱箱
                !printDriectCashBox.isInManage()) // 关闭管理,不允许开钱箱
                ) {
            if (showErr) {
                context.getMainViewModule().showToast("未配置开钱箱打印机");
            }
            return;
        }

        // A cached printer wins; otherwise the direct set's print is used, and it may be null,
        // which leads the task to return -1.
        final Print print = printer != null ? printer : (printDriectCashBox != null ? printDriectCashBox.print : null);
        context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory pc, int action) {
                int err = -1;
                if (print != null) {
                    // id 99999 is the device's directly attached cash box
                    if (print.getId() == 99999 && printDriectCashBox.isInManage()) {
                        String brand = Build.BRAND;
                        if (AndroidBrand.isSunmiCashBox(brand)) {
                            err = AidlPrintTool.aidlDirectOpenCashBox(context.getUiBuilder().getAndroidContext(), null);
                            // Sunmi devices get exactly one retry when the first call returns
                            // 10261.
                            if (err == 10261) {
                                err = AidlPrintTool.aidlDirectOpenCashBox(context.getUiBuilder().getAndroidContext(), null);
                            }
                        } else if (AndroidBrand.isVellerel(brand)) {
                            // Vellerel reports only success or failure, so a failure is mapped to
                            // 10261, the same code as an unsupported brand.
                            if (VellerelPrintTool.openBox(context.getUiBuilder().getAndroidContext())) {
                                err = 0;
                            } else {
                                err = 10261;
                            }
                        } else {
                            err = 10261;
                        }
                    } else {
                        // Every other printer is opened through the print client by its id as a
                        // string.
                        err = pc.getPrintClient().openBox(String.valueOf(print.getId()));
                    }
                    boolean noPermission = pc.isSupportedCode(err);
                    if (!noPermission) {
                        if (err != 0) {
                            if (showErr) {
                                context.getMainViewModule().showToast("开钱箱失败," + ErrorMessages.getErrorMessage(err));
                            }
                        }
                        err = 0;
                    }
                }

                return err;
            }

            @Override
            public void onCancelUpgradePermission(int action) {
            }
        });
    }

    /**
     * Unlike openMoneyBox(boolean), the direct set is used here only when its print is non-null
     * and it is in manage. A money-box permission setting of 1 opens the permission dialog with
     * error 0 and type 1; any other value opens the box at once with error toasts enabled.
     */
    @Override
    public void openMoneyBox(ElementFactory pc) {
        Print printOrg = getOpenMoneyPrint();
        CashBoxSet set = context.getDeviceModule().getAIDLDirectCashBoxSet();
        Print print = printOrg != null ? printOrg : (set != null && set.print != null && set.isInManage()) ? set.print : null;
        if (print == null) {
            context.getMainViewModule().showToast("未配置开钱箱打印机");
        } else {
            int moneyBoxPermission = context.getClientSetModule().getRSet().getMoneyBoxPermission();
            if (moneyBoxPermission == 1) {
                checkOpenBoxPermission(0, 1, pc);
            } else {
                openMoneyBox(true);
            }
        }
    }

    /**
     * Returns the first cached printer owning a detail with this id, or null.
     */
    @Override
    public Print findPrintByDetailId(long detailId) {
        Print[] mprints = prints;
        if (mprints != null) {
            for (int i = 0; i < mprints.length; i++) {
                Print print = mprints[i];
                if (print != null) {
                    PrintDetail[] details = print.getPrints();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            PrintDetail detail = details[j];
                            if (detail != null && detail.getId() == detailId) {
                                return print;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Print findPrintById(long printId) {
        Print[] mprints = prints;
        if (mprints != null) {
            for (int i = 0; i < mprints.length; i++) {
                Print print = mprints[i];
                if (print != null) {
                    if (print.getId() == printId) {
                        return print;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Always returns false; the dialog receives this module through showOpenBox.
     */
    private boolean checkOpenBoxPermission(int err, int type, ElementFactory pc) {
        if (upgradePermissionDialog == null) {
            upgradePermissionDialog = new CheckOpenMoneyBoxDialog(context, pc);
        }
        upgradePermissionDialog.setErr(err);
        upgradePermissionDialog.showOpenBox(type, this);
        return false;
    }
}
