/*
 * Confirm callback for the kickback prompt: reports the action buttons as shown for the task's
 * result code.
 */
package unnamed;

public class PayPromptConfirmListener implements ConfirmCallback {

    public final KickBackTask task;

    public PayPromptConfirmListener(KickBackTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm() {
        task.controller.showPayActionButtons(this.task.resultCode, true);
    }
}
