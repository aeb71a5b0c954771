/*
 * Runs a quick-pay popup that reads a payment authorization code from a scanner into an input
 * field and charges the order amount through the client's pay API. Each accepted change to the
 * text records a timestamp. Once the text reaches the code length, a lazy task checks that the
 * characters arrived as a fast stream; a valid length also submits directly. trySubmit lets one
 * submission through until the guards are reset. startQuickPay queues a background task that
 * checks the network and calls kickBack, then posts success, shows a prompt, or polls the trade
 * state for up to 50 seconds. Outcomes are left in payState and payErrorMessage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReverseSweepController extends PopupPresenter implements ClickCallback {

    public final Canvas2 cacheService;
    public final ServerOrder counterService;
    public final boolean autoPayEnabled;
    public final ServerOrder payService;
    public final FoodSelectView paySession;
    public final ServerOrder dataService;
    public final FoodPageView auditor;
    public final ModuleRegistry2 uiContext;
    public final ViewFactory runtime;
    /**
     * Latest kickBack response. onPayResultDialog and buildPayRequest read it, so a request must
     * have stored it first.
     */
    public KickbackPayResult kickBackResult;
    public InputField inputField;

    /**
     * Order amount in cents, parsed once from the order label when the controller is built; only a
     * positive amount queues a payment.
     */
    public int amountFen;

    /**
     * Rebuilt by each startQuickPay; used as the kickBack order id, the pay serial and the retry
     * kickBack id.
     */
    public String orderTag;

    public volatile boolean busy = false;     //避免重复请求支付的保护逻辑

    /**
     * Starts at -1. It becomes 0 on success or on a kickback prompt, 1 when polling times out, and
     * 2 on failure.
     */
    public int payState = -1;

    public String payErrorMessage = "";

    /**
     * Counts poll rounds and picks the wait between queries: 2001 ms while below 1, 3001 ms while
     * below 3, then 5001 ms.
     */
    public int retryCount = 0; //扫条形码后，快速支付重试次数

    /**
     * One millisecond timestamp per accepted non-empty change; isSweepPattern reads the gaps
     * between them.
     */
    public ArrayList<Long> changeTimestamps = new ArrayList<>();

    /**
     * Gate for trySubmit, released together with busy when a queued pay task finishes or is
     * cancelled.
     */
    public AtomicBoolean submitted = new AtomicBoolean(false);

    /**
     * Fired through onChange by the input filter once the text reaches the code length, and
     * created with a 100 ms delay.
     */
    public final LazyTask retryTimer = new LazyTask(100L, new Runnable() {
        @Override
        public void run() {
            String barcode = inputField.getText();
            AppLog.debugFormat("ReverseSweepController", "触发懒加载，时间%s,授权码%s", Clock.currentMillis(), barcode);

            if (PayAuthCodeRule.isValidAuthCode(barcode)) {
                // Pays only when the text is a valid code and the timestamps show a fast stream of
                // characters.
                if (isSweepPattern()) {
                    trySubmit(barcode);
                } else {
                    AppLog.info("ReverseSweepController", "judgeIsSweepCodeByChargeTime fail");
                }
            } else {
                //重置输入框
                inputField.setText("");
                // Clears the timestamps with the text, so the next scan measures its gaps from
                // scratch.
                changeTimestamps.clear();
            }
        }
    });

    public ReverseSweepController(ModuleRegistry2 uiContext, FoodSelectView paySession, ServerOrder payService, Canvas2 cacheService, ServerOrder counterService, ServerOrder dataService, FoodPageView auditor, boolean autoPayEnabled, ItemMatcher session) {
        super(uiContext, session);
        this.uiContext = uiContext;
        this.paySession = paySession;
        this.runtime = uiContext.getHost();
        this.payService = payService;
        this.cacheService = cacheService;
        this.counterService = counterService;
        this.dataService = dataService;
        this.auditor = auditor;
        this.autoPayEnabled = autoPayEnabled;
        // Parsed from the same order label that initScanInput shows with a currency sign.
        this.amountFen = NumericUtils.parseCents(paySession.getOrderLabel(false));
        Clock.now();
    }

    /**
     * Posted 50 ms later on the host so the reset runs after the current focus or input event. It
     * clears the timestamps, empties the field and refocuses it for the next scan.
     */
    public final void resetScanInput() {
        this.uiContext.getHost().postDelayed(50, new Runnable() {
            @Override
            public void run() {
                AppLog.debug("ReverseSweepController", "触发扫码输入框重置");
                changeTimestamps.clear();
                inputField.setText("");
                inputField.requestFocus();
            }
        });
    }

    @Override
    public String getUiPath() {
        return "/bill/ReverseSweep.ui";
    }

    @Override
    public void onClick(View2 view) {
        // Re-enables order search editing before closing, undoing the lock set in show.
        if (view.getId() == 10011) {
            ProtocolCodes.reenterClick.record();
            paySession.setSearchEditable(true);
            close();
        }
    }

    @Override
    public boolean onClicked(boolean stop) {
        // When stop is true, submits the current text through the same gate as scanning and
        // returns false; otherwise returns true.
        if (stop) {
            trySubmit(inputField.getText());
            return false;
        }
        return true;
    }

    @Override
    public void show() {
        // Locks search editing while the popup is open; the 600 by 600 size is converted with
        // toPixel.
        this.paySession.setSearchEditable(false);
        uiContext.getMainView().showView(getView(), runtime.toPixel(600), runtime.toPixel(600));
        //初始化输入框
        initScanInput();
    }

    /**
     * Needs the popup's view loaded, since it looks up the amount label and the input field by id.
     */
    public final void initScanInput() {
        //输入的金额
        viewTool.setText(10012, "¥" + paySession.getOrderLabel(false));
        //输入框
        inputField = viewTool.findInputField(10025);
        inputField.setGravity3(2);
        inputField.requestFocus();
        // addObserver logs a lost focus and schedules a reset when the text is not a valid auth
        // code; removeObserver does nothing.
        inputField.setFocusListener(new ObserverRegistry() {
            @Override
            public void addObserver(View2 v) {
                String code = inputField.getText();
                AppLog.debug("ReverseSweepController", "扫码输入旷焦点丢失, code: " + code);
                if (!PayAuthCodeRule.isValidAuthCode(code)) {
                    //重置输入框
                    resetScanInput();
                }
            }

            @Override
            public void removeObserver(View2 v) {

            }
        });

        AlphaNumericFilter changeListener = new AlphaNumericFilter(true, false, false) {

            @Override
            public boolean checkChange(String old, String newValue) {
                // Only changes the base filter accepts update the timestamps or trigger payment,
                // and the same verdict is returned.
                boolean ok = super.checkChange(old, newValue);
                AppLog.debugFormat("ReverseSweepController", "触发change事件: pre='%s' end='%s' ok=%s", old, newValue, ok);
                if (ok) {
                    if (TextUtils2.isNullOrEmpty(newValue)) {
                        changeTimestamps.clear();
                    } else {
                        changeTimestamps.add(Clock.currentMillis());
                        if (newValue.length() >= PayAuthCodeRule.getCodeLength()) {
                            //执行抽屉式懒加载
                            AppLog.debug("ReverseSweepController", "准备触发懒加载" + newValue);
                            // Defers the stream check to the lazy task instead of judging the
                            // timing on each character.
                            retryTimer.onChange();
                        }

                        //执行校验成功后执行扫码支付请求
                        if (PayAuthCodeRule.isValidLength(newValue)) {
                            //判定为用户扫码时，执行扫码立即支付
                            AppLog.debug("ReverseSweepController", "触发自动支付");
                            // Both this path and the lazy task may call trySubmit for one scan,
                            // and its compare-and-set lets only the first one pay.
                            trySubmit(newValue);
                        }
                    }
                }
                return ok;
            }
        };
        inputField.setInputFilter(changeListener);
        view.refresh();
        view.repaint();
    }

    public final void startQuickPay(final String authCode) {
        // The busy check and set are two separate steps. Together with the submitted gate, they
        // keep one payment task in flight.
        if (this.busy) return;
        this.busy = true;
        if (amountFen > 0) {
            final long requestTime = Clock.now();
            AppLog.debugFormat("ReverseSweepController", "requestTime %s format %s", requestTime, Clock.formatTime(requestTime));
            String snackId = String.valueOf(requestTime);
            //snack_quick_时间戳_时间戳_时间戳后四位   快速收银雪花单号
            orderTag = "snack_quick_" + requestTime + "_" + requestTime + "_" + snackId.substring((snackId.length() - 4));
            //snack_quick_时间戳
            String snackSnow = "snack_quick_" + requestTime;
            uiContext.getClientTask().addItem(new UpgradeTaskCallback() {
                @Override
                public int doTask(ElementFactory client, int attempt) {
                    try {
                        // A null network info throws into the catch below, so the task only logs
                        // the error and then resets the guards.
                        CloudNetInfo cloudNetInfo = client.getReaderDevice().getNetInfo();  //获取当前网络信息
                        if (cloudNetInfo == null) {
                            AppLog.error("ReverseSweepController", "requestPay cloudNetInfo is null!");
                            throw new NullPointerException("requestPay cloudNetInfo is null!");
                        }
                        // With state 0 the popup is swapped for tips page 2 on the UI thread while
                        // the payment runs on this task thread. Any other state shows tips page 1
                        // and makes no payment.
                        if (cloudNetInfo != null && cloudNetInfo.getState() == 0) {
                            uiContext.getHost().post(new Runnable() {
                                @Override
                                public void run() {
                                    close();
                                    AppLog.debug("ReverseSweepController", "Using close method in UI thread.");
                                    new ReverseSweepTipsPage(uiContext, ReverseSweepController.this, 2, overlay).show();
                                }
                            });

                            requestReverseSweep(amountFen, snackSnow, authCode, requestTime, client, orderTag);

                        } else {
                            uiContext.getHost().post(new Runnable() {
                                @Override
                                public void run() {
                                    close();
                                    new ReverseSweepTipsPage(uiContext, ReverseSweepController.this, 1, overlay).show();
                                }
                            });
                        }
                    } catch (Throwable e) {
                        AppLog.error("ReverseSweepController", e);
                    }
                    //重置输入框和时间戳
                    changeTimestamps.clear();
                    submitted.set(false);
                    busy = false;
                    return 0;
                }

                @Override
                public void onCancelUpgradePermission(int level) {
                    //重置输入框和时间戳
                    changeTimestamps.clear();
                    submitted.set(false);
                    busy = false;
                }
            });
        }
    }

    /**
     * 尝试提交支付
     *
     * @param code   授权码
     */
    public final void trySubmit(String code) {
        // compareAndSet lets one of the competing callers (the lazy task, the input filter, the
        // dialog click) start a payment until the flag is cleared.
        if (submitted.compareAndSet(false, true)) {
            startQuickPay(code);
        }
    }

    public final void reportPayDowngrade(int code) {
        // 6001 is reported as the WeChat downgrade, and any other code as the Alipay downgrade.
        if (code == 6001) {
            AppLog.info("ReverseSweepController", "Quick pay WeChat Pay kickback input payment downgrade.");
            TrackPoints.wechatPayDowngrade.fire();
        } else {
            AppLog.info("ReverseSweepController", "Quick pay AliPay kickback input payment downgrade.");
            TrackPoints.aliPayDowngrade.fire();
        }
    }

    public String getErrorMessage() {
        return payErrorMessage;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayLocked(boolean paying){
        this.paySession.setSearchEditable(paying);
    }

    public final void requestReverseSweep(int amount, String snackSnowOrder, String code, long startTime, ElementFactory client, String orderDelta) {
        // Runs on the queued task's thread, sending orderTag as the order id with the scanned
        // code.
        kickBackResult = client.getPayApi().kickBack(amount, orderDelta, code);
        AppLog.debugFormat("ReverseSweepController", "快捷收银 扫码枪请求支付 code = %s", code);
        // The error code is read from the client right after kickBack and decides the branch that
        // follows.
        int errorCode = client.getCount();
        String payChannelName = PayAuthCodeRule.getChannelName(code);
        JsonObject2 params = new JsonObject2();
        params.putString("order_id", snackSnowOrder);
        params.putString("payType", payChannelName);
        params.putString("order_st", "");
        params.putString("agency_id", "");
        //无权限时，需要界面提示无权限。
        if (client.isSupportedCode(errorCode)) {
            recordPayLog(startTime, "无权限", "fail", "",
                    params);
            uiContext.getMainView().showToast("无权限");
            AppLog.debug("ReverseSweepController", "快捷收银 扫码枪请求支付 无权限");
            return;
        }
        AppLog.debugFormat("ReverseSweepController", "err=%s 反扫结果=%s", ErrorMessages.getPaymentErrorMessage(errorCode), kickBackResult);
        if (kickBackResult != null) {
            // 1000 counts as paid. 6001 and 6002 go to the prompt dialog, and any other code to
            // polling.
            if (kickBackResult.getCode() == 1000) {
                recordPayLog(startTime, kickBackResult.getMsg(), kickBackResult.getPayState(), kickBackResult.getTradeSerialNo(), params);
                onPaySuccess(amount, code);
                AppLog.debug("ReverseSweepController", "quick pay kickBackResult success");
            } else if (kickBackResult.getCode() == 6001 || kickBackResult.getCode() == 6002) {
                onPayResultDialog(kickBackResult.getCode());
            } else {
                long requestTime = Clock.now();
                AppLog.debugFormat("ReverseSweepController", "start retry:%s", requestTime);
                retryQueryPayResult(kickBackResult, requestTime, snackSnowOrder, code, amount, client);
            }
        } else {
            recordPayLog(startTime, ErrorMessages.getPaymentErrorMessage(errorCode), "fail", "", params);
            // A null response is a failure, with the message looked up from the client's error
            // code.
            payState = 2;
            payErrorMessage = ErrorMessages.getPaymentErrorMessage(errorCode);
        }
    }

    public final void onPayResultDialog(int code) {
        //反扫支付失败，上报降级的情况
        payState = 0;
        reportPayDowngrade(code);
        String message = kickBackResult.getMsg();
        // Posted because the dialog must be shown on the UI host, and this runs on the task
        // thread.
        uiContext.getHost().post(new KickBackTask(this, message, code));
    }

    /**
     * Fires either the shown or the hidden tracking point, then the prompt point in both cases;
     * 6001 selects WeChat and other codes select Alipay.
     */
    public final void showPayActionButtons(int code, boolean visible) {
        if (visible) {
            if (code == 6001) {
                TrackPoints.wechatActionShown.fire();
            } else {
                TrackPoints.aliPayActionShown.fire();
            }
        } else {
            if (code == 6001) {
                TrackPoints.wechatActionHidden.fire();
            } else {
                TrackPoints.aliPayActionHidden.fire();
            }
        }

        if (code == 6001) {
            TrackPoints.wechatActionPrompt.fire();
        } else {
            TrackPoints.aliPayActionPrompt.fire();
        }
    }

    public final void retryQueryPayResult(KickbackPayResult orderResult, long requestTime, String snackSnowOrder, String authCode, int amount, ElementFactory client) {
        String msg = orderResult.getMsg();
        String orderNum = orderResult.getData();
        String state = orderResult.getPayState();
        JsonObject2 params = new JsonObject2();
        params.putString("order_id", snackSnowOrder);
        params.putString("payType", PayAuthCodeRule.getChannelName(authCode));
        params.putString("order_st", "");
        params.putString("agency_id", "");
        // && binds tighter than ||. Polling starts when the state is USERPAYING, or when the state
        // is empty, an order number exists and the message mentions a pay password or an unknown
        // result.
        if ("USERPAYING".equals(state)
                || (state.isEmpty() && TextUtils2.isNotEmpty(orderNum))
                && (msg.contains("支付密码") || msg.contains("支付结果未知："))) {
            //初次请求完成后，等待2秒，同时执行接下来的请求
            IoUtils.sleepQuietly(2000L);
            //整个轮询反查支付结果过程耗时不可超过50秒
            while (Clock.now() - requestTime <= 50000L) {
                //调用查询最终支付结果接口
                int type = authCode.startsWith("1") ? 6 : 7;
                // Blocks this task thread. With the 2000 ms first wait and the later waits,
                // queries go out about 2, 4, 7, 10 and then every 5 seconds, plus request time,
                // until 50 seconds have passed.
                TradeResult queryOrderResult = client.getPayApi().queryPayResult(snackSnowOrder, type, orderNum);
                AppLog.debugFormat("ReverseSweepController", "quick pay query kickBackResult err=%s ret=%s", ErrorMessages.getPaymentErrorMessage(client.getCount()), queryOrderResult);
                if (queryOrderResult != null) {
                    String tradeState = queryOrderResult.getTradeState().toUpperCase();
                    //支付成功，则停止轮询，立即调用反扫接口
                    if (tradeState.equals("SUCCESS")) {
                        // On SUCCESS, kickBack runs again with the same code and orderTag, and
                        // success is judged by the query result's code 1000.
                        KickbackPayResult kickbackPayResult = client.getPayApi().kickBack(amount, orderTag, authCode);
                        if (kickbackPayResult != null) {
                            if (queryOrderResult.getCode() == 1000) {
                                recordPayLog(requestTime, kickbackPayResult.getMsg(), kickbackPayResult.getPayState(),
                                        kickbackPayResult.getTradeSerialNo(), params);
                                onPaySuccess(amount, authCode);
                                AppLog.debug("ReverseSweepController", "quick pay kickBackResult success");
                            } else {
                                recordPayLog(requestTime, kickbackPayResult.getMsg(), kickbackPayResult.getPayState(), kickbackPayResult.getTradeSerialNo(), params);
                                payState = 2;
                                payErrorMessage = kickbackPayResult.getMsg();
                                AppLog.debugFormat("ReverseSweepController", "quick pay kickBackResult fail 失败原因：%s", kickbackPayResult.getMsg());
                            }
                        } else {
                            recordPayLog(requestTime, ErrorMessages.getPaymentErrorMessage(client.getCount()), "fail", "", params);
                            payState = 2;
                            AppLog.warn("ReverseSweepController", "retryPayMent opRet position2 is null!");
                        }
                        return;
                    }
                    //订单不存在
                    else if (tradeState.equals("ORDERNOTEXIST") || queryOrderResult.getMsg().contains("订单号不存在")) {
                        // Logs the message of the first kickBack response stored in the field, not
                        // the message of this query.
                        recordPayLog(requestTime, kickBackResult.getMsg(), tradeState, queryOrderResult.getTradeSerialNo(), params);
                        payState = 2;
                        payErrorMessage = "支付失败：请再次扫码支付。";
                        AppLog.debug("ReverseSweepController", "quick pay kickBackResult fail");
                        return;
                    }
                }
                //根据次数决定等待时间
                if (retryCount < 1) {
                    IoUtils.sleepQuietly(2001L);
                } else if (retryCount < 3) {
                    IoUtils.sleepQuietly(3001L);
                } else {
                    IoUtils.sleepQuietly(5001L);
                }
                retryCount++;
            }
            //轮询超时，回调失败
            recordPayLog(requestTime, orderResult.getMsg(), orderResult.getPayState(), orderResult.getTradeSerialNo(), params);
            payState = 1;
            AppLog.debug("ReverseSweepController", "quick pay kickBackResult fail timeOut");
            //重置输入框和时间戳
            changeTimestamps.clear();
            // Also released in doTask after this returns; resetting here too means the gate is
            // already open when the timeout state is set.
            submitted.set(false);
            busy = false;
        } else {
            //发送支付失败的错误日志埋点信息
            recordPayLog(requestTime, msg, "fail", "", params);
            // The response does not qualify for polling, so its message becomes the error shown to
            // the user.
            payState = 2;
            payErrorMessage = msg;
            AppLog.debugFormat("ReverseSweepController", "quick pay kickBackResult fail 失败原因：%s", msg);
        }
    }

    public final void recordPayLog(long requestTime, String msg, String payState, String tradeSerialNo, JsonObject2 params) {
        // Elapsed milliseconds since requestTime. The caller's params object is written in place,
        // so repeated calls overwrite the same keys.
        long time = Clock.now() - requestTime;
        //支付耗时
        params.putLong("payment_order", time);
        //支付结果描述
        params.putString("result", msg);
        //支付结果码
        params.putString("status", payState);
        //交易号
        params.putString("TRADE_ID", tradeSerialNo);
        TrackPoints.quickPayResult.report(params);
    }

    /**
     * 生成支付单
     *
     * @param code   授权码
     */
    public final ServerBillArg buildPayRequest(String code) {
        // Relies on orderTag and kickBackResult from the finished payment. It is built on the UI
        // host after onPaySuccess posts it.
        ServerBillArg z = new ServerBillArg();
        //查找内置支付分类
        PayItem2 type = uiContext.getPay().getPayMethodByType(PayAuthCodeRule.detectChannel(code));
        // Converts cents to yuan: 1250 becomes 12.5.
        PayOrderItem wi = new PayOrderItem(type, amountFen / 100.00);
        wi.setPaySerial(orderTag);
        wi.setTradeSerialNo(kickBackResult.toBase64(24100));
        z.setPays(new PayOrderItem[]{wi});
        return z;
    }

    public final void onPaySuccess(final int amount, final String code) {
        // The bill is built and queued on the UI host; the order task is inserted at position 1
        // instead of appended.
        uiContext.getHost().post(new Runnable() {
            @Override
            public void run() {
                ServerBillArg z = buildPayRequest(code);
                uiContext.getClientTask().insertItem(new OrderFoodTask2(payService, cacheService, counterService, dataService, auditor, autoPayEnabled, z), 1);
            }
        });
        // Set on the task thread right away, before the posted bill work runs.
        payState = 0;
        AppLog.info("ReverseSweepController-excute", "onPayOk- quickSyncAudio");
        // The payment reminder audio plays on a separate thread so it doesn't hold the task
        // thread.
        ThreadTool.executeRunnable(new Runnable() {
            @Override
            public void run() {
                SyncAudioTool.playPaymentReminder(uiContext, "", amount, PayAuthCodeRule.detectChannel(code), false, false, false, 96);
            }
        });

    }

    /**
     * 判定扫码枪标准：
     * 1、单次检测到输入框长度达到条形码长度
     * 2、单次串流式输入
     */
    public final boolean isSweepPattern() {
        // Fewer timestamps than the code length means the text did not come from one scan of a
        // full code.
        if (changeTimestamps == null || changeTimestamps.size() < PayAuthCodeRule.getCodeLength()) {
            return false;
        }
        boolean streamed = true;
        for (int i = 1; i < changeTimestamps.size(); i++) {
            // Any gap over 80 ms counts as typing. Example: stamps 0, 30, 60, 150 fail at the 90
            // ms gap.
            if (changeTimestamps.get(i) - changeTimestamps.get(i - 1) > 80L) {
                streamed = false;
                break;
            }
        }
        return streamed;
    }

}
