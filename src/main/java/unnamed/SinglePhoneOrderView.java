package unnamed;

/**
 * One row of the phone order list: a serial number, status icon and text, order details, a table
 * selector, and cancel and confirm buttons. Labels and the row share this click listener.
 */
public class SinglePhoneOrderView
	implements DataView<CloudPhoneOrderData>
	, ClickListener3
	, ChangeChecker2 {

	public final ModeView rootLayout;
	public final ControllerView serialLabel;
	public final ControllerView statusLabel;
	public final ControllerView orderNumberLabel;
	public final ControllerView amountLabel;
	public final ControllerView timeLabel;
	public final ControllerView remarkLabel;
	public final WrapperView dishSelector;
	public final SelectableButton cancelButton;
	public final SelectableButton confirmButton;
	public final PhoneOrderView host;
	public final TextStyle textStyle;
	public final PanelBuilder statusIcon;

	public CloudPhoneOrderData viewData;

	public SinglePhoneOrderView(
			ViewFactory factory,
			TextStyle textStyle,
			PhoneOrderView host) {
		this.host = host;
		this.textStyle = textStyle;
		this.rootLayout = factory.newRowPanel();

		// 左序列号
		this.serialLabel = createLabel(factory, textStyle);
		this.serialLabel.setGravity(0);
		this.rootLayout.addChild(this.serialLabel, new LayoutParams(40, -1));

		// 状态中间图标
		int iconSize = factory.scale(25);
		{
			this.statusIcon = factory.newRowPanel();
			this.statusIcon.pack();
			LayoutParams params = new LayoutParams(iconSize, iconSize);
			params.setGravity(16);
			this.rootLayout.addChild(this.statusIcon, params);
		}
		this.statusLabel = createLabel(factory, textStyle);
		{
			LayoutParams params = new LayoutParams(-2, iconSize);
			params.setGravity(16);
			params.setMarginsFrom(factory, 8, 0, 10, 0);
			this.rootLayout.addChild(this.statusLabel, params);
		}
		// The icon starts hidden, and bindViewData sets its image.
		this.statusIcon.setClickListener(this);
        this.statusIcon.setVisible(false);

		// 中间填充剩余空间
		{
			PanelBuilder middle = factory.newColumnPanel();
			LayoutParams params = new LayoutParams(0, -1);
			params.setWeight(1);
			params.setMarginsFrom(factory, 10, 5, 0, 5);
			this.rootLayout.addChild(middle, params);

			// 第一行（单号、金额和时间）
			PanelBuilder row1 = factory.newRowPanel();
			PanelBuilder row2 = factory.newRowPanel();
			LayoutParams row1params = new LayoutParams(-1, 0);
			row1params.setWeight(4);
			middle.addChild(row1, row1params);
			LayoutParams row2params = new LayoutParams(-1, 0);
			row2params.setWeight(6);
			middle.addChild(row2, row2params);
			LayoutParams labelParam = new LayoutParams(0, -1);
			labelParam.setWeight(4);
			LayoutParams cenParam = new LayoutParams(0, -1);
			cenParam.setWeight(3);
			cenParam.setMarginsFrom(factory, 20, 0, 0, 0);

			this.orderNumberLabel = createLabel(factory, textStyle);
			row1.addChild(this.orderNumberLabel, labelParam);
			this.amountLabel = createLabel(factory, textStyle);
			row1.addChild(this.amountLabel, cenParam);
			this.timeLabel = createLabel(factory, textStyle);
			row1.addChild(this.timeLabel, labelParam);

			// 第二行（桌号、订单描述）
			PanelBuilder row2_0 = factory.newRowPanel();
			TextItem label = createLabel(factory, textStyle);
			label.setText("餐桌：");
			row2_0.addChild(label, new LayoutParams(-2, -1));

			// 选择桌台
			if (factory.isCompact()) {
				// In compact mode the selector shows a clickable label of up to two lines.
				ControllerView view = factory.newLabel("", textStyle);
				view.setMaxLines(2);
				view.setClickListener(this);
				view.setGravity(3);
				dishSelector = new WrapperView(factory, textStyle, 5, view);
			} else {
				dishSelector = new WrapperView(factory, textStyle, 5, WrapperView.create(factory, textStyle));
			}
			// Removing an observer triggers MC_CHANNEL_L. Adding one does nothing.
			dishSelector.getOwner().addTextWatcher(new ObserverRegistry() {
				@Override
				public void addObserver(View2 view) {
				}

				@Override
				public void removeObserver(View2 view) {
					PayChannels.MC_CHANNEL_L.send();
				}
			});
			LayoutParams sparams = new LayoutParams(0, -1);
			sparams.setWeight(1);
			sparams.setMaxSize(factory.scale(200), 0);
			sparams.setMarginsFrom(factory, 0, 5, 0, 5);
			row2_0.addChild(dishSelector.getView(), sparams);
			dishSelector.setValidator(this);
			row2.addChild(row2_0, labelParam);

			// 备注
			this.remarkLabel = createLabel(factory, textStyle);
			LayoutParams remarkParam = new LayoutParams(0, -1);
			remarkParam.setWeight(7);
			remarkParam.setMarginsFrom(factory, 20, 0, 0, 0);
			row2.addChild(this.remarkLabel, remarkParam);
		}

		// 右边取消/下单
		{
			String cancelButtonText = "　取消　";
			cancelButton = new SelectableButton(factory, new Color(0xFFED8D03), cancelButtonText, 1);
			cancelButton.setBackgroundColor(0xAA5E5867);
			cancelButton.setListener(this);
			String confirmButtonText = "　下单　";
			confirmButton = new SelectableButton(factory, new Color(0xFFED8D03), confirmButtonText, 2);
			confirmButton.setBackgroundColor(0xAA5E5867);
			confirmButton.setListener(this);

			int buttonHeight = factory.scale(40);

			View2 cancelView = cancelButton.getPanel();
			LayoutParams cancelParams = new LayoutParams(-2, buttonHeight);
			cancelParams.setGravity(16);
			this.rootLayout.addChild(cancelView, cancelParams);
			View2 confirmView = confirmButton.getPanel();
			LayoutParams confirmParams = new LayoutParams(-2, buttonHeight);
			confirmParams.setGravity(16);
			confirmParams.setMarginsFrom(factory, 10, 0, 10, 0);
			this.rootLayout.addChild(confirmView, confirmParams);
		}

		this.rootLayout.setClickListener(this);
		this.rootLayout.setSpacing(12);
	}

	/**
	 * A static accessor, used by the popup callback in captureView.
	 */
	public static WrapperView getDishSelector(SinglePhoneOrderView singlePhoneOrderView) {
		return singlePhoneOrderView.dishSelector;
	}

	@Override
	public boolean checkChange(String filed, String value) {
		// Edits are allowed when no data is bound or the order is in state 1. The value is stored
		// as the table name only when data is bound.
		boolean canChange = viewData == null || viewData.getState() == 1;
		if (canChange && viewData != null) {
			viewData.setTableName(value);
		}
		return canChange;
	}

	@Override
	public View2 getView() {
		// The layout is packed on every call before it is returned.
		rootLayout.pack();
		return rootLayout;
	}

	@Override
	public void onClick(View2 view) {
		// Id 1 triggers MC_CHANNEL_I and calls submitIfReady. Id 2 assigns the table name
		// currently in the selector. Id 3 opens the inline editor. Any other id opens the detail
		// dialog.
		switch (view.getId()) {
			case 1: {
				PayChannels.MC_CHANNEL_I.send();
				AppLog.debugFormat("SinglePhoneOrderView", "点击 手机点餐 取消 %s"
						, viewData.getWebOrderId());
				viewData.submitIfReady();
				break;
			}
			case 2: {
				PayChannels.MC_CHANNEL_H.send();
				String dishName = dishSelector.getOwnerText();
				AppLog.debugFormat("SinglePhoneOrderView", "点击 手机点餐 确认 %s %s"
						, viewData.getWebOrderId(), dishName);
				viewData.assignTable(dishName);
				break;
			}
			case 3: {
				captureView();
				break;
			}
			default: {
				AppLog.debugFormat("SinglePhoneOrderView", "点击 手机点餐 详情 %s"
						, viewData.getWebOrderId());
				new OrderDetailPage(viewData).buildLayout();
				break;
			}
		}
	}

	public final ControllerView createLabel(ViewFactory factory, TextStyle textStyle) {
		ControllerView label = factory.newLabel(" ", textStyle);
		label.setClickListener(this);
		return label;
	}

	@Override
	public void bindViewData(CloudPhoneOrderData data) {
		// viewData stays null while the widgets update, so checkChange stores nothing during this
		// window. It is set afterwards even if an update throws.
		this.viewData = null;
		try {
			serialLabel.setText(String.valueOf(data.getErrorCode()));
			final int state = data.getState();
			// 背景
			rootLayout.setBackgroundColor(new Color(0xCCFFFFFF));
			// 第一行
			orderNumberLabel.setText("单号：" + data.getWebOrderId());
			// 第二行
			boolean hasWarning = data.getWebErrorCode() != 0;
			if (hasWarning) {
				// A warning on a state 4 order is shown as the cancel reason. In any other state
				// it is shown as a warning note.
				if (data.getState() == 4) {
					//取消的云点餐
					remarkLabel.setText("取消原因：" + data.getErrorMessage());
				} else {
					remarkLabel.setText("预警备注：" + data.getErrorMessage());
				}
			} else {
				remarkLabel.setText("");
			}

			amountLabel.setText("金　额：￥" + data.getAmountText());
			timeLabel.setText("时间：" + data.getOrderTimeText());

			dishSelector.getOwner().setText(data.getTableName());

			statusLabel.setText(statusText(state, data, hasWarning));
			statusLabel.setTextColor(statusColor(state, hasWarning));
			statusIcon.setLayoutParams(host.getStatusIcon(state, hasWarning));

			// The border is 0 for orders in state 1 and 4 otherwise.
			int borderWidth = state == 1 ? 0 : 4;
			cancelButton.setBorderColor(borderWidth);
			confirmButton.setBorderColor(borderWidth);

		} catch (Exception err) {
			AppLog.error("SinglePhoneOrderView", err);
		}
		this.viewData = data;
	}

	@Override
	public CloudPhoneOrderData getViewData() {
		return viewData;
	}

	/**
	 * State 1 shows "add dishes" for a sub-order without a warning and "pending" otherwise. State
	 * 11 shows "awaiting payment" and state 2 "confirmed". State 4 and any unlisted state show
	 * "cancelled".
	 */
	public final String statusText(int state, CloudPhoneOrderData data, boolean hasWarning) {
		String text;
		switch (state) {
			case 1: {
				if (data.isSubOrder() && !hasWarning) {
					text = "＋加菜";
				} else {
					text = "待处理";
				}
				break;
			}
			case 11:
				text = "待支付";
				break;
			case 2:
				text = "已确认";
				break;
			case 4:
			default:
				text = "已取消";
		}
		return text;
	}

	/**
	 * States 2 and 11 share one color. State 1 uses one color with a warning and another without.
	 * Every other state falls back to a neutral color.
	 */
	public final Color statusColor(int state, boolean hasWarning) {
		Color tvColor;
		switch (state) {
			case 2:
			case 11:
				tvColor = new Color(0xFF2D9771);
				break;
			case 1: {
				if (hasWarning) {
					tvColor = new Color(0xFFD16155);
				} else {
					tvColor = new Color(0xFFEF854A);
				}
				break;
			}
			default:
				tvColor = new Color(0xFF404059);
		}
		return tvColor;
	}

	/**
	 * Overlays an editable copy of the selector text at the selector's position. When the popup
	 * closes, the callback copies the edited text back into dishSelector.
	 */
	public final void captureView() {
		ModuleRegistry2 context = host.getContext();
		LayoutParams params = new LayoutParams();
		TextItem textItem = dishSelector.getOwner();
		final InputField editText = WrapperView.create(context.getHost(), textStyle);
		editText.setText(textItem.getText());

		PopupView posView = context.getMainView().getCurrentFrame();
		params.width = textItem.getWidth();
		params.height = textItem.getHeight();
		params.leftMargin = posView.indexOfView(textItem);
		params.topMargin = posView.positionOf(textItem);

		PanelBuilder popup = context.getHost().newRowPanel();
		{
			popup.addChild(editText, LayoutParams.obtain());
			editText.setStyle(this);
		}
		ViewHost2 mainView = context.getMainView();
		popup.pack();
		mainView.addViewWithCallback(popup, params, true, false, new Runnable() {
			@Override
			public void run() {
				getDishSelector(SinglePhoneOrderView.this).getOwner().setText(editText.getText());
			}
		});
		editText.setPadding(0, editText.getText().length());
		// The whole text is selected so that typing replaces it.
		editText.setSelectionRange(0, editText.getText().length());
		context.getHost().setKeyboardVisible(true);
	}
}
