/*
 * Runs on the main thread from BindCardTask, passing the task's card and keyword to the owning
 * page's selectCredit.
 */
package unnamed;

public class BindCardRunnable implements Runnable {

    public final BindCardTask task;

    public BindCardRunnable(BindCardTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CreditSelectPage page = CreditInputView.getHost(this.task.owner);
        page.selectCredit(task.card, task.keyword);
    }

}
