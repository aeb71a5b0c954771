/*
 * Lists the report entries of a statistics panel and opens the chosen report. fillItems adds icon,
 * id and title entries shown in the order 1, 6, 7, 4, 2, 3, with the member flow entry 5 appended
 * only when vipEnabled is set. onSelect maps each id to a report page. All but entry 5 run inside
 * an UpgradePreCheckTask with a numeric code before showing the page.
 */
package unnamed;

import java.util.List;

public class StatisticsModule extends MorePanelBase {
    private ModuleRegistry2 app;
    /**
     * Must be set before fillItems runs for entry 5 to appear; changing it later does not change
     * an already filled list.
     */
    public boolean vipEnabled = false;

    public StatisticsModule(MoreView context) {
        super(context);
        this.app = context.getApp();
    }

    @Override
    public String getPanelTitle() {
        return "统计分析";
    }

    @Override
    public void fillItems(List<IdentifiedEntry> viewItems) {
        viewItems.add(createMoreItem(this, "/sheet/yingyeribaobiao.png", 1, "营业日报"));
        viewItems.add(createMoreItem(this, "/sheet/shiduanzhangdan.png", 6, "堂食菜品销售"));
        viewItems.add(createMoreItem(this, "/sheet/shiduancaipin.png", 7, "外卖菜品销售报表"));
        viewItems.add(createMoreItem(this, "/sheet/jiaobanjilu.png", 4, "交班记录"));
        viewItems.add(createMoreItem(this, "/sheet/tangshicanshiduan.png", 2, "堂食时段账单报表"));
        viewItems.add(createMoreItem(this, "/sheet/waimaicanshiduan.png", 3, "外卖餐时段营业统计表"));
        if (vipEnabled)
            viewItems.add(createMoreItem(this, "/sheet/jiaobanjilu.png", 5, "会员流水"));
    }

    @Override
    public void onSelect(int id) {
        switch (id) {
            case 1:
                new UpgradePreCheckTask(app, 100103) {
                    @Override
                    public void run() {
                        // Each run sets the task's end flag before it constructs and shows its
                        // page.
                        end = true;
                        new DailyReportController(host.getApp(), host, this).show();
                    }
                }.doTask();
                break;
            case 2:
                // Ids 2 and 6 share code 100105, and ids 3 and 7 share code 100106.
                new UpgradePreCheckTask(app, 100105) {
                    @Override
                    public void run() {
                        end = true;
                        new LocalOrderTimeReport(host.getApp(), host).show();
                    }
                }.doTask();
                break;
            case 3:
                new UpgradePreCheckTask(app, 100106) {
                    @Override
                    public void run() {
                        end = true;
                        new OutTimeReportPage(host.getApp(), host).show();
                    }
                }.doTask();
                break;
            case 4:
                // The event is sent before the pre-check, so it fires even when the check does not
                // reach run.
                CardChannelConstants.WUWP_PV.send();
                new UpgradePreCheckTask(app, 500001) {
                    @Override
                    public void run() {
                        end = true;
                        new DutyReportController(host).show();
                    }
                }.doTask();
                break;
            case 5:
                // Member flow opens directly, with no pre-check task.
                new MemberFlowReportView(host).show();
                break;
            case 6:
                new UpgradePreCheckTask(app, 100105) {
                    @Override
                    public void run() {
                        end = true;
                        new LocalOrderReport(host.getApp(), host).show();
                    }
                }.doTask();
                break;
            case 7: {
                new UpgradePreCheckTask(app, 100106) {
                    @Override
                    public void run() {
                        end = true;
                        new OutReportPage(host.getApp(), host).show();
                    }
                }.doTask();
                break;
            }
        }
    }
}
