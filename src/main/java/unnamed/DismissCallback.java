/*
 * Records the downgrade tracking entries for the dialog's error code, with cancel set to true,
 * when that dialog is dismissed.
 */
package unnamed;

public class DismissCallback implements DismissListener {
   public final PaymentErrorDialogTask task;

   public DismissCallback(PaymentErrorDialogTask task) {
      this.task = task;
   }

   @Override
   public void onDismiss() {
      PaymentErrorDialogTask errorTask = this.task;
      KickbackInputView.trackDowngrade(errorTask.view, errorTask.errorCode, true);
   }
}
