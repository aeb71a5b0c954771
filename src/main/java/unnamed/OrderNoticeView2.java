/*
 * Shows a popup notice about a scan-to-order table order. The constructor builds the message text
 * once, which also plays the matching audio cue, and getView lazily builds the layout that
 * displays it. Clicks from the close button and the message label come back to onClick. onClick
 * closes the popup by view id and, for id 2, also switches the main view's tab.
 */
package unnamed;

public class OrderNoticeView2 implements ClickListener3, ViewProvider2 {
	public final AutoClosePopup dialog;
	public final ModuleRegistry2 context;
	public final String message;
	public View2 rootView;
	
	public OrderNoticeView2(ModuleRegistry2 module, AutoClosePopup popup,
			TableCreditRule rule) {
		dialog = popup;
		context = module;
		message = buildMessage(rule);
	}
	
	/**
	 * Builds the text and, as a side effect, plays one audio cue chosen by the exception type, so
	 * each call replays a sound. The text uses the table's display name when the lookup finds one,
	 * while the audio calls get the raw table name.
	 */
	public final String buildMessage(TableCreditRule info) {
		String table = info.getTableName();
		TableOrderInfo r = this.context.getTable().findByName(table);
		if (r != null) {
			table = r.getDisplayName();
		}
		// Both amounts are multiplied by 100 before formatting; only cases 2 and 3 put a formatted
		// amount in the text.
		String orderMoneyStr = MoneyUtils.format(info.getOrderMoney() * 100L);
		String restrictMoneyStr = MoneyUtils.format(info.getRestrictMoney() * 100L);
		String text;
		switch (info.getExceptionType()) {
		case 0:
			text = "餐台" + table + "有新的扫码点餐订单，已自动为您下单。";
			SyncAudioTool.playOrderNotice(this.context, info.getTableName(), info.getOrderMoney(), false);
			break;
		case 1:
			text = "餐台" + table + "有新的扫码点餐订单未成功下单，需要您及时查看处理。";
			SyncAudioTool.playOrderFailure(this.context, info.getTableName(), false);
			break;
		case 2:
			text = "餐台" + table + "有新的扫码点餐订单未成功下单，下单金额" + orderMoneyStr + "元，需要您及时查看处理。";
			SyncAudioTool.playOrderNotice(this.context, info.getTableName(), info.getOrderMoney(), true);
			break;
		case 3:
			text = "餐台" + table + "的订单总金额已超过" + restrictMoneyStr + "元，新的扫码点餐订单未成功下单，需要您及时查看处理。";
			SyncAudioTool.playOverOrderWarning(this.context, info.getTableName(), info.getRestrictMoney());
			break;
		case 4:
			// A table name equal to the literal serialNo gets a message and an audio call without
			// any table name.
			if (TextUtils2.equalsNullSafe(table, "serialNo")) {
				text = "有新的扫码点餐订单下单失败，需要您及时查看处理。";
				SyncAudioTool.playOrderFailure(this.context, "", true);
			} else {
				text = "餐台" + table + "有新的扫码点餐订单下单失败，需要您及时查看处理。";
				SyncAudioTool.playOrderFailure(this.context, info.getTableName(), true);
			}
			break;
		// Any other type produces the same text and audio as type 1.
		default:
			text = "餐台" + table + "有新的扫码点餐订单未成功下单，需要您及时查看处理。";
			SyncAudioTool.playOrderFailure(this.context, info.getTableName(), false);
		}
		return text;
	}
	
	@Override
	public View2 getView() {
		// Built only on the first call; later calls return the same view tree.
		if (this.rootView == null) {
			ViewFactory vf = this.context.getHost();

			PanelBuilder mainLayout = vf.createColumn();
			mainLayout.pack();
			this.rootView = mainLayout;
			
			PanelBuilder titlePanel = vf.createLayoutPanel();
			titlePanel.setSpacing(-2894874);
			PanelBuilder bodyPanel = vf.createLayoutPanel();
			titlePanel.pack();
			mainLayout.insertChild(titlePanel, new LayoutParams(-1, vf.dp(50)));
			
			LayoutParams params=new LayoutParams(-1, 0);
			params.setWeight(1);
			mainLayout.insertChild(bodyPanel, params);
			
			titlePanel.insertChild(vf.createText("订单信息", new Color(-12040614), 22), new LayoutParams(17));
			
			SelectableView cb = ConfirmDialogView2.createCloseButton(vf);
			params=ConfirmDialogView2.closeButtonParams(vf);
			params.setMarginsFrom(vf, 0, 8, 8, 0);
			titlePanel.insertChild(cb.getView(), params);
			cb.setClickListener(this);
			cb.setState(1);
			
			PanelBuilder panel = vf.createPanel();
			TextStyle ts=vf.createStyle(1, 18);
			ControllerView label=vf.createLabel(4);
			// Id 2 sends label clicks to the branch of onClick that closes the popup and switches
			// the tab.
			label.setId(2);
			label.setListener(this);
			label.setFont(ts);
			params=new LayoutParams(-2, -2);
			params.setGravity(16);
			panel.insertChild(label, params);
			label.setText(this.message);
			label.setWrapWidth(vf.dp(360));
			params=new LayoutParams(-1, -1);
			params.setMarginsFrom(vf, 20, 0, 20, 0);
			bodyPanel.insertChild(panel, params);
		}
		return this.rootView;
	}
	
	@Override
	public void onClick(View2 view) {
		switch (view.getId()) {
		case 1:
			AppLog.info("NewWctAutoOrderView", "消息关闭");
			this.dialog.close();
			break;
		case 2:
			AppLog.info("NewWctAutoOrderView", "消息查看");
			this.dialog.close();
			this.context.getMainView().switchTab(2);
		}
	}
}
