/*
 * Shows the duties that have not been handed over. initData fills the selector with 全部 plus one
 * entry per user other than root. It also binds the duty table to ItemViewFactory7 rows and queues
 * this controller with the client task. When the task runs, doTask reads the latest record. On a
 * zero count it posts showDuty to the host executor. showDuty asks DutyReportController for the
 * rows matching the selected entry and reloads the table.
 */
package unnamed;

import java.util.List;

public class NoShiftDutyController extends BaseViewController implements UpgradeTaskCallback {

    public DataViewHolder<NoShiftDutyInfoView, Duty> dutyListView;
    public final DutyReportController dataProvider;
    public ComboBox2 shiftSelector;
    public final ModuleRegistry2 host;

    public NoShiftDutyController(MoreView app, DutyReportController controller) {
        super(app.getApp());
        host = app.getApp();
        dataProvider = controller;
    }

    @Override
    public void initData() {
        AppLog.debug("NoShiftDutyController", "未交班");
        shiftSelector = viewTool.findComboBox(R.id.duty_clazz);
        shiftSelector.setFactory(new TextOptionAdapter(host.getHost(), host.getHost().textStyle(16)));
        // 全部 (all) sits at index 0, and users follow as "display name(login)". Because root is
        // skipped, selector positions do not line up with positions in the user array.
        shiftSelector.add("全部");
        final User[] clazzList = host.getUser().getUsers();
        if (clazzList != null && clazzList.length > 0) {
            for (User it : clazzList) {
                if (!TextUtils2.equalsNullSafe(it.getName(), "root"))
                    shiftSelector.add(it.getDisplayName() + "(" + it.getName() + ")");
            }
        }
        dutyListView = viewTool.findDataView(R.id.duty_list_table);
        final ViewFactory context = host.getHost();
        if (dutyListView != null) {
            dutyListView.setInteractive(false);
            dutyListView.bind(new ItemViewFactory7(host, 0, context.getSizePx(40), 0, 0));
        } else {
            AppLog.warn("NoShiftDutyController", "not find praPageView");
        }
        // Queues this controller so doTask runs and loads the first data. The duties button
        // repeats the same call to refresh.
        host.getClientTask().addItem(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.duties_utton) {
            host.getClientTask().addItem(this);
        }
    }

    @Override
    public void onShow() {
        dutyListView.reload();
    }

    public static void applyDuty(NoShiftDutyController it, final TimeRange3 dutyRecord) {
        it.showDuty(dutyRecord);
    }

    @Override
    public int doTask(final ElementFactory context, final int taskId) {
        final TimeRange3 sheet = context.getDataRepository().getLatestRecord();
        AppLog.debugFormat("NoShiftDutyController", "duty sheet=%s", sheet);
        final int ec = context.getCount();
        // A nonzero count is treated as an error: a toast is shown and the same value is returned,
        // and the table is left unchanged.
        if (ec != 0) {
            host.getMainView().showToast("获取未交班信息失败！");
            return ec;
        }
        // The table update is posted to the host executor instead of running inside doTask.
        host.getHost().execute(new Runnable() {
            @Override
            public void run() {
               applyDuty(NoShiftDutyController.this, sheet);
            }
        });
        return ec;
    }

    public final void showDuty(final TimeRange3 record) {
        final String clazz = shiftSelector
                .getSelected().toString();
        final List<Duty> personDuty = dataProvider.queryRecords(clazz, true, record);
        dutyListView.setDatas(personDuty);
        onShow();
    }

    @Override
    public String getUiPath() {
        return "/report/NoShiftDuty.ui";
    }

    @Override
    public void onCancelUpgradePermission(int newId) {

    }
}
