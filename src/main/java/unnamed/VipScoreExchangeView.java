/*
 * Shows a dialog in which a member exchanges card points for gift schemes. show builds a header
 * with the remaining score, a scroll list of GiftItem rows from gifts, and a selected-count line
 * with up and down buttons, then opens a ConfirmDialogView2 with this as callback. On confirm,
 * onClicked has collectExchangeItems turn checked rows into ExchangeDetail entries and a
 * consumedScore total. buildExchangeRequest wraps them with card, rate and operator data in a
 * CardRecord, and submitExchange sends it on a client task and reports the result by toast and
 * feedback.
 */
package unnamed;

import java.util.ArrayList;

public class VipScoreExchangeView implements ClickCallback, ClickListener3 {

	public final ModuleRegistry2 context;

	public DataSession listView;

	public SelectableView downButton;

	public SelectableView upButton;

	public final ArrayList<GiftItem> itemViews;

	public final MemberCard4 exchangeData;

	public ControllerView selectedGiftLabel;

	public ExchangeDetail[] exchangeItems;

	

	public boolean hasSelected = false;

	/**
	 * Sets the length of exchangeItems in collectExchangeItems, so it must cover the number of
	 * checked rows when the dialog is confirmed; this class leaves it at its initial value.
	 */
	public int itemCount = 0;

	/**
	 * Taken once at construction and joined to the card pid as the transaction number, so repeated
	 * confirms in one dialog send the same number.
	 */
	public long sessionTime;

	public int consumedScore = 0;

	public ConfirmDialogView2 dialog;

	public final VipMemberListView listener;

	public OrderRecord2[] gifts;

	public VipCardPresenter rateConfig;

	public boolean canExchange = true;

	public VipScoreExchangeView(ModuleRegistry2 context,
			final MemberCard4 exchangeData, final VipMemberListView listener,
			OrderRecord2[] gifts, VipCardPresenter rateConfig) {
		this.context = context;
		this.exchangeData = exchangeData;

		itemViews = new ArrayList<GiftItem>();

		this.listener = listener;
		
		sessionTime = Clock.now();
		this.gifts = gifts;
		this.rateConfig = rateConfig;
	}

	/**
	 * Adds two rows to parent: one with the scheme caption, a remaining-score label and the card
	 * score in scoreText, then a seven-column header of white, equal-weight labels; the rows are
	 * 30 and 32 dp high.
	 */
	public void buildTableHeader(ModeView parent, ViewFactory dp,
			TextStyle textStyle) {
		PanelBuilder pnHeader = dp.createRow();
		pnHeader.setSpacing(-1250066);// 白色

		ControllerView planText = dp.createLabel("选择礼品方案",
				dp.textStyle(20));
		LayoutParams pnLayout = new LayoutParams(0, -2);
		pnLayout.setGravity(16);
		pnLayout.setWeight(2);
		pnLayout.setMarginsFrom(dp, 0, 0, 0, 0);
		pnHeader.insertChild(planText, pnLayout);

		ControllerView scoreOrder = dp.createLabel("剩余积分：", textStyle);
		pnLayout = new LayoutParams(0, -2);
		pnLayout.setGravity(16);
		pnLayout.setWeight(1);
		pnLayout.setMarginsFrom(dp, 200, 0, -40, 0);
		pnHeader.insertChild(scoreOrder, pnLayout);

		scoreText = dp.createLabel(exchangeData.getScore() + "", textStyle);
		pnLayout = new LayoutParams(0, -2);
		pnLayout.setGravity(16);
		pnLayout.setWeight(1);
		pnLayout.setMarginsFrom(dp, 0, 0, -50, 0);
		pnHeader.insertChild(scoreText, pnLayout);

		PanelBuilder pnColumns = dp.createRow();
		pnColumns.setSpacing(-578057578);

		String[] headerTitles = new String[] { "操作", "方案名称", "兑换类型", "消耗积分",
				"可兑换数量", "剩余数量", "兑换个数" };

		for (int i = 0; i < headerTitles.length; i++) {
			ControllerView label = dp.createLabel(headerTitles[i],
					textStyle);
			label.setTextColor(Color.WHITE);
			label.setGravity(0);

			pnLayout = new LayoutParams(0, -2);
			pnLayout.setMarginsFrom(dp, 0, 10, 0, 10);
			pnLayout.setWeight(1);
			pnColumns.insertChild(label, pnLayout);
		}

		pnLayout = new LayoutParams(-1, dp.dp(30));
		pnLayout.setMarginsFrom(dp, 30, 5, 30, 5);
		parent.addChild(pnHeader, pnLayout);

		pnColumns.pack();

		pnLayout = new LayoutParams(-1, dp.dp(32));
		pnLayout.setMarginsFrom(dp, 30, 0, 30, 0);

		parent.addChild(pnColumns, pnLayout);
	}

	/**
	 * Ids 1 and 2 are those given to createToggleButton for the up and down buttons; they scroll
	 * the list by 40 in opposite directions, and every click ends with refreshButtons.
	 */
	@Override
	public void onClick(View2 v) {

		switch (v.getId()) {
		case 1:// up
			this.listView.scrollPageY(40);
			break;

		case 2:// down
			this.listView.scrollPageY(-40);
			break;
		default:
			break;

		}

		refreshButtons();
	}

	/**
	 * collectExchangeItems runs first, so a checked row with an empty or zero quantity is reported
	 * before the nothing-checked case, which it signals by returning true with hasSelected false.
	 * After submitting, the dialog stays open; submitExchange closes it on success or insufficient
	 * quantity.
	 */
	@Override
	public boolean onClicked(boolean isOK) {

		if (isOK) {
			UiFeedback.CONFIRM.trigger();

			if (!collectExchangeItems()) {
				context.getMainView().showToast("请输入兑换数量！");
				UiFeedback.ERROR.trigger();
				return false;// 保持界面
			}

			if (!hasSelected) {
				context.getMainView().showToast("请选择兑换信息！");
				UiFeedback.ERROR.trigger();
				return false;// 保持界面
			}

			CardRecord record = buildExchangeRequest();
			submitExchange(record);

			UiFeedback.CLOSE.trigger();
			return false;// 保持界面
		}

		UiFeedback.CANCEL.trigger();
		UiFeedback.CLOSE.trigger();
		return true;// 允许返回
	}

	/**
	 * Parts are added top to bottom: header, gift list, selected line, separator; the dialog opens
	 * at 630 by 505 dp. When no gift survived buildGiftList's filters, an error toast is shown and
	 * the dialog is closed right after opening.
	 */
	public void show() {

		ViewFactory dp = context.getHost();

		ModeView mainPanel = dp.createColumn();
		TextStyle textStyle = dp.textStyle(15);

		buildTableHeader(mainPanel, dp, textStyle);

		buildGiftList(mainPanel, dp, gifts);

		buildSelectedHeader(mainPanel, dp, textStyle);

		Separator split = dp.createSeparator(10, 0, Color.LIGHT_GRAY);
		LayoutParams layout = new LayoutParams(0, -2);
		layout.setGravity(1);
		mainPanel.addChild(split, layout);

		ActivityHost activity = context.getMainView();

		String title = getTitle();
		mainPanel.pack();

		dialog = new ConfirmDialogView2(activity, title, mainPanel);
		dialog.setSpacing(30);

		this.dialog.show(dp.dp(630), dp.dp(505), this);

		if (itemViews == null || itemViews.size() <= 0) {
			context.getMainView().showToast("出错了，再试一次吧！");
			dialog.close();
		}
	}

	public void updateView() {
		dialog.refresh();
	}

	/**
	 * Gifts of type 0 are skipped as well; each kept gift's index is its position among shown
	 * rows, e.g. if the first two are skipped the third gets 0. The scroll pane is disabled and
	 * its scroll listener refreshes the buttons and the dialog.
	 */
	public void buildGiftList(ModeView mainPanel, ViewFactory dp,
			OrderRecord2[] gifts2) {
		ModeView itemHolder = dp.createColumn();
		itemViews.clear();

		for (int i = 0; i < gifts2.length; i++) {
			//礼品数量大于积分直接过滤
			if(gifts2[i].getCount() > this.exchangeData.getScore()){
				continue;
			}
			
			if(gifts2[i].getType() == 0) {
				continue;
			}
			
			GiftItem item = new GiftItem(context,
					gifts2[i], this, itemViews.size());
			itemViews.add(item);

			View2 itemView = item.getLayoutView();

			LayoutParams layout = new LayoutParams(-1, dp.dp(45));
			layout.setMarginsFrom(dp, 30, 0, 30, 0);

			itemHolder.addChild(itemView, layout);
		}

		itemHolder.setMouseWheelListener(new MouseWheelHandler() {
				
				@Override
				public void mouseWheelMoved(WheelEvent v) {
                    v.reset();
                    throw null;
				}
			});

		listView = dp.createScrollPane(
				null, null, itemHolder, new LayoutParams(-1, -2));
		
		listView.setEnabled(false);
		listView.attach(new ScrollListener() {

					@Override
					public void onScroll() {
						refreshButtons();
						updateView();
					}
				});
		PanelBuilder listPanel = listView;

		listPanel.pack();
		
		LayoutParams layout = new LayoutParams(dp, -1, 0);
		layout.setWeight(1);
		layout.setMarginsFrom(dp, 0, 9, 0, 0);
		mainPanel.addChild(listPanel, layout);
	}

	public ControllerView scoreText;
	
	/**
	 * The count label starts at 0 over the full gifts length, filtered gifts included. The up
	 * button starts disabled; ids 1 and 2 route both buttons' clicks to onClick.
	 */
	public void buildSelectedHeader(ModeView parent,
			ViewFactory dp, TextStyle textStyle) {

		PanelBuilder headerTitles = dp.newColumn();
		
		
		selectedGiftLabel = dp.createLabel("已选礼品（" + 0 + "/"
				+ gifts.length + ")", textStyle);
		headerTitles.insertChild(
				selectedGiftLabel, new LayoutParams(3));
		
		PanelBuilder rightLayout = dp.newPanel();
		this.upButton = this.createToggleButton(dp, "/img/UpSquare_1.png",
				"/img/UpSquare_0.png", 1);
		this.downButton = this.createToggleButton(dp, "/img/DownSquare_1.png",
				"/img/DownSquare_0.png", 2);
		rightLayout.insertChild(
				upButton.getView(), new LayoutParams(dp, 40, 20));
		LayoutParams layout = new LayoutParams(dp, 40, 20);
		layout.setMarginsFrom(dp, 20, 0, 0, 0);
		rightLayout.insertChild(downButton.getView(), layout);
		this.upButton.getItem(1).setClickListener(this);
		this.upButton.setEnable(false);
		this.downButton.getItem(2).setClickListener(this);
		
		headerTitles.insertChild(rightLayout, new LayoutParams(5));
		
		
		layout = new LayoutParams(-1, dp.dp(21));
		layout.setMarginsFrom(dp, 30, 10, 30, 0);
		parent.addChild(headerTitles, layout);
	}

	/**
	 * icon0 is passed as the first and third image; id picks the item that gets this as click
	 * listener.
	 */
	public final SelectableView createToggleButton(ViewFactory dp,
			String icon0, String icon1, int id) {
		SelectableView btns = dp.createSelectable(icon0, icon1, icon0);
		btns.getItem(id).setClickListener(this);
		return btns;
	}

	public final String getTitle() {
		return "积分兑换";
	}

	/**
	 * Example: with a y offset of -40, view height 300 and height 200, up is enabled because -40 <
	 * 0 and down because -40 + 300 = 260 > 200.
	 */
	public void refreshButtons() {
		upButton.setEnable(listView.getYOff() < 0);
		downButton.setEnable(listView.getYOff() + listView.getViewHeight() > listView.getHeight());
	}

	/**
	 * Rebuilds exchangeItems, consumedScore and hasSelected on each call. For a checked row, an
	 * empty or "0" quantity resets consumedScore and returns false; otherwise the quantity from
	 * parseLeadingInt times the unit cost is added, e.g. 3 at 50 points adds 150. Slots beyond the
	 * checked rows stay null.
	 */
	public final boolean collectExchangeItems() {

		exchangeItems = new ExchangeDetail[itemCount];
		consumedScore = 0;
		hasSelected = false;

		int index = 0;
		GiftItem item;

		for (int i = 0; i < itemViews.size(); i++) {
			item = (GiftItem) itemViews.get(i);
			if (item.getCheckBox().isSelected()) {

				if (TextUtils2.equalsNullSafe("",item.getNumberInput().getValue())
						|| TextUtils2.equalsNullSafe("0",item.getNumberInput().getValue())) {
					consumedScore = 0;
					return false;
				}

				hasSelected = true;

				ExchangeDetail detail = new ExchangeDetail();

				detail.setSchemeId(item.getGiftId());

				detail.setExchangeNum(NumericUtils.parseLeadingInt(item
						.getNumberInput().getValue()));

				detail.setCostPointsNum(item.getUnitCost());

				consumedScore += NumericUtils.parseLeadingInt(item
						.getNumberInput().getValue())
						* detail.getCostPointsNum();

				exchangeItems[index++] = detail;
			}
		}

		return true;
	}

	/**
	 * 构建兑换积分请求参数
	 */
	public final CardRecord buildExchangeRequest() {

		// A null name or phone becomes an empty string. The transaction number is the card pid, an
		// underscore and sessionTime, e.g. pid "P7" and sessionTime 5000 give "P7_5000". The
		// operator name comes from looking up the signed-in user name.
		CardRecord ecr = new CardRecord();

		ecr.setCardId(exchangeData.getPid());

		ecr.setCardNo(exchangeData.getCardNum());

		ecr.setMemberName(exchangeData.getName() == null ? ""
				: exchangeData.getName());

		ecr.setMemberId(exchangeData.getMemberId());

		ecr.setMemberMobile(exchangeData.getPhone() == null ? ""
				: exchangeData.getPhone());

		ecr.setGradeId(exchangeData.getUpdateTime());

		ecr.setGradeName(exchangeData.getLevel());

		// 生成本次交易订单号
		ecr.setTxNo(exchangeData.getPid() + "_" + sessionTime);

		// 本次参加兑换的消耗积分总数
		ecr.setCostPointsTotal(consumedScore);

		// 消耗积分兑换比例
		ecr.setCardTypeId(rateConfig.getPointCost());

		// 积分说明
		ecr.setCardTypeName(rateConfig.getRemark());

		ecr.setOperatorName(this.context.getUser()
				.findByName(this.context.getSet().getUserName()).getName());

		ecr.setDetails(exchangeItems);

		AppLog.debug("VipScoreExchangeView", "兑换参数：" + ecr);

		return ecr;
	}

	/**
	 * Ignores a null record. Code 200 shows success, closes the dialog and calls
	 * listener.refreshIfRemote. Two exact server messages are handled apart: insufficient
	 * remaining quantity clears canExchange, closes the dialog and notifies rateConfig, while
	 * exceeding the per-person limit keeps the dialog open with a reselect toast; other failures
	 * append any server message. The Runnable from showLoading runs on every path, a thrown
	 * exception included.
	 */
	public final void submitExchange(final CardRecord ecr) {

		if (ecr != null) {

			final Runnable progress = this.context.getMainView()
					.showLoading(null, "礼品兑换中···");
			this.context.getClientTask().addListener(new TaskHandler() {
				@Override
				public void doTask(ElementFactory e) {

					try {
						CallNumberResult result = e
								.getVipRemoteClient().exchangeGift(ecr);
						if (result != null && result.getCode() == 200) {

							VipScoreExchangeView.this.context.getMainView().showToast(
									"兑换方案成功");
							dialog.close();
							listener.refreshIfRemote();
						} else {
							if (result != null && result.getMessage() != null
													&& "积分兑换剩余数量不足"
													.equals(result.getMessage())) {
								canExchange = false;
								dialog.close();
								rateConfig.exchangeGift(canExchange,rateConfig);
								UiFeedback.ERROR.trigger();
							} else if (result != null && result.getMessage() != null
													&& "超过每人最大兑换数量"
													.equals(result.getMessage())) {
								UiFeedback.ERROR.trigger();
								VipScoreExchangeView.this.context.getMainView().showToast("所选方案中有超"
												+ "过最大可兑换数的，请重新选择！");
							} else {
								UiFeedback.ERROR.trigger();
								VipScoreExchangeView.this.context.getMainView().showToast("兑换方案" + "失败"
												+ (result != null && result.getMessage() != null
																	? "," + result.getMessage(): ""));
							}
						}

						progress.run();

					} catch (Throwable t) {
						AppLog.debug("VipScoreExchangeView", t);
						progress.run();
						UiFeedback.ERROR.trigger();
						VipScoreExchangeView.this.context.getMainView().showToast("兑换方案失败");
					}
				}
			});
		}
	}

	public ArrayList<GiftItem> getItemViews() {
		return itemViews;
	}

}
