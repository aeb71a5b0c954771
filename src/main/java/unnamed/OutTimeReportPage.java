/*
 * initData creates the report controller and inserts its view into panel 10360. show pushes this
 * page onto the navigator before reporting a show metric, and onClose reports a close metric
 * before the base close runs.
 */
package unnamed;

/**
 * 外卖餐时段营业统计表
 */
public class OutTimeReportPage extends BaseReportController implements ResultListener2 {


    public PanelBuilder contentLayout;

    public OutOrderTimeReportController reportContent;
    public MoreView navigator;


    public OutTimeReportPage(ModuleRegistry2 uiManager, MoreView navigator) {
        super(uiManager, "OutReport");
        new Color(0xff48465a);
        this.navigator = navigator;
    }

    @Override
    public void deliver(LayoutHolder params) {
        // Hands the page's own view to the caller's holder, apart from the report content that
        // initData inserts into the panel.
        params.addChild(getView(), new LayoutParams(-1, -1));

    }

    @Override
    public String getUiPath() {
        return "/report/OutTimeOrder.ui";
    }

    @Override
    public String getKey() {
        return "外卖餐时段营业统计表";
    }

    @Override
    public void initData() {
        reportContent = new OutOrderTimeReportController(context);
        // attachView inserts into contentLayout, so this lookup must run before the call below.
        contentLayout = viewTool.findPanel(10360);
        attachView(reportContent.getView());
    }


    @Override
    public void onClose() {
        MetricKeys.OUT_REPORT_CLOSE.report();
        super.onClose();
    }


    @Override
    public void show() {
        navigator.pushPage(this);
        MetricKeys.OUT_REPORT_SHOW.report();
    }


    public final void attachView(View2 content) {

        LayoutParams ip = new LayoutParams(-1, -1);
        contentLayout.insertChild(content, ip);


    }

}
