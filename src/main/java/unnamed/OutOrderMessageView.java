/*
 * Builds a popup message for one takeaway-order status code and shows it through AutoClosePopup.
 * The constructor fills title and content from the code and the order data. getView builds the
 * panel once, a title bar with a close button above a clickable message label, and caches it.
 * onClick closes the popup for ids 1 and 2, and for id 2 also shows a login hint.
 */
package unnamed;

/**
 * 外卖弹框消息
 *
 */
public class OutOrderMessageView implements ClickListener3, ViewProvider2 {

    public final ModuleRegistry2 context;

    public String title;

    public String content;

    public View2 rootView;

    public final AutoClosePopup popup;

    /**
     * Kept so handleLoginHint can use it after the message is built.
     */
    public final int statusCode;

    public OutOrderMessageView(ModuleRegistry2 context, AutoClosePopup popup,
                               OutOrderInfo data, int statusCode) {
        this.popup = popup;
        this.context = context;
        this.statusCode = statusCode;
        // Unknown codes leave title and content null.
        buildMessage(statusCode, data);
    }

    /**
     * Creates a label that reports clicks to this view's onClick with the given id, so the id
     * decides what a click does.
     */
    public final View2 buildButton(ViewFactory provider, TextStyle style,
                              Color txColor, String value, int id) {
        ControllerView btn = provider.createLabel(3);
        btn.setText(value);
        btn.setStyle(style);
        btn.setId(id);
        btn.setTextSize(12);
        btn.setListener(this);
        btn.setTextColor(txColor);
        return btn;
    }

	@Override
	public View2 getView() {
		// Built only on the first call and cached, so title and content changes made after that
		// are not shown.
		if (rootView == null) {
			ViewFactory provider = context.getHost();
			PanelBuilder root = provider.createRootPanel();
			root.pack();
			rootView = root;

			PanelBuilder title_layout = provider.createPanel();
			title_layout.setSpacing(0xFFD3D3E6);
            PanelBuilder content_layout = provider.createPanel();
            title_layout.pack();
			// The title bar has a fixed height of 50 converted by toPixels. The content panel's
			// height of 0 with weight 1 lets it take the remaining space.
			root.insertChild(title_layout, new LayoutParams(-1,
                    provider.toPixels(50)));
			LayoutParams p = new LayoutParams(-1, 0);
            p.setWeight(1);
            root.insertChild(content_layout, p);
            Color boderColor = new Color(0xFF48465A);

			ControllerView title_text = provider.createText(title, boderColor, 22);
			title_layout.insertChild(title_text, new LayoutParams(17));

            // Clicks on the close button also go to onClick.
            SelectableView close = ConfirmDialogView2.createCloseButton(provider);
            View2 closeView = close.getView();
            LayoutParams closeParams = ConfirmDialogView2.closeButtonParams(provider);
            closeParams.setMarginsFrom(provider, 0, 8, 8, 0);
			title_layout.insertChild(closeView, closeParams);
			close.setClickListener(this);
			close.setState(1);

            // The message body is a clickable label with id 2, which onClick turns into a close
            // plus the login hint.
            View2 message_text = buildButton(provider,
					provider.createTextStyle(1, 18),
					boderColor, content, 2);
			p = new LayoutParams(-1, -1);
            p.setMarginsFrom(provider, 10, 10, 10, 20);
			content_layout.insertChild(message_text, p);
		}
		return rootView;
	}

	@Override
	public void onClick(View2 v) {
        final int id = v.getId();
        switch (id) {
            case 1:
                popup.close();
                break;
            case 2:
                popup.close();
                handleLoginHint();
                break;
        }
	}

    public final void handleLoginHint() {
        // Covers the same seven codes that buildMessage fills; any other code shows nothing.
        switch (statusCode) {
            case 30101:
            case 30106:
            case 30108:
            case 30109:
            case 30110:
            case 30111:
            case 30112:
                context.getMainView().showToast("请登录系统查看详情!");
                break;
        }
    }

    /**
     * Example: code 30106 with type name X, order id 12 and reason R gives the title 取消订单 and the
     * content 您的X12号订单被取消。原因：R.
     */
    public final void buildMessage(int messageCode, OutOrderInfo data) {
        switch (messageCode) {
            case 30101:
                title = "收到订单";
                content = "收到一单来自" + data.getTypeName() + "的订单,请及时处理!";
                break;
            case 30109:
                title = "无人接单";
                content = "您的" + data.getTypeName() + data.getOrderId()
                        + "号订单无人接单。请重新发起配送或通过其他方式配送。";
                break;
            case 30106:
                title = "取消订单";
                content = "您的" + data.getTypeName() + data.getOrderId()
                        + "号订单被取消。原因：" + data.getCancelReason();
                break;
            case 30108:
                title = "骑手接单";
                OrderInfo3 sr = data.getSenderRecieve();
                // Missing sender data is logged and replaced by OrderInfo3.EMPTY so the message
                // still builds. The freight is formatted to two decimals.
                if (sr == null) {
                    AppLog.error("AutoLockScreen-OutOrderMessageView",
                            "OUT_ORDER_SENDER_RECIEVE senderRecieve is null");
                    sr = OrderInfo3.EMPTY;
                }
                content = "您的" + data.getTypeName() + data.getOrderId()
                        + "号订单,骑手已接单," + "运费"
                        + NumericUtils.formatDoubleTwoDecimals(sr.getMoney())
                        + "元";
                break;
            case 30110:
            case 30111:
                title = "异常提醒";
                // Codes 30110 and 30111 share this text, and the count comes from getDistance.
                content = "您外卖设置了自动接单/自动配送，最近三分钟已经有"
                        + data.getDistance() + "笔订单多次尝试后仍处理失败，请检查网络及您的签约权限。";
                break;
            case 30112:
                title = "配送价格变更";
                RechargeRecord sm = data.getSendMoneyChange();
                // Same fallback as for 30108, here using RechargeRecord.PROTOTYPE for the old and
                // new delivery price.
                if (sm == null) {
                    AppLog.error("AutoLockScreen-OutOrderMessageView",
                            "OUT_ORDER_SEND_MONEY_CHANGE sendMoneyChange is null");
                    sm = RechargeRecord.PROTOTYPE;
                }
                content = "您的" + data.getTypeName() + data.getOrderId()
                        + "号订单配送价格由"
                        + NumericUtils.formatDoubleTwoDecimals(sm.getOldSendMoney())
                        + "元变更为"
                        + NumericUtils.formatDoubleTwoDecimals(sm.getSendMoney())
                        + "元,请处理。";
                break;
            default:
                break;

        }
    }

}
