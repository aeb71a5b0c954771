/*
 * Dialog that moves an order to another table (mode 1) or merges it with one (mode 2). show asks
 * for the target table name. onClicked sends a mode-specific registry event and, on confirm,
 * queues this page as a client task, whose doTask calls the order service for the change or the
 * merge. Success shows a toast, refreshes the order food view and returns to the home tab after a
 * pause; failure shows the error message. Other mode values get empty titles and no service call.
 */
package unnamed;

public class TableChangePage implements ClickCallback, UpgradeTaskCallback {
    public final ModuleRegistry2 host;
    public final int mode;
    public final TableOrderInfo info;
    /**
     * Set by show and read in doTask, so show must run before the task is queued.
     */
    public WrapperView tableBar;

    public TableChangePage(ModuleRegistry2 ctx, TableOrderInfo info, int mode) {
        this.host = ctx;
        this.mode = mode;
        this.info = info;
    }

    public void show() {
        tableBar = showTableInput(host, "目标桌台", buttonTitle(), "操作桌台：" + this.info.getDisplayName(), this);
    }

    /**
     * Shows the dialog that asks for a table by name beside the label (OpTableDialog asks for the
     * table to operate on with it); the typed name is read from the returned bar.
     */
    public static WrapperView showTableInput(ModuleRegistry2 host, String label, String title, String message, ClickCallback callback) {
        ViewFactory vf = host.getHost();

        ModeView pnl = vf.newLineLayout();

        LayoutParams lp1 = new LayoutParams(vf, 250, 50);
        lp1.setMarginsFrom(vf, 10, 0, 20, 0);

        PanelBuilder titleHolder = vf.createPanel();
        ControllerView titleLabel = vf.createText(label, Color.WHITE, 18);
        titleHolder.insertChild(titleLabel, new LayoutParams(16));

        TextStyle s = vf.createTextStyle(20);
        InputField et = WrapperView.create(vf, s);
        WrapperView tableBar = new WrapperView(vf, s, 10, et);

        titleHolder.insertChild(tableBar.getView(), lp1);

        LayoutParams lp0 = new LayoutParams(-2, -2);
        lp0.setGravity(17);
        pnl.insertChild(titleHolder, lp0);

        pnl.pack();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(host.getMainView(), title, pnl);
        dialog.setSpacing(40);
        // The panel is refreshed and repainted after the dialog is shown, and the returned bar is
        // where the typed table name is read later.
        dialog.showSizedWithMessage(600, 310, callback, message);
        pnl.refresh();
        pnl.repaint();
        return tableBar;
    }

    public final String buttonTitle() {
        switch (mode) {
            case 1:
                return "换  台";
            case 2:
                return "并  台";
        }
        return "";
    }

    @Override
    public int doTask(ElementFactory el, int taskId) {
        int rs = 0;
        String fromNo = this.info.getDisplayName();
        String tableName = tableBar.getOwnerText();
        // Only merge mode checks for the reopened suffix; the refusal shows a message and returns
        // 0 without calling the service.
        if (isMergeMode() && tableName.endsWith("-反结")) {
            // reopt_tab no merge
            host.getMainView().showMessage("反结台不能" + modeLabel() + "!");
            return 0;
        }

        // Any other mode leaves rs at 0.
        switch (mode) {
            case 1:
                rs = changeTable(el, fromNo, tableName);
                break;
            case 2:
                rs = mergeTable(el, fromNo, tableName);
                break;
        }
        return rs;
    }

    public final void handleReverseOrder(ElementFactory el) {
        // Only orders whose id ends with "-反结" get this step, and only when there are join tables:
        // the tables and join tables are then loaded again (bindDetails).
        if (!this.info.getOrderId().endsWith("-反结")) {
            return;
        }
        ProductInfo2[] selProducts = this.host.getTable().getAllNodes();

        // With no nodes in the host table the details are not reloaded.
        if (selProducts == null || selProducts.length == 0) {
            return;
        }
        this.host.getTable().bindDetails(el, null);
    }

    /**
     * verifyPair gets the order's display name and the typed table name. The reopened-order reload
     * runs before the toast whatever the result, and the method returns 0 once it has handled the
     * result itself.
     */
    public final int changeTable(ElementFactory el, String fromNo, String tableName) {
        int rsp = el.getOrderService()
            .verifyPair(fromNo, tableName);
        // Codes accepted by isSupportedCode skip the reload, toast and event and go back to the
        // caller.
        if (el.isSupportedCode(rsp)) {
            return rsp;
        }
        handleReverseOrder(el);
        boolean ok = rsp == 0;

        host.getMainView().showToast(ok ? "换台成功！" : ErrorMessages.getErrorMessage(rsp));
        if (ok) {
            OrderFoodView refresh = host.getOrderFoodView();
            refresh.refresh();
            finishAfterDelay();
        } else {
            IdRegistry.registryEntry054.send();
        }
        return 0;
    }

    /**
     * Like changeTable but through updateText, and without the reopened-order reload; doTask
     * passes the display name as orderId.
     */
    public final int mergeTable(ElementFactory el, String orderId, String tableName) {
        int rsp = el.getOrderService().updateText(orderId, tableName);
        if (el.isSupportedCode(rsp)) {
            return rsp;
        }
        boolean ok = rsp == 0;
        host.getMainView().showToast(ok ? "并台成功！" : ErrorMessages.getErrorMessage(rsp));
        if (ok) {
            OrderFoodView refresh = host.getOrderFoodView();
            refresh.refresh();
            finishAfterDelay();
        } else {
            IdRegistry.registryEntry053.send();
        }
        return 0;
    }

    public final void finishAfterDelay() {
        // This blocks the calling thread for one second, so the success toast stays up before the
        // main view goes back to the tables.
        IoUtils.sleepQuietly(1000L);
        host.getMainView().showHomeTab();
    }

    public final boolean isMergeMode() {
        return mode == 2;
    }

    public final String modeLabel() {
        switch (mode) {
            case 1:
                return "换台";
            case 2:
                return "并台";
        }
        return "";
    }

    @Override
    public void onCancelUpgradePermission(int taskResult) {
    }

    /**
     * Confirm and cancel each send their own event per mode; only confirm queues the task, and
     * true is returned either way.
     */
    @Override
    public boolean onClicked(boolean ok) {
        switch (mode) {
            case 1:
                if (ok) {
                    IdRegistry.registryEntry006.send();
                } else {
                    IdRegistry.registryEntry008.send();
                }
                break;
            case 2:
                if (ok) {
                    IdRegistry.registryEntry058.send();
                } else {
                    IdRegistry.registryEntry061.send();
                }
                break;
        }

        if (ok) {
            host.getClientTask().addItem(this);
        }
        return true;
    }
}
