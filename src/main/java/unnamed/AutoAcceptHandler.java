/*
 * Shows a confirm dialog about auto-accepting orders and acts on the user's choice. It records a
 * metric, copies the page's order config with a new auto-order mode and hands the copy to the
 * client task as a ConditionalTask listener. The handler is its own ClickCallback, so
 * showAutoAcceptNotice passes this to showConfirmDialog and the dialog later calls back into
 * onClicked with the user's choice.
 */
package unnamed;

public class AutoAcceptHandler implements ClickCallback {
    public final OutOrderView2 page;

    public AutoAcceptHandler(OutOrderView2 page) {
        this.page = page;
    }

    public void showAutoAcceptNotice() {
        final String content = "为避免订单遗漏以及收款错误，我们建议收款订单手动确认处理。";
        String title = "自动接单说明";
        showConfirmDialog(title, content, 600, 300, this);
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        if (confirmed) {
            TrackingKeys.ecoF3MetricKey2.send();
        } else {
            TrackingKeys.ecoF3MetricKey3.send();
        }
        // Works on a copy rather than the page's own config; a confirmed click sets mode 1 and any
        // other click sets mode 3.
        AutoOrderConfig autoAcceptConfig = page.getConfig().copy();
        int i = 3;
        if (confirmed) {
            i = 1;
        }
        autoAcceptConfig.setAutoOrder(i);
        ModuleRegistry2 context = page.getContext();
        context.getClientTask().addListener(new ConditionalTask(page, autoAcceptConfig));
        return true;
    }

    public void showConfirmDialog(String title, String content, int dialogWidth, int dialogHeight, ClickCallback callback) {
        ModuleRegistry2 context = page.getContext();
        ViewFactory host = context.getHost();
        PanelBuilder panel = host.createPanel();
        TextStyle style = host.createTextStyle(18);
        View2 view;
        // Content with a newline after its first character is split into one label per line, each
        // with 5 units of top and bottom margin. The notice text shown here has no newline, so it
        // takes the single-label path.
        if (content.indexOf('\n') > 0) {
            view = host.createModeView();
            String[] split = content.split("\n");
            String[] array = split;
            for (int j = 0; j < array.length; ++j) {
                ControllerView label = host.createLabel(array[j], style);
                LayoutParams layoutParams = new LayoutParams(1);
                layoutParams.setMargins(0, 5, 0, 5);
                ((ModeView)view).addChild(label, layoutParams);
            }
        }
        else {
            view = host.createLabel(content, style);
        }
        LayoutParams layoutParams2 = new LayoutParams();
        layoutParams2.setGravity(17);
        panel.insertChild(view, layoutParams2);
        TrackingKeys.ecoF3PvKey.send();
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), title, panel);
        dialog.setButtonTexts("全部自动接单", "仅线上支付自动接单");
        dialog.setShowCloseButton(true);
        dialog.setOnDismiss(TrackingKeys.ecoF3PdKey);
        dialog.setOnCancel(TrackingKeys.ecoF3MetricKey1);
        dialog.showSized(dialogWidth, dialogHeight, callback);
    }

}
