/*
 * Maps menu detail strings to StatusInfo codes and runs the matching action: a QR dialog, the home
 * tab, or printer clean-up. Clean-up codes 2 and 3 are not run at once. handleMenuId queues this
 * controller on the client task, and onTaskResult later receives an ElementFactory, then deletes
 * every printer or clears every printer's tasks and shows a toast. QR URLs join a host prefix
 * chosen from settings flags, a domain ending picked by the Ali environment flags, and the shop's
 * hotel id.
 */
package unnamed;

import com.px.print.Print;

import java.util.HashMap;

public class PrintMenuController implements TaskCallback {
    /**
     * Keyed by getDetail() of each entry, including the main-menu entry, which is not in
     * menuEntries.
     */
    public final HashMap<String, StatusInfo> menuItems = new HashMap<String, StatusInfo>(64);
    public final StatusInfo[] menuEntries;
    public final ModuleRegistry2 host;

    public PrintMenuController(ModuleRegistry2 host) {
        menuEntries = new StatusInfo[]{
                new StatusInfo(1, "显示预订二维码", "show preordain"),
                new StatusInfo(5, "显示手机点餐二维码", "show phoneOrder"),
                new StatusInfo(2, "删除所有打印机", "clear prints"),
                new StatusInfo(3, "删除所有打印任务", "clear printTasks")
        };
        this.host = host;
        for (int i = 0; i < menuEntries.length; i++) {
            StatusInfo item = menuEntries[i];
            menuItems.put(item.getDetail(), item);
        }
        // Code 8 can be reached by its key even though it is absent from menuEntries.
        StatusInfo mainMenu = new StatusInfo(8, "菜单", "show mainMenu");
        menuItems.put(mainMenu.getDetail(), mainMenu);
    }

    public void onMenuKey(final String key) {
        final StatusInfo entry = menuItems.get(key);
        // Unknown keys are ignored.
        if (null == entry) return;

        final int code = entry.getCode();
        handleMenuId(code);
    }

    public final void showReserveQr() {
        final String baseUrl = getBaseUrl();
        // Used for code 5. The domain ends in "com" unless either Ali environment flag is set, in
        // which case it ends in "cn". The table number is fixed at "001" in both the URL and the
        // dialog text.
        final String url = baseUrl + "dc.menuhost." + (!host.getSet().isAliEnv() && !host.getSet().isAli1Env() ? "com" : "cn") + ".example/?sid=6&hotelid=" + host.getSet().getShopConfig().getHotelId() + "&tn=" + "001";
        new QrCodeDialog(host, url, "餐台二维码", "餐台号：" + "001").show();
    }

    public final void showPreorderQr() {
        final String baseUrl = getBaseUrl();
        final String url = baseUrl + "dc.menuhost." + (!host.getSet().isAliEnv() && !host.getSet().isAli1Env() ? "com" : "cn") + ".example/?hotelid=" + host.getSet().getShopConfig().getHotelId() + "&reserve";
        new QrCodeDialog(host, url, "预订二维码", "").show();
    }

    /**
     * Returns false only for the queued codes 2 and 3, and true for every other code, including
     * unknown ones.
     */
    public boolean handleMenuId(final int code) {
        switch (code) {
            case 8:
                showOutOfService();//菜单条目
                break;
            case 1:
                showPreorderQr();//显示预定二维码
                break;
            case 5:
                showReserveQr();//显示点菜二维码
                break;
            case 2:
            case 3://清空打印机//清空打印任务
                // The code goes to the client task with this controller as the callback;
                // onTaskResult runs the clean-up for result types 2 and 3.
                host.getClientTask().insertEntry(this, code);
                return false;
        }
        return true;
    }

    public final void clearPrintTasks(ElementFactory taskContext) {
        clearPrintItems(taskContext, 3);
        host.getMainView().showToast("清空打印任务完成");
    }

    /**
     * Asks for all printers with the range 0 to Integer.MAX_VALUE. Mode 2 deletes each printer,
     * mode 3 clears each printer's tasks, and any other mode does nothing. A null array or null
     * entries are skipped.
     */
    public final void clearPrintItems(ElementFactory taskContext, int mode) {
        PrintService data = taskContext.getPrintService();
        Print[] items = data.listPrints(0, Integer.MAX_VALUE);
        if (null != items) {
            for (int i = 0; i < items.length; i++) {
                Print item = items[i];
                if (null == item) continue;

                switch (mode) {
                    case 2:
                        taskContext.getPrintService().deletePrinter(item.getId());
                        break;
                    case 3:
                        taskContext.getPrintService().clearTask(item.getId());
                        break;
                }
            }
        }
    }

    public String getBaseUrl() {
        return ("http://" + (host.getSet().isEnabledFlag() ?
                "pre." :
                host.getSet().isDevHost() ?
                        "dev." :
                        host.getSet().isAliEnv() ?
                                "ali." :
                                host.getSet().isAli1Env() ?
                                        "ali1." :
                                        "")

        );
    }

    public final void clearPrints(ElementFactory taskContext) {
        clearPrintItems(taskContext, 2);
        host.getMainView().showToast("清空打印机完成");
    }

    @Override
    public void onTaskResult(ElementFactory taskContext, int resultType) {
        switch (resultType) {
            case 2:
                clearPrints(taskContext);
                break;
            case 3:
                clearPrintTasks(taskContext);
                break;
        }
    }

    public final void showOutOfService() {
        host.getMainView().showHomeTab();
    }
}
