/*
 * Counts clicks, and four clicks that complete within 3000 ms of the first one trigger
 * showPayQrCode. For pay types 11 and 12, that method schedules a task that asks the service for a
 * pay URL for the current bill. If a URL comes back, it is shown as a 256-size QR code popup;
 * otherwise a failure message is shown.
 */
package unnamed;

/**
 * 显示支付URL
 */
public class PayQrClickListener implements ClickListener3 {
    public int clickCount = 0;
    public long lastClickTime = 0L;
    public final PayInputView host;

    public PayQrClickListener(final PayInputView payPdView) {
        host = payPdView;
    }

    public final void showPayQrCode() {
        final ServerOrder order = host.getCurrentOrder();
        if (order != null) {
            final PayOptionItem item = host.getCurrentPayItem();
            int payType = item.getPayType();
            if (payType == 12 || payType == 11) {
                // The amount passed to the service is the item's money plus 0.001, formatted to
                // two decimals and then parsed as cents. Amounts that do not come out above 0 send
                // no request.
                int payMoney = NumericUtils.parseCents(NumericUtils.formatTwoDecimalsNoNegZero(item.getMoney() + 0.001D));
                AppLog.debugFormat("ShowPayUrlListener", "type=%d payMoney=%d", new Object[]{payType, payMoney});
                if (payMoney > 0) {
                    // Type 12 maps to channel 7, and type 11 maps to channel 6.
                    final int channel = payType == 12 ? 7 : 6;
                    final ModuleRegistry2 appContext = host.getModuleRegistry();
                    int finalChannel = channel;
                    // The service call runs inside a scheduled task, which captures the order,
                    // channel and amount.
                    appContext.getClientTask().schedule(new TaskHandler() {
                        @Override
                        public void doTask(ElementFactory factory) {
                            ApiResult3 result = factory.getServiceDataSource().queryPage(order.getBillId(), finalChannel, payMoney);
                            AppLog.debugFormat("ShowPayUrlListener", "err=%d getPayUrlRet=%s", new Object[]{factory.getCount(), result});
                            // A null result is reported with the message for the factory's count.
                            // A result that failed or has an empty URL is reported with its own
                            // message.
                            if (result != null) {
                                if (result.isSuccess() && TextUtils2.isNotEmpty(result.getUrl())) {
                                    (new BillPaperPopup(appContext, "支付二维码", new CachedImage("", QrCodeUtil.createQrCode(result.getUrl(), 256)))).show();
                                } else {
                                    appContext.getMainView().showMessage("获取支付二维码失败，" + result.getMsg());
                                }
                            } else {
                                appContext.getMainView().showMessage("获取支付二维码失败，" + ErrorMessages.getErrorMessage(factory.getCount()));
                            }

                        }
                    });
                }
            }
        }

    }

    @Override
    public void onClick(View2 view) {
        // Only the first click records a time. For example, clicks at 0, 1000, 2000 and 2500 ms
        // give an elapsed time of 2500 and show the code. If the fourth click comes at 3500 ms,
        // nothing is shown and the count starts over.
        ++clickCount;
        int count = clickCount;
        if (count >= 4) {
            clickCount = 0;
            long elapsed = Clock.now() - lastClickTime;
            // Both the count and the time are cleared, so the next group of four is timed from its
            // own first click.
            lastClickTime = 0L;
            if (elapsed < 3000L) {
                showPayQrCode();
            }
        } else if (count == 1) {
            lastClickTime = Clock.now();
        }

    }
}
