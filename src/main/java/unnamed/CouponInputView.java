/*
 * Runs a coupon lookup dialog for a bill. show() builds a dialog with a phone or coupon-number
 * input, and confirming it queues this object as a background task. doTask queries the service
 * through one of two protocols chosen at construction, turns the reply into couponList and
 * message, then posts this object through the host. run() then either shows the message on the
 * input, or closes the dialog and opens the coupon list. The side label skips the lookup and goes
 * straight to the pay-type dialog. inputField and dialog are set in show(), so it must run before
 * the other methods.
 */
package unnamed;

public class CouponInputView implements ClickCallback, UpgradeTaskCallback, ClickListener3, Runnable {
    /**
     * Fixed at construction from the shop config: true selects loadDetail and
     * CloudGetCouponResult2, false selects loadConfig and CloudGetCouponResult.
     */
    public final boolean useNewProtocol;
    public CloudCouponInfo couponList;
    public CloudGetCouponResult queryResponse;
    public CloudGetCouponResult2 queryResponseV2;

    /**
     * Outcome of the last query: an empty string means coupons were found, and anything else is
     * shown on the input by run().
     */
    public String message = "";
    /**
     * Returned by showLoading in onClicked and run by doTask once a query returns or throws.
     */
    public Runnable finishCallback;
    public ConfirmDialogView2 dialog;
    public WrapperView inputField;
    public final RedPacketCheckout host;

    public CouponInputView(RedPacketCheckout host) {
        this.host = host;
        useNewProtocol = host.getBillModel().getSet().getShopConfig().getVipCrm();
    }

    @Override
    public void onCancelUpgradePermission(int permission) {
    }

    @Override
    public int doTask(ElementFactory taskContext, int retry) {
        int code;
        try {
            if (useNewProtocol) {
                queryResponseV2 = taskContext.getServiceDataSource().loadDetail(inputField.getOwnerText(), host.getPayList().getBillId(), "", "");
            } else {
                queryResponse = taskContext.getServiceDataSource().loadConfig(inputField.getOwnerText(), host.getPayList().getBillId());
            }
            code = taskContext.getCount();
            if (taskContext.isSupportedCode(code)) {
                return code;
            }
        } catch (Throwable e) {
            queryResponse = null;
            queryResponseV2 = null;
            code = 10004;
        }

        // This point is reached both after a reply and after an exception, so the loading callback
        // runs either way.
        finishCallback.run();
        if (useNewProtocol) {
            if (queryResponseV2 != null) {
                // The new protocol treats any code other than 200 as a failure and shows the
                // server's own message.
                if (queryResponseV2.getCode() != 200) {
                    message = queryResponseV2.getMessage();
                } else {
                    long currentTime = Clock.serverTime();
                    // Builds the list from the returned coupons, the server clock and the typed
                    // text.
                    this.couponList = new CloudCouponInfo(queryResponseV2.getCoupons(), currentTime, inputField.getOwnerText());
                    if (couponList == null || couponList.getCoupons() == null || couponList.getCoupons().length <= 0) {
                        message = "没有可用的券";
                    } else {
                        message = "";
                    }
                }
            } else {
                // With no reply, the message comes from ErrorMessages for the task code, or for
                // 10004 after an exception.
                message = ErrorMessages.getErrorMessage(code);
            }
        } else {
            if (queryResponse != null) {
                // The old protocol's success code is 1000, and its data is used directly as the
                // coupon list.
                if (queryResponse.getCode() != 1000) {
                    message = queryResponse.getMsg();
                } else {
                    this.couponList = queryResponse.getData();
                    if (couponList == null || couponList.getCoupons() == null || couponList.getCoupons().length <= 0) {
                        message = "没有可用的券";
                    } else {
                        message = "";
                    }
                }
            } else {
                message = ErrorMessages.getErrorMessage(code);
            }
        }

        // Hands this object to the host so run() can apply the outcome; message and couponList are
        // already set by now.
        host.getBillModel().getHost().post(this);
        return 0;
    }

    @Override
    public void onClick(View2 source) {
        AppLog.debug("CouponInputView", "点击 不需要验券");
        dialog.close();
        host.showPayTypeDialog();
    }

    @Override
    public boolean onClicked(boolean choice) {
        if (choice) {
            String phone = inputField.getOwnerText();
            String billId = host.getPayList().getBillId();
            // A blank phone or a missing bill skips the query and writes the no-coupon text
            // into the input instead.
            if (!TextUtils2.isNullOrEmpty(phone)  && billId != null) {
                ModuleRegistry2 app = host.getBillModel();
                // Keeps the callback returned by showLoading so doTask can run it when the query
                // ends.
                finishCallback = app.getMainView().showLoading(null, "券查询中...");
                app.getClientTask().addItem(this);
                return false;
            } else {
                inputField.setError("没有可用的券");
            }
            return false;
        }
        return true;
    }

    @Override
    public void run() {
        if (TextUtils2.isNotEmpty(message)) {
            inputField.setError(message);
            return;
        }
        dialog.close();
        host.showCouponDialog(this.couponList.getCoupons());
    }

    public void show() {
        IdRegistry.registryEntry119.send();
        final int margin = 40;
        ModuleRegistry2 app = host.getBillModel();
        // From here on, this local host is the ViewFactory and hides the RedPacketCheckout field.
        ViewFactory host = app.getHost();
        PanelBuilder panel = host.getRootPanel();
        PanelBuilder contentPanel = host.createPanel();
        PanelBuilder inputRow = host.createRowPanel();

        TextStyle style = host.createStyle(22);

        InputField editor = host.createInputField("", "手机号/优惠券号");
        editor.setSingleLine(true);
        editor.setStyle(style);
        this.inputField = new WrapperView(host, style, 8, editor);
        LayoutParams inputParams = new LayoutParams(host, 0, 60);
        inputParams.setWeight(1);
        inputRow.insert(this.inputField.getView(), inputParams);

        //不需要验券按钮
        PanelBuilder gatherPanel = host.createPanel();
        View2 gatherButton = host.createLabel("不需要验券", Color.GRAY, 18);
        gatherButton.setTextSize(12);
        gatherPanel.add(gatherButton);
        View2 lineView = host.newSplitLine(10, 0, Color.GRAY);
        gatherPanel.insert(lineView, new LayoutParams(-1, 1));
        LayoutParams params = new LayoutParams(16);
        params.setMarginsFrom(host, 15, 0, 0, 0);
        inputRow.insert(gatherPanel, params);
        // Clicks on the label reach onClick, which skips the lookup.
        gatherButton.setClickListener(this);

        LayoutParams parentParams = new LayoutParams(-1, -2);
        parentParams.setMarginsFrom(host, 0, 20, 0, 0);
        contentPanel.insert(inputRow, parentParams);

        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.gravity(17);
        layoutParams.setMarginsFrom(host, 40, 0, 40, 0);
        panel.insert(contentPanel, layoutParams);

        ConfirmDialogView2 alert = new ConfirmDialogView2(app.getMainView(), "优惠券验券", panel);
        this.dialog = alert;
        alert.setSpacing(margin);
        // Passes this object as the button callback, so confirm and cancel reach onClicked.
        alert.showWithHeight(320, this);

        // Each accepted edit calls setError("") on the wrapper, the same call run() and onClicked
        // use to show messages. Queries read getOwnerText() instead.
        AlphaNumericFilter validator = new AlphaNumericFilter(MaxLengthValidator.DEFAULT_LIMIT) {
            @Override
            public boolean checkChange(String oldText, String newText) {
                boolean ok = super.checkChange(oldText, newText);
                if (ok) {
                    getInputField(CouponInputView.this).setError("");
                }
                return ok;
            }
        };
        this.inputField.setListener(validator);
    }

    /**
     * Static accessor used by the anonymous filter in show() to reach the input wrapper.
     */
    public static WrapperView getInputField(CouponInputView couponInputView) {
        return couponInputView.inputField;
    }
}
