/*
 * Shows a shift-handover page with two tabs: handed-over shift records and staff who have not
 * handed over. initData takes the content panel and tab buttons from the loaded layout, shows the
 * handed-over view, and queues this object as a client task. The task's doTask counts the latest
 * record's entries and posts the updated count label to the UI. switchTab swaps the panel's child
 * and moves the active background and the null click listener between the two buttons, so only the
 * inactive tab reacts to clicks. queryRecords turns a record's entries into a list sorted newest
 * first and optionally filtered by clerk.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 交接班记录界面，在交班记录与未交班两个页签之间切换
 */
public class DutyReportController extends BaseReportController implements ResultListener2, UpgradeTaskCallback{
    /** 未交班人数 */
    public int dutyCount;

    /** 班次记录 */
    public final ShiftDutyController dutyView;
    /** 未交班记录 */
    public final NoShiftDutyController recordView;

    /** 内容 切换贴图 */
    public PanelBuilder contentPanel;

    //交班记录按钮
    public PanelBuilder dutyTabButton;

    //未交班按钮
    public PanelBuilder reportTabButton;

    //辅助色
    public Color accentColor = new Color(-12040614);

    /**
     * Page host that show pushes this controller onto.
     */
    public final MoreView appContext;

    /**
     * Used from the anonymous Runnable in doTask to reach this instance's count and view tool.
     */
    public static int getDutyCount(DutyReportController vd) {
        return vd.dutyCount;
    }

    public static ViewAccessor getViewTool4(DutyReportController vd) {
        return vd.viewTool;
    }

    public DutyReportController(MoreView context) {
        super(context.getApp(), "DutyReport");
        this.appContext = context;
        dutyView = new ShiftDutyController(context, this);
        recordView = new NoShiftDutyController(context, this);
    }

    @Override
    public int doTask(ElementFactory future, int state) {
        TimeRange3 data = future.getDataRepository().getLatestRecord();

        // A missing record or a missing entries array both give a count of zero.
        dutyCount = data != null && data.getEntries() != null ? data.getEntries().length : 0;

        // The label is updated inside a Runnable given to postToUi instead of directly from this
        // task call. The Runnable reads dutyCount when it runs.
        context.getHost().postToUi(new Runnable() {
            @Override
            public void run() {
                getViewTool4(DutyReportController.this)
                        .setText(R.id.label_duty_count,
                                "未交班（" + getDutyCount(DutyReportController.this) + "人）");
            }
        });


        return 0;
    }

    @Override
    public void initData() {
        AppLog.debug("DutyRecordController", "交接班记录");

        // These fields must be set before switchTab runs, because switchTab uses all three without
        // null checks.
        contentPanel = viewTool.getContentView(R.id.subContent);
        dutyTabButton = viewTool.getContentView(R.id.tab_duty);
        reportTabButton = viewTool.getContentView(R.id.tab_report);

        // Sets up the same duty-tab state that switchTab(true) produces for the label and the duty
        // button.
        viewTool.setTextWithColor(R.id.label_report, "交班记录", accentColor);
        //激活状态设置背景
        dutyTabButton.setTitle("/img/buttonBackGround.png");
        //点击按钮不需要去执行任何操作
        dutyTabButton.setClickListener((ClickListener3) null);

        contentPanel.insertChild(dutyView.getView(), new LayoutParams(-1, -1));

        //执行统计结果数据任务
        context.getClientTask().addItem(this);
    }

    @Override
    public void onClick(int id) {
        switch(id){
            //点击进入 交班记录
            case R.id.tab_duty:
                switchTab(true);
                break;
                //点击进入 未交班记录
            case R.id.tab_report:
                switchTab(false);
                break;
        }
    }

    @Override
    public void show() {
        appContext.pushPage(this);
    }

    /**
     * 交班记录 界面切换
     * @param tab true显示交班记录，false显示未交班记录
     */
    public final void switchTab(boolean tab){
        contentPanel.refresh4();
        if(tab){
            contentPanel.insertChild(dutyView.getView(), new LayoutParams(-1, -1));
            dutyTabButton.setTitle("/img/buttonBackGround.png");
            //激活状态时按钮不需要做什么操作
            dutyTabButton.setClickListener((ClickListener3) null);
            viewTool.setTextWithColor(R.id.label_report, "交班记录", accentColor);
            //将其恢复为默认色
            viewTool.setTextWithColor(R.id.label_duty_count, "未交班（" + dutyCount + "人）", Color.WHITE);
            // The inactive tab gets this object as its listener, so a click on it reaches onClick
            // and switches back.
            reportTabButton.setClickListener(this);
            reportTabButton.setTitle("");
        } else {
            contentPanel.insertChild(recordView.getView(), new LayoutParams(-1, -1));
            dutyTabButton.setTitle("");
            dutyTabButton.setClickListener(this);
            viewTool.setTextWithColor(R.id.label_report, "交班记录", Color.WHITE);
            viewTool.setTextWithColor(R.id.label_duty_count, "未交班（" + dutyCount + "人）", accentColor);
            reportTabButton.setClickListener((ClickListener3) null);
            reportTabButton.setTitle("/img/buttonBackGround.png");
        }
        // The panel is laid out and repainted only after the new child and both buttons have been
        // updated.
        contentPanel.relayout();
        contentPanel.repaint();
    }

    @Override
    public void deliver(LayoutHolder drawCanvas) {
        drawCanvas.addView(getView(),
                new LayoutParams(-1, -1));
    }

    @Override
    public String getUiPath() {
        return "/report/RecordDuty.ui";
    }

    @Override
    public String getKey() {
        return "交接班记录";
    }

    /**
     * Returns null when dat is null. Otherwise it returns the list built from the entries, sorted
     * and possibly filtered. isReceive chooses whether start time or end time is the sort key.
     */
    public List<Duty> queryRecords(String clerk, boolean isReceive, TimeRange3 dat){
        if(dat != null){
            List<Duty> list = ArrayUtils3.toNonNullList(dat.getEntries());
            if(list != null && list.size() > 0){
                //按倒序排列,最新的放在最上面
                Collections.sort(list, new Comparator<Duty>() {
                    @Override
                    public int compare(Duty w, Duty w1) {
                        if(isReceive){
                            // The arguments are passed as (w1, w), reversing the comparison, so
                            // larger times come first. Start times 100 and 200 therefore sort as
                            // 200, then 100.
                            return NumericUtils.compareLongs(w1.getStartTime(), w.getStartTime());
                        } else {
                            return NumericUtils.compareLongs(w1.getEndTime(), w.getEndTime());
                        }
                    }
                });
                // "全部" means no filtering. Any other clerk label has everything from its first "("
                // removed before matching, so "clerkA(3)" is compared as "clerkA".
                if(!TextUtils2.equalsNullSafe("全部", clerk)){
                    int index = clerk.indexOf("(");
                    if(index != -1){
                        clerk = clerk.substring(0, clerk.indexOf("("));
                    }
                    for(int i=0; i<list.size(); i++){
                        if(list.get(i) != null && !TextUtils2.equalsNullSafe(list.get(i).getName(), clerk)){
                            list.remove(list.get(i));
                            // Removing an entry shifts the next one into index i. Stepping i back
                            // keeps that entry from being skipped. Null entries are kept.
                            i--;
                        }
                    }
                }
            }

            return list;
        }
        return null;
    }

    @Override
    public void onCancelUpgradePermission(int permissionLevel) {

    }
}
