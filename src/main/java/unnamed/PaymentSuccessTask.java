/*
 * Posted by showSuccess, shows a dialog naming the payment type as successful, with
 * PaymentSuccessFinisher as the action that completes the payment.
 */
package unnamed;

public class PaymentSuccessTask implements Runnable {
   public final KickbackInputView view;
   public final int payType;
   public final ServerOrder order;

   public PaymentSuccessTask(KickbackInputView view, int payType, ServerOrder order) {
      this.view = view;
      this.payType = payType;
      this.order = order;
   }

   @Override
   public void run() {
      KickbackInputView.getPayController(this.view).getModuleRegistry().getMainView().showDialogWithAction(null, PayItem2.getTypeName(this.payType) + "支付成功", new PaymentSuccessFinisher(this));
   }
}
