package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reject-refund dialog. It shows configured reasons plus a free-text "other" option and runs the
 * request as a client task.
 */
public class RefundReasonDialog implements ClickCallback, UpgradeTaskCallback {
    public final ModuleRegistry2 context;
    public final OutOrderInfo item;

    public DataListView<BaseItemView, ViewData> optionList;
    public WrapperView optionGroup;
    public NameValuePair otherOption;
    public NameValuePair selected;

    public Runnable cancelAction;

    /**
     * Creates a dialog for entering or choosing a reject reason.
     *
     * @param builder Module builder used to access views and services
     * @param item Order being refunded
     */
    public RefundReasonDialog(ModuleRegistry2 builder, OutOrderInfo item) {
        context = builder;
        this.item = item;
    }

    /**
     * Submits the refund rejection with the selected reason and shows the result.
     *
     * @param paramDataReader Task context providing the order service and status
     * @param taskContext Value passed on to onCancelUpgradePermission
     * @return The status code when the task was stopped, otherwise 0
     */
    @Override
    public int doTask(ElementFactory paramDataReader, int taskContext) {
        // Runs through getClientTask and uses the reason chosen when confirm was clicked.
        String reason = this.getSelectedReason();
        CallNumberResult paramConnectorDataWrapper = paramDataReader.getDataSource().bindCallNumber(this.item.getOrderId(), reason);

        int statusCode = paramDataReader.getCount();
        // A stopped task returns its status without closing the progress view or showing a result.
        if (paramDataReader.isSupportedCode(statusCode)) {
            return statusCode;
        }
        this.onCancelUpgradePermission(taskContext);
        RefundReasonDialog.showRefundResult(this.context, "拒绝退款", statusCode, paramConnectorDataWrapper, true);
        return 0;
    }

    /**
     * Closes the progress dialog opened from the confirm button.
     *
     * @param paramInt Unused
     */
    @Override
    public void onCancelUpgradePermission(int paramInt) {
        // cancelAction is assigned only in onClicked before the task is executed, so this must not
        // run earlier.
        this.cancelAction.run();
    }

    /**
     * Validates the reason and submits the refund rejection task.
     *
     * @param paramBoolean True when confirm button was clicked
     * @return Whether the dialog can close
     */
    @Override
    public boolean onClicked(boolean paramBoolean) {
        // The cancel button skips validation and always lets the dialog close.
        if (paramBoolean) {
            if (TextUtils2.isNullOrEmpty(this.getSelectedReason())) {
                this.context.getMainView().showMessage("拒绝退款原因不能为空");
                // Returning false keeps the dialog open so a reason can still be chosen or typed.
                return false;
            }
            this.cancelAction = this.context.getMainView().showLoading(null, "拒绝退款中...");
            this.context.getClientTask().addItem(this);
        }
        return true;
    }

    /**
     * Builds and shows the dialog.
     */
    public void buildView() {
        ViewFactory paramDataReader = this.context.getHost();
        GridRenderer paramActivityStatus = new GridRenderer(paramDataReader);
        paramActivityStatus.setScaleDefaultSize(220, 60);
        // a column, as the cancel-reason dialog's: the reasons' grid above the other reason's row
        // (a frame laid the row over the grid, which took no height)
        PanelBuilder paramY = paramDataReader.createContainer();
        this.optionList = new DataListView<BaseItemView, ViewData>(paramDataReader, "", paramActivityStatus);
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        listParams.setMarginsFrom(paramDataReader, 0, 10, 0, 10);
        paramY.addChild(this.optionList.getPanel(), listParams);
        final List<ViewData> datas = buildOptions();
        // buildOptions always adds the other option, so get(0) exists. Clicking it with a null
        // view sets the initial selection.
        paramDataReader.post(new Runnable() {
            /**
             * Populates the option list and selects the first option.
             */
            @Override
            public void run() {
                optionList.setItems(datas);
                optionList.refresh();
                datas.get(0).onClicked(null);
            }
        });
        PanelBuilder paramString = paramDataReader.createPanel();
        PanelBuilder rowPanel = paramDataReader.createRowPanel();
        final InputField source_register_id = paramDataReader.createInputField("", "输入其他原因，选中其他原因后输入");
        TextStyle paramNumberValueListener = paramDataReader.getTextStyle(18);
        this.optionGroup = new WrapperView(paramDataReader, paramNumberValueListener, 10, source_register_id);
        source_register_id.setSingleLine(true);
        source_register_id.setStyle(paramDataReader.getTextStyle(18));
        // The other-reason input accepts at most 50 characters.
        this.optionGroup.setValidator(new MaxLengthValidator(50));
        ControllerView disable = paramDataReader.createLabel("其他原因：", paramDataReader.getTextStyle(18));
        LayoutParams labelParams = new LayoutParams();
        labelParams.setGravity(16);
        rowPanel.addChild(disable, labelParams);
        LayoutParams inputParams = new LayoutParams(0, -1);
        inputParams.setMarginsFrom(paramDataReader, 20, 0, 0, 0);
        inputParams.setWeight(1);
        rowPanel.addChild(this.optionGroup.getView(), inputParams);
        int resId = paramDataReader.dpToPx(42);
        paramY.addChild(rowPanel, new LayoutParams(-1, resId));
        LayoutParams contentParams = new LayoutParams(-1, -1);
        contentParams.setMarginsFrom(paramDataReader, 30, 0, 30, 5);
        paramString.addChild(paramY, contentParams);
        ActivityHost paramActivityHost = this.context.getMainView();
        paramString.pack();
        ConfirmDialogView2 paramPopupView2 = new ConfirmDialogView2(paramActivityHost, "拒绝退款原因", paramString);
        paramPopupView2.setButtonTexts("取消", "确认");
        paramPopupView2.setShowDivider(false);
        paramPopupView2.showWithHeight(480, this);
    }

    /**
     * Builds predefined reject reasons plus the other-reason option.
     *
     * @return View items for the reason list
     */
    public final List<ViewData> buildOptions() {
        // Predefined reasons get names "w0", "w1" and so on. The other option, with an empty name,
        // is always last.
        ArrayList<ViewData> localArrayList = new ArrayList<ViewData>();
        String[] arrayOfString = this.context.getPhoneOrder().getItem(item.getType()).getRejectReasons();
        // A null reason array leaves only the other option.
        if (arrayOfString != null) {
            for (int i = 0; i < arrayOfString.length; ++i) {
                final NameValuePair localNameValuePair = new NameValuePair("w" + i, arrayOfString[i]);
                localArrayList.add(createOptionItem(localNameValuePair));
            }
        }
        this.otherOption = new NameValuePair("", "其他原因");
        localArrayList.add(createOptionItem(this.otherOption));
        return localArrayList;
    }

    /**
     * Creates a selectable reject-reason row.
     *
     * @param option Reject reason option
     * @return Row view item
     */
    public final ViewData createOptionItem(final NameValuePair option) {
        return new BaseItem() {
            /**
             * Returns the reject-reason text.
             *
             * @return Reject reason
             */
            @Override
            public String getContent() {
                return option.getValue();
            }

            /**
             * Checks whether the current option is selected.
             *
             * @return Whether this dialog's selected field points to the current option
             */
            @Override
            public boolean isSelected() {
                // Selection is compared by identity, so two options with equal text stay distinct.
                return RefundReasonDialog.this.selected == option;
            }

            /**
             * Selects the clicked reject reason.
             *
             * @param paramDataView Data view that triggered the click
             */
            @Override
            public void onClicked(DataView<ViewData> paramDataView) {
                // Re-clicking the current option does nothing. Otherwise the input field is
                // enabled only while the other option is selected.
                if (RefundReasonDialog.this.selected != option) {
                    RefundReasonDialog.this.selected = option;
                    RefundReasonDialog.this.optionGroup.setEnabled(RefundReasonDialog.this.selected == RefundReasonDialog.this.otherOption);
                    RefundReasonDialog.this.optionList.refresh();
                }
            }
        };
    }

    /**
     * Returns the selected predefined reason or other-reason input.
     *
     * @return Selected reject reason text
     */
    public final String getSelectedReason() {
        // selected must already be set; here that happens when the first option is clicked in
        // buildView.
        return this.selected == this.otherOption ? this.optionGroup.getOwnerText() : this.selected.getValue();
    }

    /**
     * Shows the result message of an operation.
     *
     * @param paramModuleManager Module builder used for message display
     * @param paramString Operation name
     * @param paramActivityStatus Status code used for the message when there is no result
     * @param paramConnectorDataWrapper Call result for the operation
     * @param paramBoolean True to show a message on success
     */
    public static void showRefundResult(ModuleRegistry2 paramModuleManager, String paramString, int paramActivityStatus, CallNumberResult paramConnectorDataWrapper, boolean paramBoolean) {
        // A null result reports the message for the status code. A failed result reports its own
        // message. Success shows a message only when paramBoolean is true.
        if ((paramConnectorDataWrapper == null) || (!paramConnectorDataWrapper.isSuccess())) {
            paramModuleManager.getMainView().showMessage(paramString + "失败，" + (paramConnectorDataWrapper == null ? ErrorMessages.getErrorMessage(paramActivityStatus) : paramConnectorDataWrapper.getMessage()));
        } else {
            if (paramBoolean) {
                paramModuleManager.getMainView().showMessage(paramString + "成功");
            }
            return;
        }
    }
}
