/*
 * Builds the popup shown when a table calls for service: a fixed-height header bar with a title
 * and a close button, above a body holding one text button that names the calling table. getView
 * assembles the tree on its first call and caches it, so the table's display name is read once and
 * later calls return the same view. Clicks from both buttons come back to onClick, which closes
 * the popup for id 1 and ignores every other id.
 */
package unnamed;

public class CallServiceView implements ClickListener3, ViewProvider2 {
    public final AutoClosePopup dialog;   // 弹窗容器（可关闭）
    public final ModuleRegistry2 host;     // 全局功能注册器，提供视图工厂等
    public final ShoutMessage table;       // 当前餐台对象，包含呼叫信息
    /**
     * Root of the built tree; null until the first getView call, then reused.
     */
    public View2 view;

    public CallServiceView(ModuleRegistry2 hport, AutoClosePopup popup, ShoutMessage info2) {
        this.dialog = popup;
        this.host = hport;
        this.table = info2;
    }

    /**
     * Returns a padded text button tagged with actionId, the value onClick switches on, and routes
     * its clicks to this object.
     */
    public final View2 createActionButton(ViewFactory viewHelper, TextStyle style, Color color,
                                   String text, int actionId) {
        ControllerView button = viewHelper.createButton(text, style);
        button.setId(actionId);
        button.setPadding(12, 12, 12, 12);
        button.setClickListener(this);
        button.setTextColor(color);
        return button;
    }

    @Override // unnamed.ViewProvider2
    public View2 getView() {
        // The whole tree is built only here, so changes to table after the first call do not show
        // in the view.
        if (this.view == null) {
            ViewFactory vh = this.host.getHost();
            PanelBuilder container = vh.createLinearPanel();
            container.pack();
            this.view = container;
            PanelBuilder headerBar = vh.createFramePanel();
            headerBar.setSpacing(-2894874);
            PanelBuilder body = vh.createFramePanel();
            headerBar.pack();
            container.insertChild(headerBar, new LayoutParams(-1, vh.dpToPx(50)));
            LayoutParams bodyParam = new LayoutParams(-1, 0);
            bodyParam.setWeight(1);
            container.insertChild(body, bodyParam);

            Color titleColor = new Color(-12040614);
            headerBar.insertChild(vh.createLabel("呼叫信息", titleColor, 22), new LayoutParams(17));
            SelectableView closeBtn = ConfirmDialogView2.createCloseButton(vh);
            View2 closeView = closeBtn.getView();
            LayoutParams closeParam = ConfirmDialogView2.closeButtonParams(vh);
            closeParam.setMarginsFrom(vh, 0, 8, 8, 0);
            headerBar.insertChild(closeView, closeParam);
            closeBtn.setClickListener(this);
            closeBtn.setState(1);

            PanelBuilder messagePanel = vh.createLinearPanel();

            // Tagged with id 2, which onClick leaves to its default branch, so a click on this
            // button keeps the popup open.
            View2 ignoreBtn = createActionButton(vh, vh.createTextStyle(1, 18), titleColor,
                    this.table.getTableDisplayName() + "呼叫服务", 2);
            messagePanel.add(ignoreBtn);

            body.insertChild(messagePanel, new LayoutParams(17));
        }
        return this.view;
    }

    @Override // unnamed.ClickListener3
    public void onClick(View2 v) {
        switch (v.getId()) {
            case 1:
                this.dialog.close();
                return;
            default:
                return;
        }
    }
}
