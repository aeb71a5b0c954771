/*
 * Runs as the success dialog's action: passes the found server order to updateInfo when there is
 * one, adjusts the money, calls setPayClicked with the current pay item, clears state and the pay
 * dialog, then plays a payment reminder. The reminder gets an empty table name when the shop
 * config's snack flag is set, and the amount parsed from the amount row.
 */
package unnamed;

public class PaymentSuccessFinisher implements Runnable {
   public final PaymentSuccessTask task;

   public PaymentSuccessFinisher(PaymentSuccessTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      PaymentSuccessTask successTask = this.task;
      if (successTask.order != null) {
         KickbackInputView.getPayController(successTask.view).updateInfo(this.task.order, 14);
      }

      KickbackInputView.getPayController(this.task.view).adjustMoney();
      KickbackInputView.getPayController(this.task.view).setPayClicked(KickbackInputView.getPayController(this.task.view).getCurrentPayItem());
      KickbackInputView.clearState(this.task.view);
      KickbackInputView.getPayController(this.task.view).clearPayDialog();
      ModuleRegistry2 registry = KickbackInputView.getPayController(this.task.view).getModuleRegistry();
      SyncAudioTool.playPaymentReminder(registry, registry.getSet().getShopConfig().getSnack() ? "" : KickbackInputView.getPayController(this.task.view).getCurrentOrder().getTableName(), KickbackInputView.getAmountCents(this.task.view), this.task.payType, false, false, false, 96);
   }
}
