package unnamed;

/**
 * Access needs both the permission code and a role discount limit that allows the view's current
 * discount (EditOrderView.canApprove).
 */
public class ConfirmDishTask extends PermissionTask {

    public final String reason;
    public final int count;
    public final SubmitDishRunnable submitRunnable;

    public ConfirmDishTask(SubmitDishRunnable submitRunnable, ModuleRegistry2 context, int permissionCode, String
			reason, int totalCount) {
        super(context, permissionCode);
        this.submitRunnable = submitRunnable;
        this.reason = reason;
        this.count = totalCount;
    }

    @Override
    public boolean checkPermission() {
        // The discount limit is checked only after base permission passes, for the current operator.
        if (super.checkPermission()) {
            return EditOrderView.canApprove(context, context.getSet().getUserName(), EditOrderView.getQuantityOf(submitRunnable
					.editOrderView));
        } else {
            return false;
        }
    }

    @Override
    public void onUpgradePermissionOk(ElementFactory pageContext, boolean isOperator) {
        clearPermission(pageContext);
		// The authoriser's name is copied as op name and op id into pendingState only when upgrade info exists.
		submitRunnable.editOrderView.printerTask = super.getUpgradePermissionInfo();
        if (submitRunnable.editOrderView.printerTask != null) {
            submitRunnable.editOrderView.pendingState.setOpName(submitRunnable.editOrderView.printerTask.getName());
            submitRunnable.editOrderView.pendingState.setOpId(submitRunnable.editOrderView.printerTask.getName());
        }
        // The update is posted to the UI thread instead of running inside this callback.
        EditOrderView.getOrderContextOf(submitRunnable.editOrderView).getContext().getHost().post(new ConfirmDishCallback(this));
    }

    @Override
    public boolean checkPermission(CallbackHost userInfo, String[] accessLevel) {
        boolean access = super.checkPermission(userInfo, accessLevel);
        if (access) {
            // When another user authorizes, their label is used for the discount limit check instead of the
            // current operator's.
            boolean stockEnough = EditOrderView.canApprove(context, userInfo.getName(), EditOrderView.getQuantityOf(submitRunnable
					.editOrderView));
            return stockEnough;
        }
        return access;
    }

    @Override
    public void onCancelUpgradePermission() {
    }
}
