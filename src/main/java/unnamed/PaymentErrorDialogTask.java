/*
 * Posted to the main thread by handleFailure, shows a confirm dialog with the server message; its
 * button and dismiss callbacks record the downgrade for errorCode.
 */
package unnamed;

public class PaymentErrorDialogTask implements Runnable {
   public final KickbackInputView view;
   public final String message;
   public final int errorCode;

   public PaymentErrorDialogTask(KickbackInputView view, String message, int errorCode) {
      this.view = view;
      this.message = message;
      this.errorCode = errorCode;
   }

   @Override
   public void run() {
      KickbackInputView.getPayController(this.view).getModuleRegistry().getMainView().showConfirm(this.message, true, new RetryClickListener(this), new DismissCallback(this));
   }
}
