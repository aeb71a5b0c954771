/*
 * Button handler of the error dialog: records the downgrade entries for the task's error code with
 * cancel false and returns true.
 */
package unnamed;

public class RetryClickListener implements ClickCallback {
   public final PaymentErrorDialogTask task;

   public RetryClickListener(PaymentErrorDialogTask task) {
      this.task = task;
   }

   @Override
   public boolean onClicked(boolean confirmed) {
      PaymentErrorDialogTask errorTask = this.task;
      KickbackInputView.trackDowngrade(errorTask.view, errorTask.errorCode, false);
      return true;
   }
}
