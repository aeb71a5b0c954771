/*
 * Shows a two-button prompt whose message, labels and actions flip on cancelMode. In cancel mode,
 * the second button submits a LoginTask built from the stored callback, flags and credentials.
 * Otherwise, the second button resets the main view instead, and the first only closes the dialog
 * and marks the callback busy. Each click sends a tracking event before the action runs.
 */
package unnamed;

public class OfflineLoginTipsDialog extends BaseDialog {
   public final boolean cancelMode;
   public UiHost callback;
   public boolean forceOffline;
   public String account;
   public String password;
   public String token;

   public OfflineLoginTipsDialog(ModuleRegistry2 context, boolean cancelMode, UiHost callback, boolean forceOffline, String account, String password, String token) {
      super(context);
      this.cancelMode = cancelMode;
      this.callback = callback;
      this.forceOffline = forceOffline;
      this.account = account;
      this.password = password;
      this.token = token;
   }

   /**
    * Leaves callback, account, password and token null and forceOffline false. confirmAlternate in
    * cancel mode would pass those values into LoginTask, and confirmCancel skips its callback
    * step.
    */
   public OfflineLoginTipsDialog(ModuleRegistry2 context, boolean cancelMode) {
      super(context);
      this.cancelMode = cancelMode;
   }

   @Override
   public String getUiPath() {
      return "/login/LoginingOfflineTips.ui";
   }

   /**
    * Closes the popup before touching the callback. The callback is set not closable and busy only
    * when one was given.
    */
   public final void confirmCancel() {
      AppLog.debug("StaffUntyingTipsDialogController", "点击 " + (this.cancelMode ? "取消" : "单机使用"));
      if (this.cancelMode) {
         EcoRegistry.xxMc02.send();
      } else {
         EcoRegistry.xxMc04.send();
      }

      this.onClose();
      if (this.callback != null) {
         this.callback.setClosable(false);
         this.callback.setBusy(true);
      }
   }

   public final void confirmAlternate() {
      AppLog.debug("StaffUntyingTipsDialogController", "点击 " + (this.cancelMode ? "单机使用" : "退出登录"));
      this.onClose();
      if (this.cancelMode) {
         EcoRegistry.xxMc01.send();
         this.context.getClientTask().submit(new LoginTask(this.callback, this.forceOffline, this.account, this.password, this.token, 1));
      } else {
         EcoRegistry.xxMc03.send();
         this.context.getMainView().resetUi();
      }
   }

   /**
    * Sets the message text and the two button labels for the current mode, then relayouts the view
    * after the text changes.
    */
   @Override
   public void initData() {
      String action = this.cancelMode ? "请" : "请退出登录并";
      this.viewTool.setText(10513, "如需恢复在线模式，" + action + "使用管理员账号重新登录验证");
      this.viewTool.setText(10515, this.cancelMode ? "取消" : "单机使用");
      this.viewTool.setText(10517, this.cancelMode ? "单机使用" : "退出登录");
      this.view.relayout();
   }

   @Override
   public void onClick(View2 view) {
      switch (view.getId()) {
         case 10514:
            EcoRegistry.qwMc09.send();
            this.confirmCancel();
            break;
         case 10516:
            EcoRegistry.qwMc08.send();
            this.confirmAlternate();
      }
   }

   @Override
   public void onClose() {
      EcoRegistry.xxPdRoot.send();
      this.context.getMainView().closePopup(this.view);
   }

   @Override
   public void show() {
      EcoRegistry.xxPvRoot.send();
      this.context.getMainView().showView(this.getView(), this.context.getHost().scaleSize(500), this.context.getHost().scaleSize(300));
   }
}
