/*
 * Shows a page-info label above a row of previous and next buttons in one vertical panel. Clicks
 * reach onClick, which calls reload on the attached list for id 1 and refresh for id 2.
 * refreshPageInfo recomputes the label and the buttons' enabled state from that list's visible
 * range and counts. Until setPageListener supplies a list, clicks only send the metric and
 * refreshPageInfo does nothing.
 */
package unnamed;

public class PageButtonView implements ClickListener3 {

    public final boolean compact;
    public final ModuleRegistry2 host;
    public ControllerView pageInfo;
    public SelectableView previousButton;
    public SelectableView nextButton;
    public DataListView2<?,?> pageListener;
    public final ModeView rootView;
    public String unitName = "道";

    public PageButtonView(ModuleRegistry2 host, CartStatus _unused, boolean compact) {
        // rootView must exist before buildLayout, which adds children to it; host and compact are
        // not read there, so they are assigned afterwards.
        this.rootView = host.getHost().createVerticalPanel();
        this.buildLayout(host.getHost());
        this.host = host;
        this.compact = compact;
    }

    public final void buildLayout(ViewFactory appContext) {
        pageInfo = appContext.createLabel("共0道,1/1", appContext.textStyle(14));
        this.rootView.addChild(pageInfo, new LayoutParams(-1, -2));
        pageInfo.setTextColor(Color.LIME);
        pageInfo.setStyle(4);
        PanelBuilder wrapper = appContext.createPanel();
        int width = appContext.sizeOf(32), height = appContext.sizeOf(32);

        // 上一页
        previousButton = this.createButton(appContext, "/img/pageUp.png", "/img/pageUp_disable.png", 1);
        // 下一页
        nextButton = this.createButton(appContext, "/img/pageDown.png", "/img/pageDown_disable.png", 2);

        wrapper.insertChild(previousButton.getView(), new LayoutParams(width, height));
        LayoutParams params = new LayoutParams(width, height);
        params.setMarginsFrom(appContext, 45, 0, 22, 0);
        wrapper.insertChild(nextButton.getView(), params);

        LayoutParams gravityParams = new LayoutParams();
        gravityParams.setGravity(8);
        this.rootView.addChild(wrapper, gravityParams);
    }

    @Override
    public void onClick(View2 v) {
        // The metric is sent on every click, before the null check on pageListener.
        ProtocolCodes.metricKey22.send();
        switch (v.getId()) {
            case 1: // 上一页
                if (this.pageListener == null) {
                    break;
                }
                AppLog.debug("PageButtonView", "点击 菜品列表 上一页");
                this.pageListener.reload();
                break;
            case 2: // 下一页
                if (this.pageListener == null) {
                    break;
                }
                AppLog.debug("PageButtonView", "点击 菜品列表 下一页");
                this.pageListener.refresh();
                break;
        }
    }

    public final SelectableView createButton(ViewFactory appContext, String disabledImg, String enabledImg, int id) {
        // The first image path fills the first and third slots and the second path the middle one,
        // so the _disable image lands in the middle slot. The id, 1 or 2, matches the cases
        // onClick handles.
        SelectableView c = appContext.createSelectable(disabledImg, enabledImg, disabledImg);
        c.getItem(id).setClickListener(this);
        return c;
    }

    public void setPageListener(DataListView2<?,?> listener) {
        this.pageListener = listener;
    }

    public void refreshPageInfo() {
        if (this.pageListener != null) {
            QuickPayMethod quickPay = host.getPay().getPayState();
            // start is nonzero only when not compact, quick pay exists and is on, the host is not
            // mobile and the shop is in snack mode (as FoodSelectView adds this bar). Example: firstVisible 20 and pageSize 10 give
            // start 2, so pos is 18.
            int start = !this.compact && quickPay != null && quickPay.getState() && !host.getHost().isPortrait() && host.getSet().getShopConfig().getSnack() ? this.pageListener.getFirstVisible() / this.pageListener.getItemCount() : 0;

            // Continuing the example above: pos 18, lastVisible 3 and total 5 give "共18道，3/5" with
            // both buttons enabled, since 3 > 1 and 3 < 5.
            int total = this.pageListener.getItemCount2();
            int pos = this.pageListener.getFirstVisible() - start;
            int limit = this.pageListener.getLastVisible();

            this.previousButton.setEnable(limit > 1);
            this.nextButton.setEnable(limit < total);

            pageInfo.setText("共" + pos + unitName + "，" + limit + "/" + total);
        }
    }

    public ModeView getRootView() {
        return this.rootView;
    }

    /**
     * Takes effect at the next refreshPageInfo; the label text set in buildLayout keeps the
     * default unit.
     */
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
