/*
 * Controls a dialog, loaded from a fixed UI path, that offers to retry a recharge for one money
 * amount. Confirming hands a RetryRechargeTask to the client task object. That task calls the
 * RechargeView retry and posts the outcome to the host, so views change there. A non-null result
 * removes the dialog; otherwise a failure toast is shown. Closing removes both the viewHolder's
 * view and this dialog's view.
 */
package unnamed;

public class ReChargeRuleFailDialog extends BaseViewController {

    public final ConfirmDialogView2 viewHolder;

    public final RechargeView rule;

    public final double money;

    class RetryRechargeTask implements TaskHandler {
        RetryRechargeTask() {
        }

        @Override
        public void doTask(ElementFactory elementFactory) {
            // A null result counts as failure, and any non-null object counts as success.
            Object ruleParms = rule.retryRechargeInfo(elementFactory, money);
            AppLog.debugFormat("ReChargeRuleFailDialog", "confirm->obj=%s,money=%s", ruleParms, Double.valueOf(money));
            if (ruleParms != null) {
                // Both outcomes post to the host rather than changing views inside doTask.
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        // Success removes only this dialog's view, not viewHolder's view as close
                        // does.
                        context.getMainView().removeView(ReChargeRuleFailDialog.this.getView());
                    }
                });
            } else {
                context.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        context.getMainView().showToast("请求失败，请重试");
                    }
                });
            }
        }
    }

    public ReChargeRuleFailDialog(ModuleRegistry2 frameworkFactory, ConfirmDialogView2 fragment, RechargeView moduleChargeRule, double money) {
        super(frameworkFactory);
        this.viewHolder = fragment;
        this.rule = moduleChargeRule;
        this.money = money;
    }

    public final void confirm() {
        // Each call adds a separate task.
        this.context.getClientTask().addListener(new RetryRechargeTask());
    }

    public final void close() {
        // viewHolder's view is removed first, then this dialog's own view.
        this.context.getMainView().removeView(this.viewHolder.getView());
        this.context.getMainView().removeView(getView());
    }

    @Override
    public String getUiPath() {
        return "/vip/ReChargeRuleFail.ui";
    }

    @Override
    public void onClick(View2 wrappingView2) {
        // View id 10011 closes the dialog, and 10028 retries the recharge.
        switch (wrappingView2.getId()) {
            case 10011:
                close();
                return;
            case 10028:
                confirm();
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        View2 wrappingView2 = getView();
        AppLog.debugFormat("ReChargeRuleFailDialog", "show new Dialog --> getView()=%s", wrappingView2);
        // The size is 600 by 300 before host scaling.
        this.context.getMainView().showView(wrappingView2, this.context.getHost().scale(600), this.context.getHost().scale(300));
        AppLog.debug("ReChargeRuleFailDialog", "show new Dialog");
    }

    /**
     * Removes the previous dialog's view, if any, before showing this one; that dialog's
     * viewHolder view is left in place.
     */
    public void showReplacing(ReChargeRuleFailDialog lastReChargeRuleFailDialog) {
        AppLog.debugFormat("ReChargeRuleFailDialog", "show->lastReChargeRuleFailDialog=%s", lastReChargeRuleFailDialog);
        if (lastReChargeRuleFailDialog != null) {
            this.context.getMainView().removeView(lastReChargeRuleFailDialog.getView());
            AppLog.debugFormat("ReChargeRuleFailDialog", "lastReChargeRuleFailDialog:%s has been closed", lastReChargeRuleFailDialog);
        }
        show();
    }
}
