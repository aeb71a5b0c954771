/*
 * Dine-in meal-period report page: it loads the LocalOrderTime layout, places a ReportView into
 * content panel 10347 sized with -1 by -1 layout params, and pushes itself onto the shared page
 * stack when shown, reporting a metric on show and on close.
 */
package unnamed;

public class LocalOrderTimeReport extends BaseReportController implements ResultListener2 {
    public MoreView pageStack;
    public ReportView reportView;
    public PanelBuilder panel;

    public LocalOrderTimeReport(ModuleRegistry2 modules, MoreView tabHost) {
        super(modules, "LocalReport");
        this.pageStack = tabHost;
    }

    public final void addView(View2 child) {
        this.panel.insertChild(child, new LayoutParams(-1, -1));
    }

    @Override
    public void initData() {
        this.reportView = new ReportView(context);
        // panel must be fetched before addView runs, since addView writes into it.
        this.panel = this.viewTool.getContentView(10347);
        addView(this.reportView.getView());
    }

    @Override
    public void onClose() {
        // The close metric is sent before the base close runs.
        MetricKeys.localOrderTimeClose.report();
        super.onClose();
    }

    @Override
    public void show() {
        this.pageStack.pushPage(this);
        MetricKeys.localOrderTimeShow.report();
    }

    @Override
    public String getUiPath() {
        return "/report/LocalOrderTime.ui";
    }

    @Override
    public void deliver(LayoutHolder holder) {
        holder.addView(getView(), new LayoutParams(-1, -1));
    }

    @Override
    public String getKey() {
        return "堂食餐时段营业统计表";
    }
}
