/*
 * Collects a reason for the 反结 operation on one bill and submits it. initView builds a dialog that
 * lists dictionary reasons of type 7 plus a free-text "other" entry. The dialog's button callback,
 * onClicked, checks for a non-blank reason, shows a loading indicator and registers this object
 * with the client task. The client task later calls doTask with a session, which dispatches an
 * audit request, upgrades permission, queries the bill, closes the dialog and reports the result.
 * selectedReason, otherReason and pendingTask carry state across these steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ReoptOrder implements ClickCallback, TaskHandler {

    public final ModuleRegistry2 hostContext;
    public final BillInfo tableInfo;
    public final UpgradePreCheckTask permissionUpgrader;

    /**
     * Compared by identity everywhere, so an item counts as selected only when it holds this exact
     * object; initView sets it to the first item.
     */
    public NameValuePair selectedReason;
    /**
     * Created anew by each buildReasonItems call; the text input is enabled only while this is the
     * selected reason.
     */
    public NameValuePair otherReason;
    public ConfirmDialogView2 popup;
    public InputField otherReasonInput;
    public DataListView<BaseItemView, ViewData> reasonList;
    /**
     * The Runnable returned by showLoading, which doTask passes to tryDispatch.
     */
    public Runnable pendingTask;

    public ReoptOrder(ModuleRegistry2 hostContext, BillInfo tableInfo, UpgradePreCheckTask permissionUpgrader) {
        this.hostContext = hostContext;
        this.tableInfo = tableInfo;
        this.permissionUpgrader = permissionUpgrader;
    }

    public void initView() {
        ViewFactory host = this.hostContext.getHost();
        PanelBuilder pnlReason = host.createVerticalPanel();
        GridRenderer presenter = new GridRenderer(host);
        presenter.setScaleDefaultSize(140, 50);

        otherReasonInput = host.createInputField("", "输入其他原因，选中其他原因后输入");
        otherReasonInput.setSingleLine(true);
        otherReasonInput.setStyle(host.createStyle(20));
        // Starts disabled and is toggled by item clicks, so typing works only while the other
        // entry is selected.
        otherReasonInput.setEnabled(false);
        otherReasonInput.setFocusListener(new ObserverRegistry() {
            @Override
            public void removeObserver(View2 view) {
                CloudTopics.mcTopicThree.track();
            }

            @Override
            public void addObserver(View2 view) {
            }
        });

        PanelBuilder pnlInput = host.createHorizontalPanel();
        ControllerView lbOther = host.createLabel("其他原因：", host.createStyle(20));
        LayoutParams glParams = new LayoutParams();
        glParams.setGravity(16);
        pnlInput.insertChild(lbOther, glParams);
        PanelBuilder pnlBorder = host.createPanel();
        LayoutParams inputParams = new LayoutParams(-1, -2);
        inputParams.setGravity(17);
        inputParams.setMarginsFrom(host, 8, 0, 0, 0);
        pnlBorder.insertChild(otherReasonInput, inputParams);
        pnlBorder.setStyle(Color.LIGHT_GRAY, 2);
        pnlBorder.pack();
        LayoutParams borderParams = new LayoutParams(0, -1);
        borderParams.setMarginsFrom(host, 20, 0, 0, 0);
        borderParams.setWeight(1);
        pnlInput.insertChild(pnlBorder, borderParams);

        reasonList = new DataListView<BaseItemView, ViewData>(host, "", presenter);
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        listParams.setMarginsFrom(host, 0, 10, 0, 10);
        pnlReason.insertChild(reasonList.getPanel(), listParams);
        pnlReason.insertChild(pnlInput, new LayoutParams(-1, 42));
        final List<ViewData> items2 = buildReasonItems();
        // The items reach the list later through host.post, while the selection below is set at
        // once.
        host.post(new Runnable() {
            @Override
            public void run() {
                reasonList.setItems(items2);
                reasonList.refresh();
            }
        });
        // The list is never empty because buildReasonItems always appends the other entry, and
        // this click sets selectedReason before getReasonText can read it. Example: with no
        // dictionary reasons, the other entry is selected and the input is enabled.
        items2.get(0).onClicked(null);

        PanelBuilder pnlParent2 = host.createPanel();
        LayoutParams parentParams = new LayoutParams(-1, -1);
        parentParams.setMarginsFrom(host, 30, 10, 30, 5);
        pnlParent2.insertChild(pnlReason, parentParams);

        popup = new ConfirmDialogView2(hostContext.getMainView(), getReasonTitle(), pnlParent2);
        // Registers this object as the button callback, so confirm and cancel both arrive in
        // onClicked.
        popup.showWithHeight(600, this);
        CloudTopics.pvTopic.track();
    }

    public final ViewData createReasonItem(final NameValuePair reason) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return reason.getValue();
            }

            @Override
            public boolean isSelected() {
                return selectedReason == reason;
            }

            @Override
            public void onClicked(DataView<ViewData> dataView) {
                CloudTopics.mcTopicFour.track();
                // Clicking the item that is already selected only records the tracking event and
                // does not refresh the list.
                if (selectedReason != reason) {
                    selectedReason = reason;
                    otherReasonInput.setEnabled(selectedReason == otherReason);
                    reasonList.refresh();
                }
            }
        };
    }

    public final List<ViewData> buildReasonItems() {
        List<ViewData> lst = new ArrayList<ViewData>();

        // A null array and null entries are skipped, and the other entry is added in every case.
        NameValuePair[] reasons = hostContext.getDic().getReasons(7);
        if (reasons != null) {
            for (int i = 0; i < reasons.length; i++) {
                NameValuePair reason = reasons[i];
                if (reason != null) {
                    lst.add(createReasonItem(reason));
                }
            }
        }
        otherReason = new NameValuePair("", "其他原因");
        lst.add(createReasonItem(otherReason));

        return lst;
    }

    @Override
    public void doTask(ElementFactory session) {
        String reason = getReasonText();

        AuditClientRequest request = AuditClientRequest.builder().fieldName("reoptReasons").value(reason).dicType(7).build();
        // When dispatch is refused, the method returns before any permission change and the dialog
        // stays open.
        if (!hostContext.getPorsche().tryDispatch(pendingTask, request)) {
            return;
        }

        String[] reoptDishs = new String[0];
        try {
            permissionUpgrader.upgradePermission(session);
            DataRepository2 service = session.getDataRepository();
            reoptDishs = service.findNames(this.tableInfo.getBillNo(), reason);
        } catch (Throwable ex) {
            AppLog.error("ReoptOrder", ex);
        }
        IoUtils2.closeQuietly(popup);

        // Every code except these six, 0 included, stores this table number under lastReoptTable.
        // Example: code 10030 with no names stores nothing and shows the message for 10030.
        int code = session.getCount();
        if (code != 10030 &&
                code != 10097 &&
                code != 10231 &&
                code != 10091 &&
                code != 10129 &&
                code != 10004) {
            this.hostContext.getSet().putString("lastReoptTable", this.tableInfo.getTableNo());
        }
        // Success returns to the home tab; on failure the first name from findNames is shown in
        // preference to the code's message.
        if (code == 0) {
            this.hostContext.getMainView().showHomeTab();
        } else if (reoptDishs.length > 0) {
            this.hostContext.getMainView().showToast(this.getOperationName() + "失败，" + reoptDishs[0]);
        } else {
            this.hostContext.getMainView().showToast(this.getOperationName() + "失败，" + ErrorMessages.getErrorMessage(code) + "！");
        }
    }

    public final String getReasonTitle() {
        return "反结原因";
    }

    public final String getOperationName() {
        return "反结";
    }

    // 确定，取消
    @Override
    public boolean onClicked(boolean isPositiveButton) {
        // Confirm returns false both when the reason is blank and after starting the work, while
        // cancel returns true.
        if (isPositiveButton) {
            CloudTopics.mcTopicTwo.track();
            String reason = getReasonText();
            if (TextUtils2.isNullOrBlank(reason)) {
                this.hostContext.getMainView().showMessage(this.getReasonTitle() + "不能为空");
                return false;
            }
            pendingTask = this.hostContext.getMainView().showLoading(null, this.getOperationName() + "中...");
            this.hostContext.getClientTask().addListener(this);
            return false;
        }
        CloudTopics.mcTopicOne.track();
        return true;
    }

    public final String getReasonText() {
        // Requires selectedReason to be set; the other entry uses the typed text, which may be
        // blank and is then rejected in onClicked.
        return selectedReason == otherReason ? otherReasonInput.getText() : selectedReason.getValue();
    }
}
