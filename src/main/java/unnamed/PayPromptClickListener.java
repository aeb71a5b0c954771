/*
 * Click callback for the kickback prompt: reports the action buttons as hidden for the task's code
 * and returns true.
 */
package unnamed;

public class PayPromptClickListener implements ClickCallback {

    public final KickBackTask task;

    public PayPromptClickListener(KickBackTask task) {
        this.task = task;
    }

    @Override
    public boolean onClicked(boolean stop) {
        task.controller.showPayActionButtons(task.resultCode, false);
        return true;
    }
}
