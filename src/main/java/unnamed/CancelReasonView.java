/*
 * Shows a dialog where the user picks why an out order is cancelled, then runs the cancellation as
 * a queued task. buildView fills a list from buildReasonItems and preselects its first item
 * through a posted click; each item click stores its pair in selectedReason. Confirming the dialog
 * shows a loading state, keeps the Runnable from showLoading in cancelAction and queues this
 * object on the client task. doTask then sends the order id and chosen reason to the data source,
 * runs cancelAction and reports the outcome. buildView must therefore have run before doTask,
 * because selectedReason stays null until that posted first click.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CancelReasonView implements ClickCallback, UpgradeTaskCallback {
    public CancelReasonView(final ModuleRegistry2 host, final OutOrderInfo refundRequest) {
        super();
        this.host = host;
        this.refundRequest = refundRequest;
    }

    /**
     * Static getter for reasonList, used by the anonymous list items and by the Runnable posted in
     * buildView.
     */
    public static DataListView access$getReasonList$p(final CancelReasonView cancelReasonView) {
        return cancelReasonView.reasonList;
    }

    /**
     * A null result is logged and rethrown as NullPointerException. A failed result shows the
     * action, a failure word and the result's message. A successful one shows a message only when
     * showSuccess is true.
     */
    public static void showRefundResult(final ModuleRegistry2 context, final String action, final int code, final CallNumberResult result, final boolean showSuccess) {
        if (result == null || !result.isSuccess()) {
            if (result == null) {
                AppLog.error("CancelReasonView", "showRefundResult opRet is null!");
                throw new NullPointerException("showRefundResult opRet is null!");
            }
            context.getMainView().showMessage(action + "失败，" + result.getMessage());
        } else if (showSuccess) {
            context.getMainView().showMessage(action + "成功");
        }
    }

    @Override
    public int doTask(final ElementFactory taskContext, final int mode) {
        // The reason goes out as selectedReason.toString(), so selectedReason must be non-null
        // here; the first-item click posted from buildView sets it.
        final CallNumberResult call = taskContext.getDataSource().updateCallNumber(this.refundRequest.getOrderId(), this.selectedReason.toString());
        final int taskCode = taskContext.getCount();
        // A code accepted by isSupportedCode is returned at once, so cancelAction does not run and
        // no message is shown for that case.
        if (taskContext.isSupportedCode(taskCode)) {
            return taskCode;
        }
        this.onCancelUpgradePermission(mode);
        // This helper shows only the success message; a null or failed result gives no message.
        access$showRefundResult(this.host, "取消外卖单", taskCode, call, true);
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(final int code) {
        // cancelAction is set only in onClicked(true), so this must not run before the dialog has
        // been confirmed.
        this.cancelAction.run();
    }

    /**
     * Returns true for both buttons. Only a confirmation shows the loading state, queues this
     * object and calls SyncAudioTool.stoppPalyTasksByMethod(5).
     */
    @Override
    public boolean onClicked(final boolean confirmed) {
        if (confirmed) {
            // cancelAction has to be stored before addItem, because the queued doTask runs it.
            this.cancelAction = this.host.getMainView().showLoading(null, "外卖取消中...");
            this.host.getClientTask().addItem(this);
            SyncAudioTool.stoppPalyTasksByMethod(5);
        }
        return true;
    }

    public static NameValuePair access$getSelectedReason$p(final CancelReasonView cancelReasonView) {
        return cancelReasonView.selectedReason;
    }

    public static NameValuePair access$setSelectedReason$p(final CancelReasonView cancelReasonView, final NameValuePair selectedReason) {
        return cancelReasonView.selectedReason = selectedReason;
    }

    public void buildView() {
        final ViewFactory viewFactory3 = this.host.getHost();
        final GridRenderer dialogStyle = new GridRenderer(viewFactory3);
        dialogStyle.setScaleDefaultSize(220, 60);
        final PanelBuilder container = viewFactory3.createContainer();
        this.reasonList = new DataListView<>(viewFactory3, "", dialogStyle);
        final PanelBuilder panel = this.reasonList.getPanel();
        // A height of 0 with weight 1 lets the reason list take whatever height the container has
        // left.
        final LayoutParams panelParams = new LayoutParams(-1, 0);
        panelParams.setWeight(1);
        panelParams.setMarginsFrom(viewFactory3, 0, 10, 0, 10);
        container.addComponent(panel, panelParams);
        final List<ViewData> reasonItems = this.buildReasonItems();
        // Items are applied and the first one clicked later, on the view factory's queue. get(0)
        // cannot fail, because buildReasonItems always appends the other-reason entry.
        viewFactory3.post(new Runnable() {
            @Override
            public void run() {
                access$getReasonList$p(CancelReasonView.this).setItems(reasonItems);
                access$getReasonList$p(CancelReasonView.this).refresh();
                reasonItems.get(0).onClicked(null);
            }
        });
        final PanelBuilder rootContainer = viewFactory3.createCanvas();
        final LayoutParams rootParams = new LayoutParams(-1, -1);
        rootParams.setMarginsFrom(viewFactory3, 30, 0, 30, 5);
        rootContainer.addComponent(container, rootParams);
        final ActivityHost mainView = this.host.getMainView();
        rootContainer.pack();
        final ConfirmDialogView2 dialog = new ConfirmDialogView2(mainView, "取消原因", rootContainer);
        dialog.setButtonTexts("取消", "确认");
        dialog.setShowDivider(false);
        // The dialog is shown 480 high and reports its button clicks to this object's onClicked.
        dialog.showWithHeight(480, this);
    }

    /**
     * Reasons come from the order type's delivery method (its refusal reasons for a pending order,
     * else its cancel reasons). When there is none, four built-in
     * reasons are used. Keys are the list index as text, so four reasons get keys "0" to "3". The
     * "other" entry with an empty key always comes last, giving five items. A null reason array
     * from the delivery method leaves only "other".
     */
    public final List<ViewData> buildReasonItems() {
        final ArrayList<ViewData> list = new ArrayList<ViewData>();
        final SignConfig deliveryMethod = this.host.getPhoneOrder().getItem(this.refundRequest.getType());
        // a pending order (state 1) is refused with the platform's refusal reasons, an accepted one
        // cancelled with its cancel reasons
        final String[] array = (deliveryMethod != null) ? (this.refundRequest.getState() == 1 ? deliveryMethod.getRejectReasons() : deliveryMethod.getCancelReasons()) : new String[] { "用户致电要求", "太远无法配送", "主要菜品缺失", "与用户协商一致" };
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                list.add(this.createReasonItem(new NameValuePair(String.valueOf(i), array[i])));
            }
        }
        list.add(this.createReasonItem(this.otherReason = new NameValuePair("", "其他原因")));
        return list;
    }

    /**
     * Wraps one pair as a list item labelled with the pair's value. Selection state lives in this
     * view's selectedReason, not in the item.
     */
    public final ViewData createReasonItem(final NameValuePair reasonItem) {
        return new BaseItem() {
            @Override
            public String getContent() {
                return reasonItem.getValue();
            }

            @Override
            public boolean isSelected() {
                // Selection is compared by identity, so each NameValuePair instance counts as its own
                // choice.
                return access$getSelectedReason$p(CancelReasonView.this) == reasonItem;
            }

            @Override
            public void onClicked(final DataView<ViewData> callback) {
                // Clicking the pair that is already selected does nothing. Any other pair becomes
                // the selection, and the whole list redraws so that isSelected is read again.
                if (access$getSelectedReason$p(CancelReasonView.this) != reasonItem) {
                    access$setSelectedReason$p(CancelReasonView.this, reasonItem);
                    access$getReasonList$p(CancelReasonView.this).refresh();
                }
            }
        };
    }

    /**
     * Unlike showRefundResult, this never throws and shows nothing for a null or failed result. On
     * success it behaves the same way.
     */
    public static void access$showRefundResult(final ModuleRegistry2 context, final String action, final int code, final CallNumberResult result, final boolean showSuccess) {
        if (result != null && result.isSuccess()) {
            if (showSuccess) {
                context.getMainView().showMessage(action + "成功");
            }
            return;
        }
        if (!context.getSettings().isEnabledFlag()) {}
    }

    public final ModuleRegistry2 host;
    public final OutOrderInfo refundRequest;
    /**
     * Runnable returned by showLoading in onClicked; doTask runs it through
     * onCancelUpgradePermission once the update call returns.
     */
    public Runnable cancelAction;
    public DataListView<BaseItemView, ViewData> reasonList;
    public NameValuePair otherReason;
    /**
     * The chosen reason, compared by identity in isSelected; null until an item is first clicked.
     */
    public NameValuePair selectedReason;
}
