/*
 * Fetches a payment QR link for the amount held by a pay view and reports progress as coloured
 * tips. plot receives amount changes: a positive amount pokes debounceTimer, which was built with
 * this object as its target, while zero or less releases the view host and clears the tip unless a
 * payment is in progress. run takes the current amount in cents, sets running and registers with
 * the client task. doTask then calls fetchPayUrl, repeats the call if the amount moved meanwhile,
 * and draws the QR code or an error. The running flag keeps a second fetch from starting while one
 * is active.
 */
package unnamed;

public class GetPayUrlTask implements PointSink, Runnable, TaskHandler {
    public final PayOptionItem payMoneySource;
    public final PayInputView view;
    public final int payType;
    public final LazyTask debounceTimer = new LazyTask(800L, this);
    public int money;
    public boolean running = false;

    public GetPayUrlTask(PayOptionItem payMoneySource, PayInputView view) {
        this.payMoneySource = payMoneySource;
        this.view = view;
        // Pay type 12 maps to 7, and every other type maps to 6.
        payType = payMoneySource.getPayType() == 12 ? 7 : 6;
    }

    @Override
    public void close() {
        // Cancels any pending debounce and blanks the tip with a single space.
        debounceTimer.cancel();
        this.view.showTip(Color.RED, " ");
    }

    @Override
    public void plot(double oldValue, double newValue) {
        AppLog.debugFormat("GetPayUrlTask", "onPayMoneyChanged %f -> %f", oldValue, newValue);
        if (toCents(newValue) > 0) {
            debounceTimer.onChange();
        } else {
            ViewHost host = view.getRegistry().getMainView().getViewHost();
            if (host != null && !view.isPaymentInProgress()) {
                host.release();
            }
            if (!view.isPaymentInProgress()) {
                this.view.showTip(Color.RED, " ");
            }
        }
    }

    public final int toCents(double value) {
        // Adds 0.001 before formatting to two decimals, so a double stored just under a cent
        // boundary still lands on it: 2.9999999 becomes 3.0009999, which gives the 3.00 string
        // that parseCents reads.
        return NumericUtils.parseCents(NumericUtils.formatTwoDecimalsNoNegZero(value + 0.001d));
    }

    @Override
    public void doTask(ElementFactory context) {
        ApiResult3 ret;
        try {
            this.view.showTip(Color.WHITE, "收款二维码获取中，金额为" + NumericUtils.formatCentsAsString(money) + "元");
            ret = context.getApi().fetchPayUrl(this.view.getBillId(), payType, money);
            AppLog.debugFormat("GetPayUrlTask", "err=%d getPayUrlRet=%s", context.getCount(), ret);
            // The amount is read again after the call. If it changed, the result is discarded and
            // the fetch repeats for the new amount, or it stops with running cleared when the new
            // amount is not positive. The early return skips the final reset, which the repeated
            // call performs itself.
            int currentCents = toCents(payMoneySource.getDefaultMoney());
            if (currentCents !=money) {
                AppLog.warnFormat("GetPayUrlTask", "getPayUrlEnd money changed old=%d new=%d", money, currentCents);
                money = currentCents;
                if (money > 0) {
                    doTask(context);
                } else {
                    running = false;
                }
                return;
            }
            if (ret != null) {
                if (ret.isSuccess() && TextUtils2.isNotEmpty(ret.getUrl())) {
                    this.view.showTip(Color.LIME, "收款二维码获取成功，金额为" + NumericUtils.formatCentsAsString(money) + "元, 请顾客扫描副屏二维码完成支付");
                    ViewHost host = view.getRegistry().getMainView().getViewHost();
                    if (host != null) {
                        host.setCallback(QrCodeUtil.createQrCode(ret.getUrl(), 256));
                    }
                } else if (ret.getErrCode() == 6003 || ret.getErrCode() == 6004) {
                    showDowngradeMessage(ret.getErrCode(), ret);
                } else {
                    String errorMessage = ret.getMsg();
                    if (TextUtils2.isNullOrEmpty(errorMessage)) {
                        errorMessage = "云服务器响应错误";
                    }
                    // A server message containing the already-paid text is blanked instead of
                    // being shown as a failure.
                    if (!errorMessage.contains("已支付")) {
                        errorMessage = "获取支付二维码失败，" + errorMessage;
                    } else {
                        errorMessage = " ";
                    }
                    view.showTip(Color.RED, errorMessage);
                }
            } else {
                // A null result reports the text ErrorMessages gives for the context's count, the
                // same value that is logged as err.
                view.showTip(Color.RED, "获取支付二维码失败，" + ErrorMessages.getErrorMessage(context.getCount()));
            }
        } catch (Throwable t) {
            AppLog.error("GetPayUrlTask", t);
        }

        // This line is reached after a success, after an error display and after a caught
        // exception, so a failure never leaves running set.
        this.running = false;
    }

    public final void showDowngradeMessage(int field, ApiResult3 ret) {
        notifyDowngrade(field);
        final int h = field;
        final String str = ret.getMsg();
        // The confirm is posted to the host rather than shown directly. Confirming calls
        // updateButtons with false, and closing calls it with true.
        this.view.getRegistry().getHost().post(new Runnable() {
            public void run() {
                view.getRegistry().getMainView().showConfirm(str, true, new ClickCallback() {
                    public boolean onClicked(boolean negativeClick) {
                        updateButtons(h, false);
                        return true;
                    }
                }, new CloseListener() {
                    public void onClose() {
                        updateButtons(h, true);
                    }
                });
            }
        });
    }

    public final void notifyDowngrade(int field) {
        if (field == 6003) {
            AppLog.info("GetPayUrlTask", "WeChat Pay QR code payment downgrade.");
            IdRegistry.registryEntry186.send();
        } else {
            AppLog.info("GetPayUrlTask", "AliPay QR code payment downgrade.");
            IdRegistry.registryEntry190.send();
        }
    }

    /**
     * Sends one entry chosen by z and the field, then always sends a second entry chosen by the
     * field alone.
     */
    public final void updateButtons(int field, boolean z) {
        if (z) {
            if (field == 6003) {
                IdRegistry.registryEntry189.send();
            } else {
                IdRegistry.registryEntry193.send();
            }
        } else if (field == 6003) {
            IdRegistry.registryEntry188.send();
        } else {
            IdRegistry.registryEntry192.send();
        }
        if (field == 6003) {
            IdRegistry.registryEntry187.send();
        } else {
            IdRegistry.registryEntry191.send();
        }
    }

    public void run() {
        // Does nothing while a fetch is running. Otherwise the host is released first, and a zero
        // amount leaves running false so nothing is queued.
        if (!this.running) {
            ModuleRegistry2 registry = this.view.getRegistry();
            ViewHost host = registry.getMainView().getViewHost();
            if (host != null) {
                host.release();
            }
            int currentCents = toCents(payMoneySource.getDefaultMoney());
            if (currentCents > 0) {
                money = currentCents;
                this.running = true;
                registry.getClientTask().addListener(this);
            }
        }
    }
}
