/*
 * Drives a scanner-payment input panel made of an amount row, a scan row for the customer's
 * payment code and an error label. Each accepted change to the scan text is timestamped by a
 * filter. A valid-length code, a confirm click, an editor result and the lazy trigger (valid code
 * at scanner speed) all end in submitPayCode, whose payInProgress compareAndSet lets only one
 * request start at a time. The request runs as a queued client task: it calls the pay API, polls
 * the trade state when the first answer is pending or unknown, then shows success, an error
 * message or a downgrade dialog. chargeTimeList and payInProgress are shared by the UI callbacks
 * and that task and are reset when each attempt ends.
 */
package unnamed;

import com.px.client.message.Message;
import com.px.client.message.MessageCenter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class KickbackInputView implements ObserverRegistry, ViewCallback, LogSink, ClickCallback {
   /**
    * Supplies the remaining money, bill id, current order and module registry; taken from the
    * activity's pay list in the constructor.
    */
   public final PayInputView payController;
   /**
    * Null until initView runs; refreshAmount posts through it, so an amount refresh assumes
    * initView has already been called.
    */
   public ModuleRegistry2 pageContext;
   /**
    * Last formatted remaining amount; refreshAmount compares against it to skip redundant UI work,
    * and validatePayCode parses it as the upper bound for the charge.
    */
   public String remainingAmount;
   public WrapperView amountRow;
   public WrapperView scanPromptRow;
   public ControllerView errorLabel;
   /**
    * Fixed at 24 and applied as the scan filter's maximum length in initView.
    */
   public final int inputMaxLength;
   /**
    * Field that onTextChanged inserts into; set by removeObserver and cleared by addObserver only
    * for the same view.
    */
   public InputField focusedView = null;
   public final PayOptionItem activity;
   /**
    * One timestamp per accepted scan change; isSweepCode reads the gaps between them, and the list
    * is cleared when the field starts or ends empty and after each payment attempt.
    */
   public ArrayList<Long> chargeTimeList = new ArrayList();
   /**
    * Claimed by submitPayCode's compareAndSet; every exit of doTask, the cancel callback, an
    * invalid code and an emptied field set it back to false.
    */
   public AtomicBoolean payInProgress = new AtomicBoolean(false);
   /**
    * Poked by the scan filter once the text reaches the code length; its runnable rechecks the
    * field on the main thread.
    */
   public final LazyTask lazyLoadTrigger;
   public Message<ScanFocusMessage> payMessageHandler;

   public KickbackInputView(PayOptionItem activity) {
      // The runnable reads the field when it runs, not when poked, and pays only if the text is a
      // valid auth code typed at scanner speed; slower input waits for a click or an editor
      // result.
      this.lazyLoadTrigger = new LazyTask(100L, new Runnable() {
         @Override
         public void run() {
            KickbackInputView.getPayController(KickbackInputView.this).getModuleRegistry().getHost().runOnMainThread(new Runnable() {
               @Override
               public void run() {
                  String code = KickbackInputView.getScanPromptRow(KickbackInputView.this).getOwnerText();
                  AppLog.debugFormat("KickbackInputView", "触发懒加载，时间%s,授权码%s", new Object[]{Long.valueOf(Clock.currentMillis()), code});
                  if (PayAuthCodeRule.isValidAuthCode(code) && KickbackInputView.isSweepCode(KickbackInputView.this)) {
                     AppLog.debug("KickbackInputView", "request pay from lazyLoading");
                     KickbackInputView.payWithCode(KickbackInputView.this, code);
                  }
               }
            });
         }
      });
      // Registered in initView and unregistered on cancel; each ScanFocusMessage refocuses the
      // scan field.
      this.payMessageHandler = new Message<ScanFocusMessage>() {
         @Override
         public void handleMessage(ScanFocusMessage message) {
            KickbackInputView.resumeScanning(KickbackInputView.this);
         }

         @Override
         public Class<ScanFocusMessage> getType() {
            return ScanFocusMessage.class;
         }
      };
      this.activity = activity;
      this.payController = activity.getPayList();
      this.inputMaxLength = 24;
      Clock.currentTime();
      // Any pay change recomputes the remaining amount, which updates the amount row and hint only
      // when the formatted text differs.
      this.payController.setPayChangeListener(new PayChangeListener() {
         @Override
         public void onPayChanged() {
            KickbackInputView.refreshAmount(KickbackInputView.this);
         }
      });
   }

   @Override
   public void addObserver(View2 view) {
      // Clears the insertion target only when it is this same view, so a different view recorded
      // by removeObserver is kept.
      if (this.focusedView == view) {
         this.focusedView = null;
      }

   }

   @Override
   public void removeObserver(View2 view) {
      // The cast assumes every view passed here is an InputField; any other type throws
      // ClassCastException.
      this.focusedView = (InputField)view;
   }

   public final void clearState() {
   }

   @Override
   public boolean onClicked(boolean confirmed) {
      // Confirm submits whatever the scan row holds; checking the code is left to submitPayCode.
      if (confirmed) {
         IdRegistry.registryEntry107.send();
         AppLog.debug("KickbackInputView", "request pay from click ok");
         this.submitPayCode(this.scanPromptRow.getOwnerText());
         return false;
      } else {
         IdRegistry.registryEntry106.send();
         // Undoes the registration made in initView, so later ScanFocusMessages no longer reach
         // this view.
         MessageCenter.unregister(this.payMessageHandler);
         IdRegistry.registryEntry101.send();
         this.clearState();
         return true;
      }
   }

   public final void refreshAmount() {
      // Compares formatted text, so the UI is touched only when the displayed amount would change.
      final String amount = NumericUtils.formatTwoDecimalsNoNegZero(this.payController.getRemainingMoney(this.activity));
      if (!TextUtils2.equalsNullSafe(this.remainingAmount, amount)) {
         // Stored before buildPayHint runs so the hint below shows the new amount.
         this.remainingAmount = amount;
         this.pageContext.getHost().runOnMainThread(new Runnable() {
            @Override
            public void run() {
               // Runs on the main thread; after the amount text is replaced, focus goes back to
               // the scan row.
               KickbackInputView.getAmountRow(KickbackInputView.this).getEditor().setText(amount);
               KickbackInputView.resumeScanning(KickbackInputView.this);
            }
         });
         this.payController.setAmountText(this.buildPayHint());
      }

   }

   public void initView() {
      MessageCenter.register(this.payMessageHandler);
      IdRegistry.registryEntry100.send();
      // Must be set before anything calls refreshAmount, which posts through it.
      this.pageContext = this.payController.getModuleRegistry();
      final ViewFactory factory = this.pageContext.getHost();
      PanelBuilder rootPanel = factory.createRootPanel();
      TextStyle textStyle = factory.createTextStyle(18);
      // Computed before the rows are built so the amount hint and the pay hint start from the same
      // value.
      this.remainingAmount = NumericUtils.formatTwoDecimalsNoNegZero(this.payController.getRemainingMoney(this.activity));
      this.amountRow = this.createRow(factory, rootPanel, textStyle, "本次支付", "", 40, 8194);
      this.scanPromptRow = this.createRow(factory, rootPanel, textStyle, "　请扫描", "请使用扫码器进行扫描", 40, 2);
      this.errorLabel = factory.createLabel(2);
      this.errorLabel.setTextColor(new Color(-1013484));
      this.errorLabel.setFont(factory.createTextStyle(16));
      this.errorLabel.setGravity(0);
      rootPanel.insertChild(this.errorLabel, new LayoutParams(-1, factory.dp(35)));
      this.amountRow.setHint(this.remainingAmount);
      this.amountRow.setValidator(new RangeValidator(2, 0.0D, RangeValidator.MAX_VALUE_BIG));
      // Results from the amount editor go to this class's onResult, which caps the amount at the
      // remaining money.
      this.amountRow.getEditor().setListener(this);
      PanelBuilder container = factory.createPanel();
      LayoutParams containerParams = new LayoutParams(-1, -2);
      containerParams.setGravity(17);
      container.insertChild(rootPanel, containerParams);
      this.payController.showInputPanelWithHint(this, container, "扫码枪支付", this.buildPayHint());
      this.payController.register(this);
      // The scan row gets focus so scanner keystrokes land in it rather than in the amount row.
      this.scanPromptRow.getEditor().requestFocus();
      AlphaNumericFilter filter = new AlphaNumericFilter(true, false, false) {
         @Override
         public boolean checkChange(String before, String after) {
            // Only changes the base filter accepts are timed or acted on; rejected ones are
            // returned as false untouched.
            boolean changed = super.checkChange(before, after);
            if (changed) {
               KickbackInputView.getChargeTimeList(KickbackInputView.this).add(Long.valueOf(Clock.currentMillis()));
               AppLog.debug("KickbackInputView", "触发change时间" + after);
               // At or past the base code length the lazy trigger is poked; it pays later only if
               // the field then holds a valid code entered at scanner speed.
               if (after.length() >= PayAuthCodeRule.getCodeLength()) {
                  AppLog.debug("KickbackInputView", "准备触发懒加载" + after);
                  KickbackInputView.getLazyLoadTrigger(KickbackInputView.this).onChange();
               }
               // A valid length pays at once with after, because the field is cleared first;
               // otherwise state is reset when the text starts or ends empty.
               if (PayAuthCodeRule.isValidLength(after)) {
                  AppLog.debug("KickbackInputView", "触发自动支付");
                  KickbackInputView.getScanPromptRow(KickbackInputView.this).setText("");
                  factory.setKeyboardVisible(false);
                  AppLog.debug("KickbackInputView", "request pay from codeFilter");
                  KickbackInputView.payWithCode(KickbackInputView.this, after);
               } else if (before.isEmpty() || after.isEmpty()) {
                  // Example: typing the first character into an empty field also clears the
                  // timestamp just added for it, so the list counts changes after the first, and
                  // gaps from an earlier attempt never reach isSweepCode.
                  AppLog.debug("KickbackInputView", "清空支付限制");
                  KickbackInputView.getChargeTimeList(KickbackInputView.this).clear();
                  KickbackInputView.getPayInProgress(KickbackInputView.this).set(false);
               }
            }
            return changed;
         }
      };
      filter.setMaxLength(this.inputMaxLength);
      this.scanPromptRow.setFilter(filter);
      // An editor result submits through onClicked(true) only when the scan text has a valid
      // length.
      this.scanPromptRow.getEditor().setListener(new ViewCallback() {
         @Override
         public void onResult(InputField field) {
            if (PayAuthCodeRule.isValidLength(KickbackInputView.getScanPromptRow(KickbackInputView.this).getEditor().getText())) {
               KickbackInputView.this.onClicked(true);
            }
         }
      });
   }

   public final String buildPayHint() {
      // The hint wraps remainingAmount, so a remainingAmount of "12.50" shows ￥12.50 inside the
      // parentheses.
      return "(本单仍需支付￥" + this.remainingAmount + ")";
   }

   /**
    * Builds a labelled row: a fixed label, then the editor weighted to fill the rest, in a 400 by
    * 50 panel added to parent with margin as its last margin value; this view becomes the editor's
    * observer.
    */
   public final WrapperView createRow(ViewFactory factory, PanelBuilder parent, TextStyle textStyle, String title, String hint, int margin, int inputType) {
      WrapperView row = new WrapperView(factory, textStyle, 10, WrapperView.createEditorView(factory, textStyle, hint, inputType));
      PanelBuilder rowPanel = factory.createRowPanel();
      View2 label = factory.createTextView(title, textStyle);
      label.setColor(Color.WHITE);
      rowPanel.insertChild(label, new LayoutParams(16));
      View2 rowView = row.getView();
      LayoutParams viewParams = new LayoutParams(0, -1);
      viewParams.setWeight(1);
      viewParams.setMarginsFrom(factory, 10, 0, 5, 0);
      rowPanel.insertChild(rowView, viewParams);
      LayoutParams rowParams = new LayoutParams(factory, 400, 50);
      rowParams.setMarginsFrom(factory, 0, 0, 0, margin);
      rowParams.setGravity(1);
      parent.insertChild(rowPanel, rowParams);
      row.getEditor().setObserver(this);
      return row;
   }

   @Override
   public void onTextChanged(String text) {
      // Text is inserted into the recorded field; with none recorded it is dropped.
      InputField field = this.focusedView;
      if (field != null) {
         TextInputUtil.insertText(field, text);
      }

   }

   public final int getAmountCents() {
      // The charge comes from this row's text, so an amount edited below the remaining money is
      // what gets charged.
      return NumericUtils.parseCents(this.amountRow.getOwnerText());
   }

   public final void updateErrorMessage(final String message) {
      AppLog.debug("KickbackInputView", "update errvalue =  " + message);
      // Called from the client task as well as from the UI, so off the main thread the label
      // update is posted instead.
      if (this.payController.getModuleRegistry().getHost().isOnMainThread()) {
         this.errorLabel.setText(message);
         this.scanPromptRow.hasOwnerText();
      } else {
         this.payController.getModuleRegistry().getHost().runOnMainThread(new Runnable() {
            @Override
            public void run() {
               KickbackInputView.getErrorLabel(KickbackInputView.this).setText(message);
               KickbackInputView.getScanPromptRow(KickbackInputView.this).hasOwnerText();
            }
         });
      }

   }

   @Override
   public void onResult(InputField field) {
      IdRegistry.registryEntry105.send();
      int amount = this.getAmountCents();
      AppLog.debugFormat("KickbackInputView", "money=%d", new Object[]{Integer.valueOf(amount)});
      // The 0.008 margin absorbs double rounding: remaining 10.00 and 1001 cents gives 0.01, so
      // the editor is reset to the remaining amount, while 1000 cents gives 0 and is kept.
      if ((double)amount / 100.0D - this.payController.getRemainingMoney(this.activity) > 0.008D) {
         this.payController.getModuleRegistry().getHost().runOnUiThread(new ValueEvent(this.amountRow.getEditor(), NumericUtils.formatTwoDecimalsNoNegZero(this.payController.getRemainingMoney(this.activity))));
      }

   }

   public final void submitPayCode(final String code) {
      // Only the caller that flips false to true proceeds; a second trigger during a request is
      // only logged.
      if (!this.payInProgress.compareAndSet(false, true)) {
         AppLog.debug("KickbackInputView", "正在支付中，取消请求");
      } else if (!this.validatePayCode(code)) {
         AppLog.debug("KickbackInputView", "支付码不合法");
         // Releases the flag because no request was started.
         this.payInProgress.set(false);
      } else {
         AppLog.debug("KickbackInputView", "send pay requset");
         this.errorLabel.setText(" ");
         this.scanPromptRow.setText("");
         // Captured now, before the task runs, so later edits to the amount row don't change the
         // charge.
         final int amount = this.getAmountCents();
         // The returned runnable is stored in the task's loading field and run when the task
         // finishes or is cancelled.
         final Runnable progress = this.payController.getModuleRegistry().getMainView().showLoading(null, "扫码支付中...", 1000L, 100000L);
         // Base tracking fields; reportPaymentEvent adds the result fields to this object for the
         // first response.
         final JsonObject2 event = new JsonObject2();
         final String channelName = PayAuthCodeRule.getChannelName(code);
         event.putString("order_id", this.payController.getBillId());
         event.putString("payType", channelName);
         event.putString("order_st", "");
         event.putString("agency_id", "");
         // The request runs as a queued client task; doTask makes the network calls, and UI
         // changes go through updateErrorMessage or main-thread posts.
         this.payController.getModuleRegistry().getClientTask().addItem(new UpgradeTaskCallback() {
            public Runnable loading = progress;

            // Returns the error code only on the no-permission branch, and 0 on every other exit.
            @Override
            public int doTask(ElementFactory factory, int requestCode) {
               try {
                  // First call with false and null extras; the confirm call in the polling loop
                  // passes true with the first response's data and the trade serial number.
                  KickbackPayResult result = factory.getPayApi().kickbackPay(amount, KickbackInputView.getPayController(KickbackInputView.this).getBillId(), code, false, null, null);
                  // The error code is read from the factory after the call, not from the result.
                  int errorCode = factory.getCount();
                  // Taken after the first call returns, so the 50-second polling limit and the
                  // reported durations start here.
                  long startTime = Clock.currentMillis();
                  // This branch returns before the shared reset at the end, so it clears the flag
                  // and timestamps itself.
                  if (factory.isSupportedCode(errorCode)) {
                     AppLog.debug("KickbackInputView", "没有支付权限");
                     KickbackInputView.updateErrorMessage(KickbackInputView.this, "没有支付权限");
                     KickbackInputView.getPayInProgress(KickbackInputView.this).set(false);
                     KickbackInputView.getChargeTimeList(KickbackInputView.this).clear();
                     KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, "无权限", "fail", "", event, true);
                     return errorCode;
                  }

                  AppLog.debugFormat("KickbackInputView", "err=%s 反扫结果=%s", new Object[]{ErrorMessages.getPaymentErrorMessage(errorCode), result});
                  if (result != null) {
                     // 1000 is the success code for both the first call and the confirm call.
                     if (result.getCode() == 1000) {
                        KickbackInputView.showSuccess(KickbackInputView.this, code, factory);
                        KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, "成功", result.getPayState(), result.getTradeSerialNo(), event, false);
                        AppLog.debugFormat("KickbackInputView", "barcode scanner payment record，billId = %s，tradeSerialNo = %s", new Object[]{KickbackInputView.getPayController(KickbackInputView.this).getBillId(), result.getTradeSerialNo()});
                     } else if (result.getCode() != 6001 && result.getCode() != 6002) {
                        String msg = result.getMsg();
                        String data = result.getData();
                        String payState = result.getPayState();
                        // Pending means USERPAYING, PAY_UNKNOWN, or an empty state with non-empty
                        // data and a message mentioning the password or an unknown result; &&
                        // binds tighter than ||, so that last case needs all three parts.
                        if ("USERPAYING".equals(payState) || "PAY_UNKNOWN".equals(payState) || payState.isEmpty() && TextUtils2.isNotEmpty(data) && (msg.contains("支付密码") || msg.contains("支付结果未知："))) {
                           KickbackInputView.updateErrorMessage(KickbackInputView.this, msg);
                           // A second loading indicator is stored in the field, with its text
                           // chosen by whether the message mentions the password.
                           this.loading = KickbackInputView.getPayController(KickbackInputView.this).getModuleRegistry().getMainView().showLoading(null, msg.contains("支付密码") ? "扫码支付,等待用户输入密码..." : "扫码支付中...", 1000L, 120000L);
                           IoUtils.sleepQuietly(2000L);
                           int attempt = 0;
                           // poll the trade state until it settles or 50 seconds have passed
                           while (true) {
                              // A fresh event on each pass, so each report carries only that
                              // pass's fields.
                              JsonObject2 queryEvent = new JsonObject2();
                              queryEvent.putString("order_id", KickbackInputView.getPayController(KickbackInputView.this).getBillId());
                              queryEvent.putString("payType", channelName);
                              queryEvent.putString("order_st", "");
                              queryEvent.putString("agency_id", "");
                              // Checked before each query; this exit also returns directly, so it
                              // runs the loading runnable and resets state itself.
                              if (Clock.currentMillis() - startTime > 50000L) {
                                 this.loading.run();
                                 String unknownResult = "支付结果未知：请到示例收银移动支付账单核对。若无对应账单，请再次扫码支付一次，上次支付金额会自动退回给顾客。";
                                 AppLog.debug("KickbackInputView", unknownResult);
                                 KickbackInputView.updateErrorMessage(KickbackInputView.this, unknownResult);
                                 KickbackInputView.getPayInProgress(KickbackInputView.this).set(false);
                                 KickbackInputView.getChargeTimeList(KickbackInputView.this).clear();
                                 KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, unknownResult, "支付结果未知", "", queryEvent, false);
                                 return 0;
                              }

                              // Queries by bill id, the channel detected from the code and the
                              // data from the first response.
                              TradeResult tradeResult = factory.getPayApi().queryKickbackResult(KickbackInputView.getPayController(KickbackInputView.this).getBillId(), PayAuthCodeRule.detectChannel(code), data);
                              AppLog.debugFormat("KickbackInputView", "query kickBackResult err=%s ret=%s", new Object[]{ErrorMessages.getPaymentErrorMessage(factory.getCount()), tradeResult});
                              if (tradeResult != null) {
                                 // Upper-cased so the state comparisons ignore case.
                                 String state = tradeResult.getTradeState().toUpperCase();
                                 AppLog.debug("KickbackInputView", "state = " + state);
                                 if (state.equals("SUCCESS")) {
                                    // A SUCCESS state is confirmed with a second pay call, and its
                                    // outcome, success or not, ends the loop.
                                    KickbackPayResult confirmResult = factory.getPayApi().kickbackPay(amount, KickbackInputView.getPayController(KickbackInputView.this).getBillId(), code, true, data, tradeResult.getTradeSerialNo());
                                    if (confirmResult != null) {
                                       if (confirmResult.getCode() == 1000) {
                                          IdRegistry.registryEntry102.send();
                                          KickbackInputView.showSuccess(KickbackInputView.this, code, factory);
                                          KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, confirmResult.getMsg(), confirmResult.getPayState(), confirmResult.getTradeSerialNo(), queryEvent, false);
                                          AppLog.debugFormat("KickbackInputView", "barcode scanner payment record，billId = %s，tradeSerialNo = %s", new Object[]{KickbackInputView.getPayController(KickbackInputView.this).getBillId(), confirmResult.getTradeSerialNo()});
                                          break;
                                       }

                                       AppLog.debug("KickbackInputView", "opRet.getCode() != KICK_BACK_PAY_SUCCESS");
                                       KickbackInputView.updateErrorMessage(KickbackInputView.this, confirmResult.getMsg());
                                       KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, confirmResult.getMsg(), confirmResult.getPayState(), confirmResult.getTradeSerialNo(), queryEvent, true);
                                       break;
                                    }

                                    AppLog.debug("KickbackInputView", "opRet = null ");
                                    String errorMessage = ErrorMessages.getPaymentErrorMessage(factory.getCount());
                                    KickbackInputView.updateErrorMessage(KickbackInputView.this, errorMessage);
                                    KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, errorMessage, "fail", "", queryEvent, true);
                                    break;
                                 }

                                 // A missing order, found by state or by message text, ends
                                 // polling and asks for another scan.
                                 if (state.equals("ORDERNOTEXIST") || tradeResult.getMsg().contains("订单号不存在")) {
                                    KickbackInputView.updateErrorMessage(KickbackInputView.this, "支付失败：请再次扫码支付。");
                                    KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, tradeResult.getMsg(), state, tradeResult.getTradeSerialNo(), queryEvent, true);
                                    break;
                                 }

                                 // ORDER_FAILED ends polling as a failure.
                                 if ("ORDER_FAILED".equals(state)) {
                                    KickbackInputView.updateErrorMessage(KickbackInputView.this, "支付失败：请求支付失败");
                                    KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, "支付失败：请求支付失败", state, tradeResult.getTradeSerialNo(), queryEvent, true);
                                    break;
                                 }
                              }

                              // Any other state, or a null query result, waits here: attempts 0 to
                              // 2 wait 2 seconds and later ones 5, so queries come at about 2, 4,
                              // 6, 8, 13, 18 seconds after startTime, and the first pass past 50
                              // seconds ends as unknown.
                              if (attempt < 1) {
                                 IoUtils.sleepQuietly(2000L);
                              } else if (attempt < 3) {
                                 IoUtils.sleepQuietly(2000L);
                              } else {
                                 IoUtils.sleepQuietly(5000L);
                              }
                              ++attempt;
                           }
                        } else {
                           // Non-pending failures are reported and shown with the server message,
                           // with no polling.
                           KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, msg, payState, result.getTradeSerialNo(), event, true);
                           KickbackInputView.updateErrorMessage(KickbackInputView.this, msg);
                        }
                     } else {
                        // Passes the result's own code, 6001 or 6002, so handleFailure picks the
                        // matching downgrade entries.
                        KickbackInputView.handleFailure(KickbackInputView.this, result.getCode(), result);
                     }
                  } else {
                     // A null result reports and shows the message for the factory's error code.
                     String errorMessage = ErrorMessages.getPaymentErrorMessage(errorCode);
                     KickbackInputView.reportPaymentEvent(KickbackInputView.this, startTime, errorMessage, "fail", "", event, true);
                     KickbackInputView.updateErrorMessage(KickbackInputView.this, errorMessage);
                  }
               } catch (Throwable e) {
                  // The exception is only logged; control falls through to the shared reset, so
                  // the flag is still released.
                  AppLog.error("KickbackInputView", e);
               }

               // Reached after a normal result, a break from polling or an exception; the two
               // early returns skip it.
               AppLog.debug("KickbackInputView", "扫码支付结束，重置状态");
               KickbackInputView.getChargeTimeList(KickbackInputView.this).clear();
               KickbackInputView.getPayInProgress(KickbackInputView.this).set(false);
               this.loading.run();
               return 0;
            }

            // Cancelling releases the same state and loading runnable as the end of doTask.
            @Override
            public void onCancelUpgradePermission(int requestCode) {
               KickbackInputView.getChargeTimeList(KickbackInputView.this).clear();
               KickbackInputView.getPayInProgress(KickbackInputView.this).set(false);
               this.loading.run();
            }
         });
      }
   }

   public final boolean validatePayCode(String code) {
      // Checks run in order amount, empty code, code format, and the first failure sets the error
      // label; the amount must be above 0 and no more than remainingAmount parsed the same way, so
      // 0 or anything over the remaining amount fails here.
      int amount = this.getAmountCents();
      int remaining = NumericUtils.parseCents(this.remainingAmount);
      if (amount > 0 && amount <= remaining) {
         if (code.length() == 0) {
            AppLog.debug("KickbackInputView", "支付失败：请输入顾客出示的付款码。");
            this.errorLabel.setText("支付失败：请输入顾客出示的付款码。");
            this.scanPromptRow.hasOwnerText();
            return false;
         } else if (!PayAuthCodeRule.isValidAuthCode(code)) {
            AppLog.debug("KickbackInputView", "支付失败：付款码格式不正确,请顾客出示正确的付款码。");
            this.errorLabel.setText("支付失败：付款码格式不正确,请顾客出示正确的付款码。");
            this.scanPromptRow.hasOwnerText();
            this.scanPromptRow.getEditor().setPadding(0, code.length());
            return false;
         } else {
            return true;
         }
      } else {
         AppLog.debug("KickbackInputView", "支付失败：请确认支付金额是否正确后，再次进行扫码支付。");
         this.errorLabel.setText("支付失败：请确认支付金额是否正确后，再次进行扫码支付。");
         this.amountRow.hasOwnerText();
         return false;
      }
   }

   public final void showSuccess(String code, ElementFactory factory) {
      // With no current order the server order stays null, and the finisher then skips updateInfo.
      ServerOrder currentOrder = this.payController.getCurrentOrder();
      ServerOrder serverOrder = currentOrder == null ? null : factory.getOrderStore().findOrder(currentOrder.getBillId());
      int payType = PayAuthCodeRule.detectChannel(code);
      // Posted to the main thread because doTask calls this from the client task.
      this.payController.getModuleRegistry().getHost().runOnMainThread(new PaymentSuccessTask(this, payType, serverOrder));
   }

   public final void resumeScanning() {
      WrapperView row = this.scanPromptRow;
      // Guards against calls that arrive before initView has built the scan row.
      if (row != null && row.getEditor() != null) {
         this.scanPromptRow.getEditor().requestFocus();
      }

   }

   public final void reportPaymentEvent(long startTime, String result, String status, String tradeId, JsonObject2 event, boolean failed) {
      // Failures send one extra entry before the common event.
      if (failed) {
         IdRegistry.registryEntry103.send();
      }

      // payment_order holds the time since startTime, alongside the result, status and trade id
      // fields.
      event.putLong("payment_order", Clock.currentTime() - startTime);
      event.putString("result", result);
      event.putString("status", status);
      event.putString("TRADE_ID", tradeId);
      IdRegistry.registryEntry108.sendWithParams(event);
   }

   public final void handleFailure(int errorCode, KickbackPayResult result) {
      // Logs the downgrade now; the dialog's button and dismiss callbacks log the follow-up
      // entries through trackDowngrade.
      this.logDowngrade(errorCode);
      String msg = result.getMsg();
      this.payController.getModuleRegistry().getHost().runOnMainThread(new PaymentErrorDialogTask(this, msg, errorCode));
   }

   public final void logDowngrade(int errorCode) {
      // Only 6001 has its own entry; any other code, 6002 included, takes the else branch.
      if (errorCode == 6001) {
         AppLog.info("KickbackInputView", "WeChat Pay kickback input payment downgrade.");
         IdRegistry.registryEntry202.send();
      } else {
         AppLog.info("KickbackInputView", "AliPay kickback input payment downgrade.");
         IdRegistry.registryEntry182.send();
      }
   }

   public final void trackDowngrade(int errorCode, boolean cancel) {
      // cancel is true from the dialog's dismiss and false from its button; either way a second
      // per-code entry is sent below.
      if (cancel) {
         if (errorCode == 6001) {
            IdRegistry.registryEntry204.send();
         } else {
            IdRegistry.registryEntry184.send();
         }
      } else if (errorCode == 6001) {
         IdRegistry.registryEntry205.send();
      } else {
         IdRegistry.registryEntry185.send();
      }

      if (errorCode == 6001) {
         IdRegistry.registryEntry203.send();
      } else {
         IdRegistry.registryEntry183.send();
      }

   }

   // A scanner types the whole code quickly, so every keystroke interval stays within 50 ms
   public final boolean isSweepCode() {
      // The list needs at least the code length of timestamps; example: timestamps 0, 30 and 75
      // give gaps of 30 and 45 and pass, while 0, 30 and 90 fail at the 60 gap.
      ArrayList<Long> times = this.chargeTimeList;
      if (times != null && times.size() >= PayAuthCodeRule.getCodeLength()) {
         boolean sweep = true;
         for(int index = 1; index < this.chargeTimeList.size(); ++index) {
            if (this.chargeTimeList.get(index).longValue() - this.chargeTimeList.get(index - 1).longValue() > 50L) {
               AppLog.debug("KickbackInputView", "judgeIsSweepCodeByChargeTime, interval time gt 50");
               sweep = false;
               break;
            }
         }

         return sweep;
      } else {
         AppLog.debug("KickbackInputView", "judgeIsSweepCodeByChargeTime, chargeTimeList illegal");
         return false;
      }
   }

   /**
    * Static forwarders used by the anonymous classes and the helper runnables; each only delegates
    * to the instance member or returns the field.
    */
   public static void updateErrorMessage(KickbackInputView view, String message) {
      view.updateErrorMessage(message);
   }

   public static void payWithCode(KickbackInputView view, String code) {
      view.submitPayCode(code);
   }

   public static PayInputView getPayController(KickbackInputView view) {
      return view.payController;
   }

   public static void refreshAmount(KickbackInputView view) {
      view.refreshAmount();
   }

   public static WrapperView getScanPromptRow(KickbackInputView view) {
      return view.scanPromptRow;
   }

   public static void clearState(KickbackInputView view) {
      view.clearState();
   }

   public static int getAmountCents(KickbackInputView view) {
      return view.getAmountCents();
   }

   public static WrapperView getAmountRow(KickbackInputView view) {
      return view.amountRow;
   }

   public static ControllerView getErrorLabel(KickbackInputView view) {
      return view.errorLabel;
   }

   public static boolean isSweepCode(KickbackInputView view) {
      return view.isSweepCode();
   }

   public static ArrayList getChargeTimeList(KickbackInputView view) {
      return view.chargeTimeList;
   }

   public static LazyTask getLazyLoadTrigger(KickbackInputView view) {
      return view.lazyLoadTrigger;
   }

   public static AtomicBoolean getPayInProgress(KickbackInputView view) {
      return view.payInProgress;
   }

   public static void showSuccess(KickbackInputView view, String code, ElementFactory factory) {
      view.showSuccess(code, factory);
   }

   public static void reportPaymentEvent(KickbackInputView view, long startTime, String result, String status, String tradeId, JsonObject2 event, boolean failed) {
      view.reportPaymentEvent(startTime, result, status, tradeId, event, failed);
   }

   public static void resumeScanning(KickbackInputView view) {
      view.resumeScanning();
   }

   public static void trackDowngrade(KickbackInputView view, int errorCode, boolean cancel) {
      view.trackDowngrade(errorCode, cancel);
   }

   public static void handleFailure(KickbackInputView view, int errorCode, KickbackPayResult result) {
      view.handleFailure(errorCode, result);
   }
}
