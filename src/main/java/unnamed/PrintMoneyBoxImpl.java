/*
 * Runs cash-drawer and printer requests against the print service on the registry's client task
 * queue and reports each outcome to a ResultCallback. Drawer listing, saving and deleting go
 * through addItem with an UpgradeTaskCallback: doTask returns a result code, and
 * onCancelUpgradePermission reports an error when the permission step is cancelled. Printer
 * listing uses execute with a plain TaskHandler and no permission check. Codes for which
 * isSupportedCode is true are reported with the no-permission message.
 */
package unnamed;

import com.px.print.api.to.PrintMoneyBoxTO;
import com.px.print.api.to.PrinterTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：钱箱实现类
 */
public class PrintMoneyBoxImpl implements PrinterMoneyBoxApi{
    @Override
    public void queryMoneyBoxes(ModuleRegistry2 appContext, final CallbackHost session, final ResultCallback<List<PrintMoneyBoxTO>> callback) {
        appContext.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory resolver, int retryCount) {

                // The session is handed to canAssign before the service is queried.
                appContext.getClientTask().canAssign(session, resolver);
                PrintMoneyBoxTO[] moneyBoxTOS = resolver.getPrintService().listMoneyBoxes();
                // The code checked is read from resolver.getCount() after the listing. On a match,
                // onError gets code 0, while doTask returns the code itself.
                int resultCode = resolver.getCount();
                if (resolver.isSupportedCode(resultCode)) {
                    callback.onError(0, "无权限");
                    return resultCode;
                }
                List<PrintMoneyBoxTO> list = new ArrayList<PrintMoneyBoxTO>();
                // A null or empty array gives an empty list, so onSuccess always receives a list.
                if (moneyBoxTOS != null && moneyBoxTOS.length > 0) {
                    list.addAll(Arrays.asList(moneyBoxTOS));
                }
                callback.onSuccess(list);
                return 0;
            }
            @Override
            public void onCancelUpgradePermission(int state) {
                callback.onError(0, "无权限");
            }
        });
    }

    @Override
    public void queryPrinters(ModuleRegistry2 appContext, final ResultCallback<List<PrinterTO>> callback) {
        appContext.getClientTask().execute(new TaskHandler() {
            @Override
            public void doTask(ElementFactory resolver) {
                // No permission handling here; a null or empty printer array also gives an empty
                // list.
                List<PrinterTO> list = new ArrayList<PrinterTO>();
                PrinterTO[] printerTOS = resolver.getPrintService().getPrinters();
                if(printerTOS != null && printerTOS.length > 0){
                    list.addAll(Arrays.asList(printerTOS));
                }
                callback.onSuccess(list);
            }
        });
    }

    @Override
    public void openMoneyBox(ModuleRegistry2 appContext, final PrintMoneyBoxTO box,final ResultCallback<Boolean> callback) {
        appContext.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory resolver, int retryCount) {
                // The box goes to saveMoneyBox. A permission code is checked first, then any other
                // nonzero code is an error whose message ends with the code; for example, 5
                // appends 5. Only 0 reaches onSuccess(true).
                int result = resolver.getPrintService().saveMoneyBox(box);
                if (resolver.isSupportedCode(result)) {
                    callback.onError(result, "无权限");
                    return result;
                }
                if (result != 0) {
                    callback.onError(result, "添加钱箱异常：" + result);
                    return result;
                }
                callback.onSuccess(true);
                return 0;
            }
            @Override
            public void onCancelUpgradePermission(int state) {
                // A cancelled permission step reports code 0 with the cancelled-permission
                // message.
                callback.onError(0, "取消权限");
            }
        });

    }


    @Override
    public void checkMoneyBox(ModuleRegistry2 appContext,final long boxId, final ResultCallback<Boolean> callback) {
        appContext.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory resolver, int state) {
                // Same checks as openMoneyBox, applied to deleteMoneyBox for the id. The returned
                // code is also the doTask result.
                int result = resolver.getPrintService().deleteMoneyBox(boxId);
                if (resolver.isSupportedCode(result)) {
                    callback.onError(result, "无权限");
                    return result;
                }
                if (result != 0) {
                    callback.onError(result, "删除钱箱异常：" + result);
                    return result;
                }
                callback.onSuccess(true);
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int state) {
                callback.onError(0, "取消权限");
            }
        });

    }
}
