/*
 * Decides whether the current bill on the pay screen may be settled, and runs the settlement once
 * it may. checkout() either forwards a pending pay callback as a registry message, or runs the
 * permission and overpayment checks and then settleBill. settleBill chains confirmUnsettledItems
 * and verifyPaymentResult. Either one can open a dialog and return false; that dialog's confirm
 * button sets a BooleanValue2 flag or submits the payment, and then calls settleBill again, so the
 * same check passes on the next pass. confirmPayment submits methods 11 and 12 on the client task,
 * then refreshes the screen and settles on the host thread.
 */
package unnamed;

public class BillOrderChecker {
   /**
    * The pay screen that every check reads from; uiContext is taken from it once in the
    * constructor.
    */
   public final PayInputView orderContext;
   public final ModuleRegistry2 uiContext;
   /**
    * When true, checkout goes straight to settleBill even if AutoBillHelper reports overpayment,
    * so the CancelPayDialog is never shown.
    */
   public boolean skipConfirm = false;
   /**
    * Passed to runOrderOperation and lets confirmUnsettledItems pass without its dialog; setPaused
    * calls checkout right after storing it.
    */
   public boolean paused = false;
   /**
    * Set by the unsettled-dish dialog's confirm; once true, confirmUnsettledItems returns true at
    * once on every later call.
    */
   public BooleanValue2 menuConfirmFlag = new BooleanValue2(false);
   /**
    * Set by the coupon warning's confirm, so the next settleBill skips the unused group-coupon
    * branch.
    */
   public BooleanValue2 groupCouponFlag = new BooleanValue2(false);
   /**
    * While false and getPaidTotal is above zero, verifyPaymentResult stops at the cloud-pay result
    * prompt.
    */
   public BooleanValue2 discountFlag = new BooleanValue2(false);
   /**
    * Milliseconds of the last change in the scan field, 0 until one happens; buildScanCallback
    * compares it against a 50 ms window.
    */
   public long lastScanTime = 0L;

   public BillOrderChecker(PayInputView orderContext) {
      this.orderContext = orderContext;
      this.uiContext = orderContext.getContext();
   }

   /**
    * Builds the pay records of methods 11 and 12, sends them with the session id against the bill
    * id, and stores the order the server returns. On a null order the error text for the result
    * code is shown and nothing is settled.
    */
   public final void confirmPayment() {
      PayOptionItem firstMethod = this.orderContext.getPayMethod(11);
      PayOptionItem secondMethod = this.orderContext.getPayMethod(12);
      OrderBuilder builder = new OrderBuilder();
      if(firstMethod != null) {
         firstMethod.writeTo(builder);
      }

      if(secondMethod != null) {
         secondMethod.writeTo(builder);
      }

      // The array is built before the task is queued, so the background task works on the amounts
      // as they were at click time.
      PayOrderItem[] payItems = builder.getPayments().toArray(new PayOrderItem[0]);
      // The returned runnable closes the loading indicator; it runs in the finally block, so the
      // indicator closes on success, on a null order and on an exception.
      Runnable hideLoading = this.uiContext.getMainView().showLoading((String)null, "确认支付中...");
      this.uiContext.getClientTask().addListener(new TaskHandler() {
         @Override
         public void doTask(ElementFactory factory) {
            ServerOrder order;
            int resultCode;
            try {
               String serialId = BillOrderChecker.this.orderContext.getSessionId();
               AppLog.verboseFormat("BillOrderChecker", "addPay serialId=%s", new Object[]{serialId});
               order = factory.getTableRepository().create(BillOrderChecker.this.orderContext.getServerOrder().getBillId(), payItems, serialId);
               // The count read right after create serves as the result code that picks the error
               // message when create returned null.
               resultCode = factory.getCount();
               if(order == null) {
                  BillOrderChecker.this.uiContext.getMainView().showMessage(ErrorMessages.getErrorMessage(resultCode));
                  return;
               }

               // Later operations, including the settlement below, read the order stored here.
               BillOrderChecker.this.orderContext.getPayState().setServerOrder(order);
               AppLog.verboseFormat("BillOrderChecker", "clearUpdatePaySerialId serialId=%s", new Object[]{serialId});
            } finally {
               hideLoading.run();
            }

            // Reached only when create returned an order, because the null case returns inside the
            // try.
            BillOrderChecker.this.uiContext.getHost().post(new Runnable() {
               @Override
               public void run() {
                  // the pay screen's views are priced again on the main thread
                  BillOrderChecker.this.orderContext.refresh();
                  // The amounts of the two methods are cleared after the refresh, since they are
                  // now part of the server order.
                  if(firstMethod != null) {
                     firstMethod.setMoney(0.0D);
                  }

                  if(secondMethod != null) {
                     secondMethod.setMoney(0.0D);
                  }

                  // Reruns every settlement check against the refreshed order.
                  BillOrderChecker.this.settleBill();
               }
            });
         }
      });
   }

   public void showCancelPayDialog() {
      this.orderContext.showOrderDialog();
   }

   public void recordScanTime() {
      this.lastScanTime = Clock.currentMillis();
   }

   /**
    * The checks run in a fixed order: unsettled dishes first, then the pay result and the coupon.
    * Each check that opens a dialog returns false here, and the dialog's confirm calls this method
    * again.
    */
   public final void settleBill() {
      if(!this.confirmUnsettledItems()) {
         return;
      } else if(!this.verifyPaymentResult(false)) {
         return;
      } else {
         this.orderContext.runOrderOperation(5, "结账中...", this.paused);
      }
   }

   public PayInputView getOrderContext() {
      return this.orderContext;
   }

   public ModuleRegistry2 getUiContext() {
      return this.uiContext;
   }

   /**
    * Sums getDueAmount of methods 11 and 12, casting each to BillPayView. For example, due amounts
    * of 30 and 20 give 50, and a missing method counts as 0.
    */
   public final double getPaidTotal() {
      PayOptionItem firstMethod = this.orderContext.getPayMethod(11);
      PayOptionItem secondMethod = this.orderContext.getPayMethod(12);
      double total = 0.0D;
      if(firstMethod != null) {
         total = 0.0D + ((BillPayView)firstMethod).getDueAmount();
      }

      if(secondMethod != null) {
         total += ((BillPayView)secondMethod).getDueAmount();
      }

      return total;
   }

   /**
    * Returns this so the call can be chained before checkout.
    */
   public BillOrderChecker setSkipConfirm(boolean skipConfirm) {
      this.skipConfirm = skipConfirm;
      return this;
   }

   /**
    * Returns the first blocking message, or null when settlement may go on. The checks run in this
    * order: permission 702, net overpayment, a hidden method holding money, then a negated payable
    * value that MoneyUtils counts as positive while hasPaymentMethod finds nothing.
    */
   public final String checkPaymentPermission() {
      if(!this.uiContext.getSet().hasPermission(702)) {
         return "当前用户无结账权限！";
      } else if(AutoBillHelper.isNetPayingTooMuch(this.orderContext)) {
         return "账单已超额支付，请修改账单!";
      } else {
         PayOptionItem[] methods = this.orderContext.getPayMethodsArray();
         PayOptionItem[] items = methods;
         int count = methods.length;

         for(int i = 0; i < count; ++i) {
            PayOptionItem item = items[i];
            // A hidden method (visibility 8, GONE) with money entered blocks settlement.
            if(item != null && item.getView().getVisibility() == 8 && item.getMoney() > 0.0D) {
               return "请选择支付方式！";
            }
         }

         if(MoneyUtils.isPositive(-this.orderContext.getPayableValue()) && !this.hasPaymentMethod(methods)) {
            return "请选择支付方式！";
         } else {
            return null;
         }
      }
   }

   /**
    * True when the diff money is positive, or when any non-null method holds money above 0. An
    * empty array with no diff money gives false.
    */
   public final boolean hasPaymentMethod(PayOptionItem[] methods) {
      if(MoneyUtils.isPositive(this.orderContext.getDiffMoney())) {
         return true;
      } else {
         PayOptionItem[] items = methods;
         int count = methods.length;

         for(int i = 0; i < count; ++i) {
            PayOptionItem item = items[i];
            if(item != null && item.getMoney() > 0.0D) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Changing the pause state always starts a checkout attempt.
    */
   public void setPaused(boolean paused) {
      this.paused = paused;
      this.checkout();
   }

   /**
    * With a pay callback set and not paused, only a registry message chosen by the callback's type
    * is sent, and a callback of any other type sends nothing. Otherwise a blocking message is
    * shown, or the overpay dialog when skipConfirm is false, or settlement starts.
    */
   public void checkout() {
      if(this.orderContext.getPayCallback() != null && !this.paused) {
         ClickCallback callback = this.orderContext.getPayCallback();
         if(callback instanceof ProductInfo2) {
            IdRegistry.registryEntry120.send();
         } else if(callback instanceof KickbackInputView) {
            IdRegistry.registryEntry128.send();
         } else if(callback instanceof VipUseMoneyView2) {
            IdRegistry.registryEntry114.send();
         }

      } else {
         String message = this.checkPaymentPermission();
         if(message != null) {
            this.uiContext.getMainView().showMessage(message);
         } else {
            if(!this.skipConfirm && AutoBillHelper.isPayingTooMuch(this.orderContext)) {
               (new CancelPayDialog(this)).show();
            } else {
               this.settleBill();
            }

         }
      }
   }

   /**
    * With toastOnly true, an awaited cloud payment only shows a toast and returns true, so the
    * caller goes on. With false it shows a confirm dialog with a scan field and returns false;
    * that dialog's buttons call confirmPayment, not settleBill. The coupon branch is reached only
    * when no cloud amount is due or discountFlag is set.
    */
   public final boolean verifyPaymentResult(boolean toastOnly) {
      if(!this.discountFlag.getValue() && this.getPaidTotal() > 0.0D) {
         if(toastOnly) {
            this.uiContext.getMainView().showToast("系统尚未收到" + this.getChannelName() + "的支付结果");
            return true;
         } else {
            ViewFactory factory = this.uiContext.getHost();
            PanelBuilder panel = factory.createPanel();
            TextStyle style = factory.textStyle(18);
            ControllerView channelLabel = factory.createLabel("您选择了" + this.getChannelName() + "支付，系统暂未收到支付结果", style);
            ControllerView confirmLabel = factory.createLabel("请确认顾客是否付款成功", style);
            PanelBuilder content = factory.createColumn();
            LayoutParams params = new LayoutParams(1);
            params.setMargins(0, 5, 0, 5);
            content.insertChild(channelLabel, params);
            params = new LayoutParams(1);
            params.setMargins(0, 5, 0, 5);
            content.insertChild(confirmLabel, params);
            InputField input = WrapperView.create(factory, style);
            WrapperView scanInput = new WrapperView(factory, style, 20, input);
            // Every change of the scan field records its time, so a following Enter can be ignored
            scanInput.setListener(new MaxLengthValidator(0) {
               @Override
               public boolean checkChange(String oldText, String newText) {
                  BillOrderChecker.this.recordScanTime();
                  return true;
               }
            });
            params = new LayoutParams();
            params.setGravity(17);
            panel.insertChild(content, params);
            panel.insertChild(MemberCardPanel.buildInfoRow(factory, style, "", false, 10, 0, scanInput.getView()), new LayoutParams(0, 0));
            ActivityHost host = this.uiContext.getMainView();
            panel.pack();
            ConfirmDialogView2 dialog = new ConfirmDialogView(host, "提示", panel, "付款成功，并结账");
            dialog.setSpacing(30);
            ConfirmDialogView2 confirmDialog = (ConfirmDialogView)dialog;
            confirmDialog.setPositiveText("");
            confirmDialog.showWithHeight(300, this.buildScanCallback());
            scanInput.hasOwnerText();
            return false;
         }
      } else if(!this.groupCouponFlag.getValue() && this.orderContext.isGroupCouponSelected()) {
         // Confirming the warning sets groupCouponFlag and calls settleBill again, so this branch
         // is skipped on the next pass.
         this.showWarning("此订单有团购券未用到，建议撤销后再结账 \n若直接确定，将只能在美团商家后台撤销此券", this.groupCouponFlag);
         AppLog.debug("BillOrderChecker", "提示：存在不适用团购券");
         return false;
      } else {
         return true;
      }
   }

   public final void showWarning(String message, BooleanValue2 flag) {
      this.uiContext.getMainView().showConfirm("提示", message, this.buildDialogCallback(flag));
   }

   /**
    * Lists dishes still waiting to be called and dishes not yet weighed. If any exist and the bill
    * is not paused, it shows a confirm dialog and returns false. The dialog height is 290, plus 30
    * for a waiting row and 30 for an unweighed row: both rows give 350, one row gives 320.
    */
   public final boolean confirmUnsettledItems() {
      if(this.menuConfirmFlag.getValue()) {
         return true;
      } else {
         BaseJoinView billItems = this.orderContext.getOrderModel();
         StringList waitingDishes = billItems.getSegmentsList();
         StringList unweighedDishes = billItems.getSecondList();
         boolean hasWaiting = waitingDishes != null && waitingDishes.getSize() > 0;
         boolean hasUnweighed = unweighedDishes != null && unweighedDishes.getSize() > 0;
         boolean confirmed = this.paused || !hasWaiting && !hasUnweighed;
         if(!confirmed) {
            ViewFactory factory = this.uiContext.getHost();
            PanelBuilder panel = factory.createPanel();
            PanelBuilder content = factory.createColumn();
            int height;
            if(hasWaiting) {
               View2 waitingRow = this.buildDishList(factory, waitingDishes, "等叫");
               LayoutParams params = new LayoutParams(1);
               params.setMarginsFrom(factory, 0, 5, 0, 5);
               content.insertChild(waitingRow, params);
               height = 320;
            } else {
               height = 290;
            }

            if(hasUnweighed) {
               View2 unweighedRow = this.buildDishList(factory, unweighedDishes, "未称重");
               LayoutParams params = new LayoutParams(1);
               params.setMarginsFrom(factory, 0, 5, 0, 5);
               content.insertChild(unweighedRow, params);
               height += 30;
            }

            ControllerView questionLabel = factory.createLabel("您确认结账吗？", factory.textStyle(18));
            LayoutParams questionParams = new LayoutParams(1);
            questionParams.setMarginsFrom(factory, 0, 5, 0, 5);
            content.insertChild(questionLabel, questionParams);
            LayoutParams centerParams = new LayoutParams();
            centerParams.setGravity(17);
            panel.insertChild(content, centerParams);
            ConfirmDialogView2 dialog = new ConfirmDialogView2(this.uiContext.getMainView(), "提示", panel);
            dialog.showWithHeight(height, this.buildDialogCallback(this.menuConfirmFlag));
         }

         return confirmed;
      }
   }

   /**
    * Joins the names with '、' and cuts anything longer than 21 characters to its first 20 plus
    * "...". A 25-character list becomes 23 characters, and a list of exactly 21 is kept whole.
    */
   public final View2 buildDishList(ViewFactory factory, StringList dishes, String state) {
      String names = dishes.join('、');
      int maxLength = 21;
      if(names.length() > maxLength) {
         names = names.substring(0, maxLength + -1) + "...";
      }

      PanelBuilder row = factory.createRow();
      row.insertChild(factory.createLabel("还有" + dishes.getSize() + "道" + state + "的菜(", factory.textStyle(18)));
      row.insertChild(factory.createColoredLabel(names, new Color(-11163136), 18));
      row.insertChild(factory.createLabel(")", factory.textStyle(18)));
      return row;
   }

   /**
    * Cancelling does nothing. Confirming sets the flag when one is given and reruns settleBill.
    * Both paths return true.
    */
   public final ClickCallback buildDialogCallback(final BooleanValue2 flag) {
      return new ClickCallback() {
         @Override
         public boolean onClicked(boolean confirmed) {
            if(confirmed) {
               if(flag != null) {
                  flag.setValue(true);
               }

               BillOrderChecker.this.settleBill();
            }

            return true;
         }
      };
   }

   /**
    * canSelect submits the payment without the scanner guard that onClicked applies.
    */
   public final SelectableChecker buildScanCallback() {
      return new SelectableChecker() {
         @Override
         public boolean canSelect(int index) {
            BillOrderChecker.this.confirmPayment();
            return true;
         }

         @Override
         public boolean onClicked(boolean confirmed) {
            long now = Clock.currentMillis();
            if(confirmed) {
               // An Enter right after scanner input is not a click of the user
               if(now - BillOrderChecker.this.lastScanTime < 50L || BillOrderChecker.this.uiContext.getHost().isBusy()) {
                  AppLog.debug("BillOrderChecker", "扫码枪触发回车事件");
                  return false;
               }

               BillOrderChecker.this.confirmPayment();
            }

            return true;
         }
      };
   }

   public double getOrderAmount() {
      return this.orderContext.getPayableValue();
   }

   /**
    * The name of the cloud pay method (11, else 12) whose result is awaited, as getPaidTotal
    * counts them.
    */
   public final String getChannelName() {
      PayOptionItem method = this.orderContext.getPayMethod(11);
      // Falls back to method 12 only when method 11 is missing or holds no money and method 12
      // exists. If 11 exists with no money and 12 is missing, 11's name is still returned.
      if(method == null || method.getMoney() <= 0.0D) {
         PayOptionItem second = this.orderContext.getPayMethod(12);
         if(second != null) {
            method = second;
         }
      }
      return method == null ? "" : method.getPayName();
   }
}
