/*
 * Builds and fills a daily business report screen from three sources: a dine-in sheet,
 * per-platform delivery statistics and member statistics. startQuery records the time range, shows
 * a loading indicator and submits this controller to the task queue. doTask then performs the
 * queries and hands all view work to runOnUi. It uses the cloud dine-in sheet when no local bills
 * are waiting to upload, and the locally computed sheet otherwise. Shared fields carry state
 * between these steps: money totals in cents, the accumulated errorMessage, the row lists behind
 * the two tables and tipText for the dialogs. Every path of doTask that returns 0 dismisses the
 * loading indicator through the cancel runnable that startQuery stores.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DailySheetInfoController extends BaseViewController implements UpgradeTaskCallback, ClickCallback {
	/**
	 * Failure messages gathered during one doTask run. The field is reset at the start of each run
	 * and appended to by checkCloud, fetchQuery and fetchMembers. On the cloud path they are shown
	 * together as one toast.
	 */
	public String errorMessage = "";
	/**
	 * Number of local bills still waiting to upload. doTask sets it before setTipText builds the
	 * upload-failure text from it.
	 */
	public int uploadFailCount = 0;
	/**
	 * Result of the first checkCloud call in doTask; when it is false, the upload_error view is
	 * made visible and member values are cleared.
	 */
	public boolean authOk;
	/**
	 * Header totals in cents. showSheetValues assigns the dine-in part and fetchQuery's UI
	 * runnable then adds both delivery platforms. The sheet values must therefore be applied
	 * before the delivery runnable runs, or the additions are overwritten.
	 */
	public long receiveMoney;
	public long needMoney;
	public long deductMoney;
	/**
	 * Colour applied to every value written through setTextWithColor.
	 */
	public Color textColor = new Color(0xff000000);
	/**
	 * Payment-method table and its rows. showSheetValues replaces items, and refreshItems and
	 * removeItems grow or shrink it in place.
	 */
	public DataListView2<DailyDataInfoView, PaymentMethod> itemAdapter;
	public List<PaymentMethod> items;

	/**
	 * Member payment table and its rows. fetchMembers or clearMemberValues rebuilds memberItems,
	 * and refreshMemberItems and removeMemberItems edit it in place.
	 */
	public DataListView2<DailyVipDataView, PaymentSummary> memberAdapter;
	public List<PaymentSummary> memberItems;
	/**
	 * Dine-in sheet in cloud form: either the cloud response from fetchDailySheet or one built
	 * from the local sheet by applySheet.
	 */
	public CloudDailyFoodResult dailySheet;
	public CloudDailyVipResult memberSheet;
	public DailyStatReport sheetQuery;
	public AmountSummary memberData;
	public AmountSummary outsourceData;
	/**
	 * Scroll host passed to startQuery; onClick scrolls it, so startQuery has to run before those
	 * clicks.
	 */
	public DataSession host;
	public MoreView navigator;
	public final PermissionTask permissionChecker;
	/**
	 * Query range in milliseconds, set by startQuery and used by every fetch and by the time line
	 * in the member dialog.
	 */
	public long endTime;
	public long startTime;
	/**
	 * Dismisses the loading indicator shown by startQuery. onCancelUpgradePermission runs it, so
	 * it stays null until startQuery has run.
	 */
	public Runnable cancelAction;
	/**
	 * Text shown by both dialogs; setTipText must be called before showTipDialog or
	 * showMemberDialog.
	 */
	public String tipText;
	/**
	 * Receives the raw results (dine-in sheet, delivery statistics, member statistics) as each
	 * fetch completes.
	 */
	public DailyReportController outsourceStats;

	/**
	 * Keeps the permission checker, which every fetch calls before using the factory, and the
	 * navigator that the return button uses.
	 */
	public DailySheetInfoController(ModuleRegistry2 registry, PermissionTask permissionChecker,
			MoreView navigator) {
		super(registry);
		this.permissionChecker = permissionChecker;
		this.navigator = navigator;
	}

	/**
	 * Checks cloud membership, then counts local bills not yet uploaded between time zero and
	 * now(). With none pending, it loads cloud dine-in, delivery and member data and posts the
	 * header totals. With some pending, it loads the local sheet instead and tells the user how
	 * many bills are missing from the cloud. A supported error code from the bill query is
	 * returned at once to the caller; every other path returns 0.
	 */
	@Override
	public int doTask(final ElementFactory f, final int taskId) {
		// Cleared per run so that messages from an earlier query do not reach this run's toast.
		errorMessage = "";

		// 判断有没有开通云服务
		authOk = checkCloud(f, false);
		// checkCloud was called with verify false, so a cloudErr reply still yields true. Only a
		// disabled CRM flag or some other reply leads into this branch.
		if (!authOk) {
			// The UI work is posted, so doTask goes on to the bill query without waiting for it.
			context.getHost().runOnUi(new Runnable() {
				@Override
				public void run() {
					View2 errorView = viewTool.getContentView(R.id.upload_error);
					errorView.setVisibility(0);
					clearMemberValues();
					errorView.requestLayout();
					errorView.repaint();
				}
			});
		}

		// Shop identifier from the current duty settings, passed to the cloud dine-in and member
		// queries.
		long duty = context.getSet().getDuty().getHotelId();
		// 查询未上传成功的账单
		permissionChecker.upgradePermission(f);
		// now() lies ten years ahead, so this range covers every stored timestamp from zero up to
		// ten years beyond the present.
		SortableBillList sheetData = f.getDataRepository().queryByTime(0L, now());
		// f.getCount() holds the status of the call just made, as in fetchSheet. A code the
		// factory supports is handed back to the caller instead of continuing.
		int errorCode = f.getCount();
		if (f.isSupportedCode(errorCode)) {
			return errorCode;
		}

		// Reset before the check so that a run with no pending bills leaves it at zero.
		uploadFailCount = 0;
		// A null sheet, a null item array and an empty array all count as nothing pending.
		if (sheetData == null || sheetData.getItems() == null || sheetData.getItems().length == 0) {
			// Permission is refreshed again and its status read. Status 10069 ends the run with a
			// toast and the loading indicator dismissed, without any fetch.
			permissionChecker.upgradePermission(f);
			errorCode = f.getCount();
			if (errorCode == 10069) {
				onCancelUpgradePermission(taskId);
				context.getMainView().showToast(ErrorMessages.getErrorMessage(errorCode));
				return 0;
			}
			// The three fetches run in this order so that their posted runnables apply the dine-in
			// totals, then add the delivery totals, then fill member data. The runnable below
			// reads the totals and errorMessage after that.
			try {
				fetchDailySheet(f, duty, startTime, endTime, taskId);
				fetchQuery(f, startTime, endTime);
				fetchMembers(f, duty, startTime, endTime);

				getUiBuilder().runOnUi(new Runnable() {
					@Override
					public void run() {
						// Header values use the totals accumulated by the earlier runnables.
						viewTool.setTextWithColor(R.id.receive_money, "￥" + formatMoney(receiveMoney), textColor);
						viewTool.setTextWithColor(R.id.need_money, "￥" + formatMoney(needMoney), textColor);
						viewTool.setTextWithColor(R.id.deduct_money, "￥" + formatMoney(deductMoney), textColor);
						View2 dataScroll = viewTool.getContentView(R.id.data_scroll);
						dataScroll.requestLayout();
						dataScroll.repaint();

						// Any failure text appended by checkCloud, fetchQuery or fetchMembers is
						// shown as a single toast.
						if (!TextUtils2.equalsNullSafe("", errorMessage)) {
							context.getMainView().showToast(errorMessage);
						}
					}
				});
			} catch (Exception e) {
				AppLog.error("DailySheetInfoController", e);
			} finally {
				// Runs as soon as the runnable above has been posted, not after it has run.
				onCancelUpgradePermission(taskId);
			}
			return 0;
		}
		// Pending-bill path: the count feeds the upload-failure text. The local sheet replaces the
		// cloud dine-in sheet, while delivery and member data still come from the cloud.
		uploadFailCount = sheetData.getItems().length;
		fetchSheet(f);
		fetchQuery(f, startTime, endTime);
		fetchMembers(f, duty, startTime, endTime);
		context.getHost().runOnUi(new Runnable() {
			@Override
			public void run() {
				// Dismisses loading, shows the dialog with the pending count, then writes the
				// header totals.
				onCancelUpgradePermission(taskId);
				setTipText(ZHANG_DAN_UPLOAD_FAIL);
				showMemberDialog();
				viewTool.setTextWithColor(R.id.receive_money, "￥" + formatMoney(receiveMoney), textColor);
				viewTool.setTextWithColor(R.id.need_money, "￥" + formatMoney(needMoney), textColor);
				viewTool.setTextWithColor(R.id.deduct_money, "￥" + formatMoney(deductMoney), textColor);
				View2 dataScroll = viewTool.getContentView(R.id.data_scroll);
				dataScroll.requestLayout();
				dataScroll.repaint();
			}
		});

		return 0;
	}

	/**
	 * Binds both tables and gives each an adapter with 26 dp rows and this controller as click
	 * callback. A missing view leaves its adapter unset, so later refreshes of that table would
	 * have nothing to bind to.
	 */
	@Override
	public void initData() {
		itemAdapter = viewTool.asContentView(R.id.tableList);
		if (itemAdapter != null)
			itemAdapter.setData(new TableItemAdapter(context, 0, getUiBuilder().dpToPx(26), 0, 0, this));
		memberAdapter = viewTool.asContentView(R.id.member_table);
		if (memberAdapter != null)
			memberAdapter.setData(new ViewGridAdapter(context, 0, getUiBuilder().dpToPx(26), 0, 0, this));
	}

	/**
	 * Runs the cancel runnable stored by startQuery, which ends the loading indicator; taskId is
	 * not used.
	 */
	@Override
	public void onCancelUpgradePermission(int taskId) {
		cancelAction.run();
	}

	/**
	 * Handles four view ids. The tip buttons set tipText first because showTipDialog reads it, and
	 * two of them also scroll the host page by -200. Any other id does nothing.
	 */
	@Override
	public void onClick(int id) {
		switch (id) {
			case R.id.alert_outsource: {
				MetricKeys.MEMBER_TIP_CLICK.report();
				setTipText(MEMBER_MONEY);
				showTipDialog();
				host.scrollPageY(-200);
				break;
			}
			case R.id.btn_return: {
				navigator.back();
				break;
			}
			case R.id.receive_tip: {
				MetricKeys.RECEIVE_TIP_CLICK.report();
				setTipText(RECEIVE_MONEY_TIP);
				showTipDialog();
				break;
			}
			case R.id.gift_tip: {
				setTipText(YOU_HUI_MONEY_TIP);
				showTipDialog();
                host.scrollPageY(-200);
				break;
			}
		}
	}

	/**
	 * Expands a payment row. It marks the first row whose type matches as checked, then inserts
	 * one detail row per key/amount pair right after it. position ends as the matched index plus
	 * one, or the list size when nothing matches, so details then go to the end. Only types 3 to 6
	 * have detail arrays. Every detail goes to the same index, so details appear in reverse array
	 * order: for type 3 matched at index 3 with details A and B, the list reads row3, B, A.
	 */
	public void refreshItems(int type) {
		// Returns before marking anything when there are no rows.
		if (items.isEmpty()) {
			return;
		}
		KeyLongPair[] keyLongPairs;
		int position = 0;
		for (int i = 0; i < items.size(); i++) {
			PaymentMethod dataBean = items.get(i);
			position++;
			if (dataBean.getType() == type) {
				// 设置折叠状态
				dataBean.setChecked(true);
				break;
			}
		}

		// The matched row is already marked checked even when there is no sheet or pay data to
		// expand.
		if (dailySheet == null) {
			return;
		}
		PayMoneyInfo money = dailySheet.getPayMethod();
		if (money == null) {
			return;
		}
		switch (type) {
			case 3:
				keyLongPairs = money.getCouponpayDetails();
				break;
			case 4:
				keyLongPairs = money.getGroupbuyDetails();
				break;
			case 5:
				keyLongPairs = money.getThirdpayDetails();
				break;
			case 6:
				keyLongPairs = money.getBankCardDetails();
				break;
			default:
				keyLongPairs = new KeyLongPair[0];
		}
		// Detail rows are flagged enabled; removeItems uses that flag to remove them again while
		// only unchecking the parent.
		if (ArrayUtils3.isNotEmptyArray(keyLongPairs)) {
			for (int index = 0; index < keyLongPairs.length; index++) {
				KeyLongPair item = keyLongPairs[index];
				PaymentMethod extra = new PaymentMethod(type, formatMoney(item.getValue()));
				extra.setLabel(item.getKey());
				extra.setEnabled(true);
				items.add(position, extra);
			}
		}
		// Rebinds the table and grows the layout if the list now exceeds 18 rows.
		refreshItemList();
	}

	/**
	 * Member-table version of refreshItems: marks the first row with the given type index as
	 * selected and inserts sub-details after it. Each stats entry's pay type is converted with
	 * mapPayType before comparison. Only sub-rows reporting both online payment and valid are
	 * inserted. As in refreshItems, rows go to the same index and so end up in reverse order.
	 * memberSheet has to be loaded before this is called.
	 */
	public void refreshMemberItems(int type) {

		if (memberItems.isEmpty()) {
			return;
		}
		int position = 0;
		for (int i = 0; i < memberItems.size(); i++) {
			PaymentSummary dataBean = memberItems.get(i);
			position++;
			if (dataBean.getTypeIndex() == type) {
				// 设置折叠状态
				dataBean.setSelected(true);
				break;
			}
		}
		PayDetailStats[] details = memberSheet.getPayDetailStats();
		if (ArrayUtils3.isNotEmptyArray(details)) {
			for (int i = 0; i < details.length; i++) {
				PayDetailStats dataBean = details[i];
				if (type == mapPayType(dataBean.getPayType())) {
					PaySubDetail[] paySubItem = dataBean.getPaySubDetails();
					if (ArrayUtils3.isNotEmptyArray(paySubItem)) {
						for (int index = 0; index < paySubItem.length; index++) {
							PaySubDetail item = paySubItem[index];
							PaymentSummary extra = new PaymentSummary(item, type);
							if (extra.isOnlinePayment() && extra.isValid())
								memberItems.add(position, extra);

						}
					}
				}
			}
		}
		refreshMemberList();
	}

	/**
	 * Shows tipText in a multi-line label of up to 25 lines inside a confirm dialog of height 480,
	 * with an empty negative button and no close button. This controller receives the dialog
	 * callback through onClicked.
	 */
	public final void showTipDialog() {
		PanelBuilder panel = context.getHost().getPanelBuilder();
		ViewFactory current = context.getHost();
		ControllerView textView = current.createMultiLineLabel(25);
		textView.setFont(current.getFont(14));
		textView.setHint(tipText);
		textView.setMaxLines(25);
		LayoutParams textParams = new LayoutParams(-1, -1);
		textParams.setMarginsFrom(current, 30, 0, 30, 5);
		panel.insertChild(textView, textParams);
		panel.pack();
		ConfirmDialogView2 contentDialog = new ConfirmDialogView2(context.getMainView(), "提示", panel);
		contentDialog.setShowCloseButton(false);
		contentDialog.setNegativeText("");
		contentDialog.setSpacing(40);
		contentDialog.showWithHeight(480, this);
	}

	/**
	 * Shows tipText in up to 8 lines, plus a red line giving the query range as formatted by
	 * formatTime. They appear in a dialog of height 450 whose positive button reads 我知道了.
	 */
	public final void showMemberDialog() {
		PanelBuilder panel = context.getHost().getPanelBuilder();
		ViewFactory current = context.getHost();
		LayoutParams panelParams = new LayoutParams(-1, -1);
		panelParams.setMarginsFrom(current, 0, 0, 0, 5);
		panel.setLayoutParams(panelParams);
		ControllerView textView = current.createMultiLineLabel(8);
		textView.setFont(current.getFont(14));
		textView.setHint(tipText);
		textView.setMaxLines(8);
		ControllerView timeView = current.createMultiLineLabel(1);
		timeView.setFont(current.getFont(14));
		timeView.setText("当前统计时间：" + formatTime(startTime) + " 至  " + formatTime(endTime));
		timeView.setMaxLines(3);
		timeView.setTextColor(Color.RED);
		timeView.setGravity(0);
		LayoutParams textParams = new LayoutParams(-1, -2);
		textParams.setMarginsFrom(current, 30, 0, 30, 5);
		panel.insertChild(textView, textParams);
		LayoutParams timeParams = new LayoutParams(-1, -2);
		timeParams.setMarginsFrom(current, 30, 200, 30, 5);
		panel.insertChild(timeView, timeParams);
		panel.pack();
		ConfirmDialogView2 contentDialog = new ConfirmDialogView2(context.getMainView(), "提示", panel);
		contentDialog.setPositiveText("我知道了");
		contentDialog.setShowCloseButton(false);
		contentDialog.setNegativeText("");
		contentDialog.setSpacing(40);
		contentDialog.showWithHeight(450, this);
	}

	/**
	 * 设置提示弹窗的文字
	 * 
	 * @param id
	 *            提示类型
	 */
	public final void setTipText(int id) {
		// An id matching none of the branches leaves tipText as it was.
		if (id == RECEIVE_MONEY_TIP) {
			this.tipText = "营业日报按照结算日统计堂食和外卖的营业数据，堂食按照已结账单的数据统计，外卖按照有效订单的数据统计。\n" + "\n" +
					"有效订单：指商家已接单，且未取消的订单，包含已接单、配送中、申请退款、已送达、已完成状态的订单。\n" +
					"\n" +
					"实收金额=堂食（含外带）实收金额+外卖结算金额\n" +
					"\n" +
					"应收金额=堂食（含外带）应收金额+外卖营业额\n" +
		"\n" +
					"优免金额=堂食（含外带）优免金额+外卖商家支出\n" +
					"\n" +
					"营业额：即外卖平台营业额，包含菜品应收、餐盒费。针对自配送、众包配送订单，会同时包含顾客支付配送费\n" +
					"\n" +
					"外卖商家支出：包含商家类优惠及平台服务费金额";
			return;
		}
		if (id == YOU_HUI_MONEY_TIP) {
			this.tipText = "结算金额：外卖平台中“商户预计收入”金额，因结算金额涉及多种场景（配送追加小费、餐损赔付、公益捐款信息等），此处结算金额仅作参考，结算金额以外卖平台为准。建议您通过商家端对账模块查询。\n" +
					"\n" +
					"有效订单：指商家已接单，且未取消的订单，包含已接单、配送中、申请退款、已送达、已完成状态的订单。\n" +
					"\n" +
					"单均消费=结算金额/有效订单数\n" +
					"\n" +
					"营业额：即外卖平台营业额，包含菜品应收、餐盒费。针对自配送、众包配送订单，会同时包含顾客支付配送费\n" +
					"\n" +
					"商家支出：包含商家类优惠及平台服务费金额";
			return;
		}
		if (id == MEMBER_MONEY) {
			this.tipText = "营业日报统计云后台Web端、收银端、微会员中心、公众号各端新增会员及充值金额数据\n\n" +
					"会员充值收款=充值金额-退还金额\n\n" +
					"充值金额=会员主账户充值金额-撤销会员主账户充值金额\n\n" +
					"退还金额=退卡退还会员主账户金额\n\n" +
					"会员押金收款=开卡/补卡押金-退卡押金\n\n" +
					"开卡/补卡押金=会员开卡或补卡时收取的卡押金\n\n" +
					"退卡押金=退卡退还的卡押金";
			return;
		}
		if (id == WAI_MAI_CLOUD_FAIL) {
			this.tipText  = "云服务器响应失败，无法获取云端数据，请知悉：\n\n"
					+ "1、当前展示的堂食数据为收银端的账单数据；\n"
					+ "2、因云服务器响应失败，部分堂食账单可能未成功上传云端，会导致收银端账单数据和云后台账单数据不一致（联网后自动恢复）；\n"
					+ "3、因云服务器响应失败，无法获取外卖和会员数据，建议在联网后重新查询及打印。";
			return;
		}
		// The count is read when this runs, so uploadFailCount must be set first; doTask assigns
		// it before posting the dialog.
		if (id == ZHANG_DAN_UPLOAD_FAIL) {
			this.tipText = "当前存在" + uploadFailCount
					+ "张堂食账单数据未上传成功，可能会导致云后台堂食数据和收银端堂食数据对不上。当前展示的堂食数据为收银端的账单数据。";
			return;
		}
	}

	/**
	 * Collapses a member row. Rows of the type that report valid are removed, and other rows of
	 * that type are only unselected. Matches are collected in a separate list so that the index
	 * loop is not disturbed while scanning.
	 */
	public void removeMemberItems(int type) {
		if (memberItems.isEmpty()) {
			return;
		}
		List<PaymentSummary> removeTemp = new ArrayList<PaymentSummary>();
		for (int i = 0; i < memberItems.size(); i++) {
			PaymentSummary dataBean = memberItems.get(i);
			if (dataBean.getTypeIndex() == type) {
				if (dataBean.isValid()) {
					removeTemp.add(dataBean);
				} else {
					dataBean.setSelected(false);
				}
			}
		}
		// Drops every collected row at once, then the table is rebound.
		memberItems.removeAll(removeTemp);
		refreshMemberList();
	}

	/**
	 * Above 10 rows, the scroll panel grows by 30 dp per extra row from a 430 dp base: 13 rows
	 * give 90 extra, so 520 dp. At 10 or fewer, the height is left unchanged. memberAdapter must
	 * already have been bound by initData.
	 */
	public final void refreshMemberList() {
		if (memberItems.size() > 10) {
			int extraHeight = (memberItems.size() - 10) * 30;
			PanelBuilder tipView = viewTool.getContentView(R.id.sub_data_scroll);
			setTipHeight(tipView, getUiBuilder().dpToPx(430 + extraHeight));
		}
		memberAdapter.setData(memberItems);
	}
	
	/**
	 * Resets the per-platform delivery fields to --. The two combined fields,
	 * outsource_receive_ratio and outsource_business, keep their last values.
	 */
	public void clearOutsourceView(){
		viewTool.setText(R.id.outsource_all, "--");
		viewTool.setText(R.id.outsource_t_hotelpay, "--");
		viewTool.setText(R.id.outsource_receivable, "--");
		viewTool.setText(R.id.outsource_package_fee, "--");
		viewTool.setText(R.id.outsource_transport, "--");
		
		viewTool.setText(R.id.outsource_receive, "--");
		viewTool.setText(R.id.outsource_call_ok, "--");
		viewTool.setText(R.id.outsource_avgconsume, "--");
		
		viewTool.setText(R.id.outsource_other_hotel, "--");
		viewTool.setText(R.id.outsource_other_receivable, "--");
		viewTool.setText(R.id.outsource_other_pack, "--");
		viewTool.setText(R.id.outsource_other_transport, "--");
		
		viewTool.setText(R.id.outsource_other_receive, "--");
		viewTool.setText(R.id.outsource_other_callok, "--");
		viewTool.setText(R.id.outsource_other_avgconsume, "--");
	}

	/**
	 * Collapses a payment row. Enabled rows of the type, which are the details inserted by
	 * refreshItems, are removed, and the remaining rows of that type are unchecked. An empty list
	 * returns without rebinding.
	 */
	public void removeItems(int type) {
		List<PaymentMethod> removeTemp = new ArrayList<>();
		if (items.isEmpty()) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			PaymentMethod dataBean = items.get(i);
			if (dataBean.getType() == type) {
				if (dataBean.isEnabled()) {
					removeTemp.add(dataBean);
				} else {
					dataBean.setChecked(false);
				}
			}
		}
		items.removeAll(removeTemp);
		refreshItemList();
	}

	/**
	 * Tip ids chosen by setTipText; each selects one text block.
	 */
	private static final int ZHANG_DAN_UPLOAD_FAIL = 6;
	private static final int RECEIVE_MONEY_TIP = 1;
	private static final int YOU_HUI_MONEY_TIP = 3;
	private static final int MEMBER_MONEY = 4;
	private static final int WAI_MAI_CLOUD_FAIL = 5;

	/**
	 * Current time plus ten 365-day years in milliseconds, which is 315,360,000,000 ms; doTask
	 * uses it as an open upper bound. The product is computed in long because the first factor is
	 * 1000L.
	 */
	public static long now() {
		return System.currentTimeMillis() + (1000L * 3600 * 24 * 365 * 10);
	}

	/**
	 * Stores the range, scroll host and delivery-stats receiver, shows the loading indicator, and
	 * hides or shows the return view. It then submits this controller to the task queue. doTask
	 * and the fetch methods read these fields, so they are set before the submit.
	 */
	public void startQuery(boolean hideReturn, long start, long end, DataSession host,
			DailyReportController outsourceStats) {
		startTime = start;
		endTime = end;
		this.host = host;
		this.outsourceStats = outsourceStats;
		// The runnable returned here is the only way the loading indicator is ended, via
		// onCancelUpgradePermission.
		cancelAction = context.getMainView().showLoading(null, "查询数据中...");
		View2 returnView = viewTool.getContentView(10597);
		if (returnView != null) {
			if (hideReturn) {
				returnView.setVisibility(8);
			} else {
				returnView.setVisibility(0);
			}
		}
		context.getTaskQueue().submit(this);
	}

	/**
	 * Fallback when the cloud dine-in query fails. It loads the local sheet, then on the UI side
	 * shows the cloud-failure tip, blanks member and delivery values and dismisses loading. It
	 * always returns 0.
	 */
	public final int fetchFailed(final ElementFactory f, final int taskId) {
		fetchSheet(f);
		context.getHost().runOnUi(new Runnable() {
			public void run() {
				setTipText(WAI_MAI_CLOUD_FAIL);
				showMemberDialog();
				clearMemberValues();
				clearOutsourceView();
				onCancelUpgradePermission(taskId);
				View2 dailyInfoContent = viewTool.getContentView(R.id.data_scroll);
				dailyInfoContent.requestLayout();
				dailyInfoContent.repaint();
			}
		});
		return 0;
	}

	/**
	 * Reads the local sheet for the query range. On status 0 it converts the sheet with
	 * applySheet, hands it to outsourceStats and writes the table and header totals. Any other
	 * status is shown as a toast. The status and sheet are copied into finals so the posted
	 * runnable can use them. It returns null in every case.
	 */
	public final Integer fetchSheet(final ElementFactory f) {
		permissionChecker.upgradePermission(f);
		NewDailySheet ds = f.getDataRepository().queryWithFilters(startTime, endTime, null, null, 3);
		AppLog.debugFormat("DailySheetInfoController", "new daily sheet=%s err=%d", ds, f.getCount());
		final int errorCode = f.getCount();
		final NewDailySheet sheet = ds;

		AppLog.debugFormat("DailySheetInfoController", "sheet=%s", sheet);

		context.getHost().runOnUi(new Runnable() {
			public void run() {

				if (errorCode == 0) {
					applySheet(sheet);
					outsourceStats.setReportSource(dailySheet);
					// showSheetValues sets the totals from the sheet before they are written out;
					// delivery amounts from fetchQuery are added afterwards.
					showSheetValues();
					viewTool.setTextWithColor(R.id.receive_money, "￥" + formatMoney(receiveMoney), textColor);
					viewTool.setTextWithColor(R.id.need_money, "￥" + formatMoney(needMoney), textColor);
					viewTool.setTextWithColor(R.id.deduct_money, "￥" + formatMoney(deductMoney), textColor);
					View2 dailySheetLayout = viewTool.getContentView(R.id.daily_sheet_layout);
					dailySheetLayout.requestLayout();
				} else {
					context.getMainView().showToast(ErrorMessages.getErrorMessage(errorCode));
				}
			}
		});

		return null;
	}

	public static String formatFen(int fen) {
		return NumericUtils.formatGroupedMoney(MoneyUtils.toDouble(fen * 100L));
	}

	/**
	 * Loads the combined delivery statistics on the calling thread. On the UI side, it then adds
	 * both platforms' receive, sales and merchant-paid amounts to the header totals and fills each
	 * platform's fields. A missing result or a code other than 200 blanks the delivery fields and
	 * appends a failure line to errorMessage. A 200 result missing either platform changes nothing
	 * but the layout.
	 */
	public final void fetchQuery(final ElementFactory f, final long start, final long end) {
		permissionChecker.upgradePermission(f);
		sheetQuery = f.getGraphicsFactory().getDailyStat(start, end);
		final View2 dailyInfoOutSource = viewTool.getContentView(R.id.outsource_layout);
		context.getHost().runOnUi(new Runnable() {
			public void run() {
				outsourceStats.setDutyRecord(sheetQuery);
				if (sheetQuery != null && sheetQuery.getCode() == 200) {
					memberData = sheetQuery.getMtStatOrderDaily();
					outsourceData = sheetQuery.getElemStatOrderDaily();
					if (memberData != null && outsourceData != null) {
						// Adds rather than assigns, so it relies on showSheetValues having set the
						// dine-in amounts first. For example, dine-in 10000 plus platforms 2500
						// and 1500 gives 14000.
						receiveMoney = receiveMoney + (memberData.getErpReceiveMoney() + outsourceData.getErpReceiveMoney());
						needMoney = needMoney + (memberData.getSalesAmount() + outsourceData.getSalesAmount());
						deductMoney = deductMoney + (memberData.getHotelPay() + outsourceData.getHotelPay());
						viewTool.setText(R.id.outsource_receive_ratio, "￥" + formatFen(memberData.getHotelPay() + outsourceData.getHotelPay()));
						viewTool.setText(R.id.outsource_business, "￥" + formatFen(memberData.getSalesAmount() + outsourceData.getSalesAmount()));
						viewTool.setText(R.id.outsource_all, "￥" + formatFen(
								(memberData.getErpReceiveMoney() + outsourceData.getErpReceiveMoney())));
						viewTool.setText(R.id.outsource_t_hotelpay, "￥" + formatFen(memberData.getHotelPay()));
						viewTool.setText(R.id.outsource_receivable, "￥" + formatFen(memberData.getFoodTotalPrice()));
						viewTool.setText(R.id.outsource_package_fee, "￥" + formatFen(memberData.getPackageFee()));
						viewTool.setText(R.id.outsource_transport, "￥" + formatFen(memberData.getHotelShippingFee()));
						viewTool.setText(R.id.outsource_receive, "￥" + formatFen(memberData.getErpReceiveMoney()));
						viewTool.setText(R.id.outsource_call_ok, memberData.getOrderCount() +"单");
						viewTool.setText(R.id.outsource_avgconsume, "￥" + formatFen(memberData.getOrderAvgConsume()));
						viewTool.setText(R.id.outsource_other_hotel, "￥" + formatFen(outsourceData.getHotelPay()));
						viewTool.setText(R.id.outsource_other_receivable, "￥" + formatFen(outsourceData.getFoodTotalPrice()));
						viewTool.setText(R.id.outsource_other_pack, "￥" + formatFen(outsourceData.getPackageFee()));
						viewTool.setText(R.id.outsource_other_transport, "￥" + formatFen(outsourceData.getHotelShippingFee()));
						viewTool.setText(R.id.outsource_other_receive, "￥" + formatFen(outsourceData.getErpReceiveMoney()));
						viewTool.setText(R.id.outsource_other_callok, outsourceData.getOrderCount() +"单");
						viewTool.setText(R.id.outsource_other_avgconsume, "￥" + formatFen(outsourceData.getOrderAvgConsume()));
					}
				}else{
					clearOutsourceView();
					errorMessage = errorMessage + "获取外卖数据失败 \n\n";
				}
				
				dailyInfoOutSource.requestLayout();
				dailyInfoOutSource.repaint();
			}
		});
	}
	
	/**
	 * Loads the cloud dine-in sheet. On a null result or a code other than 200, it runs
	 * fetchFailed, which builds the sheet from local data. The posted runnable reads dailySheet
	 * when it runs and fills values only when it holds a 200 result.
	 */
	public final void fetchDailySheet(final ElementFactory f, final long duty, final long start, final long end, final int taskId) {
		permissionChecker.upgradePermission(f);
		dailySheet = f.getGraphicsFactory().getDailyFood(duty, start, end);
		if (dailySheet == null || dailySheet.getCode() != 200) {
			fetchFailed(f, taskId);
		}
		context.getHost().runOnUi(new Runnable() {
			public void run() {
				outsourceStats.setReportSource(dailySheet);
				if (dailySheet != null && dailySheet.getCode() == 200) {
					showSheetValues();
				}

				View2 dailySheetLayout = viewTool.getContentView(R.id.daily_sheet_layout);
				dailySheetLayout.requestLayout();

			}
		});

	}

	/**
	 * Creates one row per entry in PaymentMethod.NAMES, using the row index as its type. A missing
	 * sheet or missing pay data gives an empty list.
	 */
	public List<PaymentMethod> buildItems() {
		List<PaymentMethod> items = new ArrayList<>();

		if (dailySheet == null) {
			return items;
		}
		PayMoneyInfo payMethodData = dailySheet.getPayMethod();
		if (payMethodData == null) {
			return items;
		}

		for (int i = 0; i < PaymentMethod.NAMES.length; i++) {

			PaymentMethod dataBean = buildItem(payMethodData, i);
			items.add(dataBean);

		}
		return items;
	}

	/**
	 * Maps a row index to the matching amount in cents and formats it. Indexes 0 to 8 each have an
	 * amount, and any other index gives 0.00. refreshItems relies on indexes 3 to 6 for the rows
	 * that have detail arrays.
	 */
	public final PaymentMethod buildItem(PayMoneyInfo payMethodData, int i) {
		String text;
		switch (i) {
		case 0:
			text = formatMoney(payMethodData.getCashMoney());
			break;
		case 1:
			text = formatMoney(payMethodData.getWechatMoney());
			break;
		case 2:
			text = formatMoney(payMethodData.getAlipayMoney());
			break;
		case 3:
			text = formatMoney(payMethodData.getCouponpayMoney());
			break;
		case 4:
			text = formatMoney(payMethodData.getGroupbuypayMoney());
			break;
		case 5:
			text = formatMoney(payMethodData.getThirdpayMoney());
			break;
		case 6:
			text = formatMoney(payMethodData.getBankCardMoney());
			break;
		case 7:
			text = formatMoney(payMethodData.getVipMainMoney());
			break;
		case 8:
			text = formatMoney(payMethodData.getOncreditMoney());
			break;
		default:
			text = "0.00";
		}
		return new PaymentMethod(i, text);
	}

	/**
	 * Converts yuan to cents by rounding to the nearest whole cent: 2.5 becomes 250 and 1.234
	 * becomes 123.
	 */
	public static long toCents(double total) {
		return Math.round(total * 100);
	}

	/**
	 * Above 18 rows, the sheet layout grows by 26 dp per extra row from a 630 dp base, so 20 rows
	 * give 682 dp. items must be non-null, so showSheetValues has to run before this.
	 */
	public final void refreshItemList() {
		if (items.size() > 18) {
			int extraHeight = (items.size() - 18) * 26;
			PanelBuilder tipView = viewTool.getContentView(R.id.daily_sheet_layout);
			setTipHeight(tipView, getUiBuilder().dpToPx(630 + extraHeight));
		}
		itemAdapter.setData(items);
	}

	/**
	 * Sets the panel height in pixels, passing -1 as the width, and relayouts the view with id
	 * 10158. A null panel leaves everything unchanged.
	 */
	public final void setTipHeight(PanelBuilder tipView, int height) {
		if (tipView != null) {
			LayoutParams layoutParams = tipView.getLayoutParams();
			layoutParams.setSize(-1, height);
			tipView.setLayoutParams(layoutParams);
			viewTool.getContentView(10158).requestLayout();
			viewTool.getContentView(10158).repaint();
		}
	}

	/**
	 * The hour is read in GMT+8 and written as a Chinese numeral followed by 时, after the date
	 * from Clock.formatDate.
	 */
	public String formatTime(long time) {
		TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
		GregorianCalendar calendar = new GregorianCalendar(timeZone);
		calendar.setTimeInMillis(time);
		String hour = NumericUtils.intToChineseNumeral(calendar.get(Calendar.HOUR_OF_DAY)) + "时";
		return Clock.formatDate(time) + " " + hour;
	}

	/**
	 * Converts a local sheet, whose amounts are yuan doubles, into the cloud result type with
	 * amounts in cents, so the display code treats both sources alike. The numeric keys passed to
	 * getPayMoney and getPayMoneyDetail are local pay-type keys and differ from the row indexes
	 * used by buildItem. The result also carries the query range.
	 */
	public final void applySheet(NewDailySheet sheet) {

		dailySheet = new CloudDailyFoodResult();
		dailySheet.setReceiveMoney(toCents(sheet.getTotalReal()));
		PayMoneyInfo payMoney = new PayMoneyInfo();
		payMoney.setAlipayMoney(toCents(sheet.getPayMoney(7)));
		payMoney.setBankCardMoney(toCents(sheet.getPayMoney(1)));
		payMoney.setCashMoney(toCents(sheet.getPayMoney(0)));
		payMoney.setCouponpayMoney(toCents(sheet.getOrderSheetData().getCouponReal()));
		payMoney.setGroupbuypayMoney(toCents(sheet.getOrderSheetData().getGrouponReal()));
		payMoney.setOncreditMoney(toCents(sheet.getPayMoney(5)));
		payMoney.setThirdpayMoney(toCents(sheet.getPayMoneyNew(8)));
		payMoney.setVipMainMoney(toCents(sheet.getPayMoney(4)));
		payMoney.setWechatMoney(toCents(sheet.getPayMoney(6)));
		dailySheet.setPayMethod(payMoney);

		SettlementAmounts orderSheetData = sheet.getOrderSheetData();
		// The discount total is derived as receivable minus received: 120.00 receivable and 100.00
		// received give 2000 cents.
		dailySheet.setExcellentFreeMoney(toCents(sheet.getInTotalNeed() - sheet.getTotalReal()));
		MoneyDetails gift = new MoneyDetails();
		gift.setFreeMoney(toCents(sheet.getFreeMoney()));
		gift.setGiftMoney(toCents(sheet.getGiftMoney()));
		gift.setComboDiscountMoney(toCents(orderSheetData.getComboDiscount()));
		gift.setVippriceMoney(toCents(orderSheetData.getVipPriceDiscount()));
		gift.setRedpacketMoney(toCents(orderSheetData.getRed()));
		gift.setCouponMoney(toCents(orderSheetData.getCouponDiscount()));
		gift.setGroupbuyMoney(toCents(orderSheetData.getGrouponDiscount()));
		gift.setMemberDiscountMoney(toCents(orderSheetData.getVipDiscount()));
		gift.setSingleDiscountMoney(toCents(orderSheetData.getSingleDiscount()));
		gift.setFoodDiscountMoney(toCents(orderSheetData.getPartDiscount()));
		gift.setTotalDiscountMoney(toCents(orderSheetData.getFullDiscount()));
		gift.setVippointsMoney(toCents(orderSheetData.getVipScore()));
		gift.setVipgiftMoney(toCents(orderSheetData.getVipGift()));
		gift.setWipeAtMoney(toCents(sheet.getSystemWipe()));
		gift.setWipeMtMoney(toCents(sheet.getWipe()));
		gift.setMeituanReserveDiscountMoney(toCents(sheet.getMdPreDiscountMoney()));
		dailySheet.setGift(gift);
		dailySheet.setNeedMoney(toCents(sheet.getInTotalNeed()));
		dailySheet.setFoodNeedMoney(toCents(orderSheetData.getFoodNeedMoney()));
		dailySheet.setServiceMoney(toCents(sheet.getServiceCharge()));
		
		SettlementSummary2 abnormal = new SettlementSummary2();
		abnormal.setFreeCount(sheet.getFreeCount());
		abnormal.setFreeMoney(toCents(sheet.getFreeMoney()));
		abnormal.setGiftCount(sheet.getGiftCount());
		abnormal.setGiftMoney(toCents(sheet.getGiftMoney()));
		abnormal.setReverseCount(sheet.getReoptCount());
		abnormal.setReverseMoney(toCents(sheet.getReoptMoney()));
		abnormal.setRetreatFoodCount(sheet.getCancelCount());
		abnormal.setRetreatFoodMoney(toCents(sheet.getCancelMoney()));
		dailySheet.setAbnormal(abnormal);
		
		int orders = sheet.getOrderCount();
		int persons = sheet.getPeople();
		double total = sheet.getTotalReal();
		double orderAvg, personAvg;
		// With no orders, the average falls back to the total itself: a total of 300.0 over 4
		// orders gives 7500 cents, and over 0 orders gives 30000.
		if (orders == 0) {
			orderAvg = total;
		} else
			orderAvg = total / orders;
		dailySheet.setOrderAvgConsume(toCents(orderAvg));
		dailySheet.setOrderCount(orders);
		dailySheet.setDutyOrderCount(sheet.getDutyOrderCount());
		dailySheet.setUnDutyOrderCount(sheet.getUnDutyOrderCount());
		dailySheet.setPeople(persons);
		// Same fallback for the person average when the people count is zero.
		if (persons == 0) {
			personAvg = total;
		} else
			personAvg = total / persons;
		dailySheet.setPersonAvgConsume(toCents(personAvg));

		KeyLongPair[] couponDetails = sheet.getPayMoneyDetail(2);
		KeyLongPair[] groupbuyDetails = sheet.getPayMoneyDetail(3);
		KeyLongPair[] thirdpayDetails = sheet.getPayMoneyDetail(8);
		KeyLongPair[] bankcardDetails = sheet.getPayMoneyDetail(1);
		dailySheet.getPayMethod().setCouponpayDetails(couponDetails);
		dailySheet.getPayMethod().setGroupbuyDetails(groupbuyDetails);
		dailySheet.getPayMethod().setThirdpayDetails(thirdpayDetails);
		dailySheet.getPayMethod().setBankCardDetails(bankcardDetails);
		
		dailySheet.setStartTime(startTime);
		dailySheet.setEndTime(endTime);
	}

	/**
	 * Queries member statistics only when checkCloud with verify true passes; a cloudErr reply
	 * fails that check, so the member fields are just cleared. On success, it rebuilds memberItems
	 * from the pay detail stats, using an empty array when there are none, and writes the summary
	 * fields. On failure, it clears them and appends the failure text.
	 */
	public final void fetchMembers(final ElementFactory f, long duty, long start, long end) {
		if (checkCloud(f, true)) {
			permissionChecker.upgradePermission(f);
			memberSheet = f.getGraphicsFactory().getDailyVip(duty, start, end);

			boolean loaded = true;
			if (memberSheet == null || memberSheet.getCode() != 200) {
				loaded = false;
			}
			final boolean succeeded = loaded;
			context.getHost().runOnUi(new Runnable() {
				public void run() {
					View2 uploadErrorView = viewTool.getContentView(R.id.upload_error);
					// The upload_error view's visibility is changed whenever a member query has
					// been made, whatever its outcome.
					uploadErrorView.setVisibility(4);
					uploadErrorView.requestLayout();
					uploadErrorView.repaint();
					outsourceStats.setSettlementRecord(memberSheet);
				
					if (succeeded) {
						// A successful member query clears the member failure message, including the
						// one checkCloud adds for "cloudErr". Other messages are kept.
						errorMessage = errorMessage.replace("获取会员数据失败", "");
						PayDetailStats[] details = memberSheet.getPayDetailStats();
						if (ArrayUtils3.isNotEmptyArray(details)) {
							memberItems = PayDetailStats.collectDetails(details, false);
						} else {
							memberItems = PayDetailStats.collectDetails(new PayDetailStats[0], false);
						}
						refreshMemberList();
						ComprehensiveStats stats = memberSheet.getComprehensiveStats();
						viewTool.setTextWithColor(R.id.member_add,
								stats.getNewMemberCount() + "人", textColor);
						viewTool.setTextWithColor(R.id.new_card,
								stats.getNewCardCount() + "张", textColor);
						viewTool.setTextWithColor(R.id.member_money,
								"￥" + formatMoney(stats.getMemberRechargeAmt()), textColor);
						viewTool.setTextWithColor(R.id.base_money,
								"￥" + formatMoney(stats.getDepositAssetAmt()), textColor);
						viewTool.setTextWithColor(R.id.money_back,
								"￥" + formatMoney(stats.getRefundAmt()), textColor);
						viewTool.setTextWithColor(R.id.added_pocket,
								"￥" + formatMoney(stats.getMemberDepositAmt()), textColor);
						viewTool.setTextWithColor(R.id.deposit_income,
								"￥" + formatMoney(stats.getDepositAmt()), textColor);
						viewTool.setTextWithColor(R.id.deposit_income_back,
								"￥" + formatMoney(stats.getRefundDepositAmt()), textColor);
						viewTool.setTextWithColor(R.id.send_money,
								"￥" + formatMoney(stats.getGrantAssetAmt()), textColor);
						viewTool.setTextWithColor(R.id.free_points,
								stats.getAssetGrantPointCnt() + "个", textColor);

						viewTool.setTextWithColor(R.id.card_base_income,
								"￥" + formatMoney(stats.getDepositAssetAmt()), textColor);
						viewTool.setTextWithColor(R.id.card_base_income_back,
								"￥" + formatMoney(stats.getRefundAmt()), textColor);
						viewTool.setTextWithColor(R.id.card_deposit_income,
								"￥" + formatMoney(stats.getDepositAmt()), textColor);
						viewTool.setTextWithColor(R.id.card_deposit_income_back,
								"￥" + formatMoney(stats.getRefundDepositAmt()), textColor);
						// Total member income is the recharge amount plus the member deposit
						// amount: 5000 and 2000 cents give 7000 cents, that is 70.00 yuan.
						viewTool.setTextWithColor(R.id.finaly_member_money,
								"￥" + formatMoney(stats.getMemberRechargeAmt() + stats.getMemberDepositAmt()), textColor);

					} else {
						clearMemberValues();
						errorMessage = errorMessage + "获取会员数据失败";
					}
					
					View2 dailyInfoMemberLayout = viewTool.getContentView(R.id.daily_info_member_layout);
					dailyInfoMemberLayout.requestLayout();
				}
			});
		} else {
			context.getHost().runOnUi(new Runnable() {
				public void run() {
					clearMemberValues();
				}
			});
		}
	}

	/**
	 * Asks whether cloud CRM is usable. A reply of "true" passes and any unrecognised reply fails.
	 * A cloudErr reply records the member failure message once, since the indexOf check keeps it
	 * from repeating, and passes only when verify is false. doTask calls this with false and
	 * fetchMembers with true.
	 */
	public final boolean checkCloud(ElementFactory f, boolean verify) {
		// The check fails at once when the shop's cloud CRM is off, without touching the
		// permission checker.
		if (!context.getSet().getDuty().getVipCrm()) {
			return false;
		}
		permissionChecker.upgradePermission(f);
		String result = f.getVipRemoteClient().checkCrm();
		if ("true".equals(result)) {
			return true;
		}
		if ("cloudErr".equals(result)) {
			if (errorMessage.indexOf("获取会员数据失败") < 0) {
				errorMessage = errorMessage + "获取会员数据失败";
			}
			if (!verify) {
				return true;
			}
		}
		return false;
	}

	public boolean isAuthOk() {
		return authOk;
	}

	/**
	 * Returns the DataSession given to startQuery, which is separate from the context.getHost()
	 * object used for runOnUi.
	 */
	public DataSession getHost() {
		return host;
	}

	/**
	 * Converts a pay type from the member statistics into the row type index used by memberItems.
	 * 0 stays 0, 1 becomes 4, 6 becomes 1, 7 becomes 2 and 8 becomes 3; any other value passes
	 * through.
	 */
	public final int mapPayType(int method) {

		switch (method) {
		case 0:
			return 0;
		case 1:
			return 4;
		case 6:
			return 1;
		case 7:
			return 2;
		case 8:
			return 3;
		default:
			return method;
		}
	}

	/**
	 * Layout resource that the views of this controller are loaded from.
	 */
	@Override
	public String getUiPath() {
		return "/report/DailyInfo.ui";
	}

	/**
	 * Dialog callback; it always returns true and ignores its argument.
	 */
	@Override
	public boolean onClicked(boolean v) {

		return true;
	}

	/**
	 * Empties the member table and shows -- in ten summary fields. The card_* fields and
	 * finaly_member_money, which fetchMembers sets, are not reset. It calls refreshMemberList, so
	 * memberAdapter must already be bound.
	 */
	public void clearMemberValues() {
		memberItems = PayDetailStats.collectDetails(new PayDetailStats[0], false);
		refreshMemberList();
		viewTool.setTextWithColor(R.id.member_add, "--", textColor);
		viewTool.setTextWithColor(R.id.new_card, "--", textColor);
		viewTool.setTextWithColor(R.id.member_money, "--", textColor);
		viewTool.setTextWithColor(R.id.base_money, "--", textColor);
		viewTool.setTextWithColor(R.id.money_back, "--", textColor);
		viewTool.setTextWithColor(R.id.added_pocket, "--", textColor);
		viewTool.setTextWithColor(R.id.deposit_income, "--", textColor);
		viewTool.setTextWithColor(R.id.deposit_income_back, "--", textColor);
		viewTool.setTextWithColor(R.id.send_money, "--", textColor);
		viewTool.setTextWithColor(R.id.free_points, "--", textColor);
	}

	/**
	 * Writes every dine-in value from dailySheet. It rebuilds the payment rows, assigns the three
	 * header totals, and fills the discount, receivable, abnormal-bill and order/person fields.
	 * Nothing happens when dailySheet is null, and the discount and abnormal blocks are skipped
	 * when those parts are absent.
	 */
	public final void showSheetValues() {
		if (dailySheet != null) {
			items = buildItems();
			refreshItemList();
			// Assignment discards any delivery amounts added earlier, so this must come before
			// fetchQuery's runnable.
			receiveMoney = dailySheet.getReceiveMoney();
			needMoney = dailySheet.getNeedMoney();
			deductMoney = dailySheet.getExcellentFreeMoney();
			viewTool.setTextWithColor(R.id.t_receive_money, "￥" + formatMoney(dailySheet.getReceiveMoney()), textColor);
			// 优惠金额
			if (dailySheet.getGift() != null) {
				MoneyDetails gift = dailySheet.getGift();
				// The discount header shows deductMoney, the receivable-minus-received amount, not
				// a sum of the gift parts below.
				viewTool.setTextWithColor(10228, "￥" + formatMoney(deductMoney), textColor);
				viewTool.setTextWithColor(R.id.money_free, "￥" + formatMoney(gift.getFreeMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_gift, "￥" + formatMoney(gift.getGiftMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_other, "￥" + formatMoney(gift.getComboDiscountMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_vip_price,
						"￥" + formatMoney(gift.getVippriceMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_red_pager,
						"￥" + formatMoney(gift.getRedpacketMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_coupon, "￥" + formatMoney(gift.getCouponMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_group_buy,
						"￥" + formatMoney(gift.getGroupbuyMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_vip,
						"￥" + formatMoney(gift.getMemberDiscountMoney()), textColor);
				viewTool.setTextWithColor(R.id.vip_dis,
						"￥" + formatMoney(gift.getSingleDiscountMoney()), textColor);
				viewTool.setTextWithColor(R.id.food_dis, "￥" + formatMoney(gift.getFoodDiscountMoney()), textColor);
				viewTool.setTextWithColor(R.id.total_dis,
						"￥" + formatMoney(gift.getTotalDiscountMoney()), textColor);
				viewTool.setTextWithColor(R.id.vip_jifen,
						"￥" + formatMoney(gift.getVippointsMoney()), textColor);
				viewTool.setTextWithColor(R.id.vip_cishu,
						"￥" + formatMoney(gift.getVipgiftMoney()), textColor);
				viewTool.setTextWithColor(R.id.wipe_a,
						"￥" + formatMoney(gift.getWipeAtMoney()), textColor);
				viewTool.setTextWithColor(R.id.wipe_t,
						"￥" + formatMoney(gift.getWipeMtMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_mt_discount,
						"￥" + formatMoney(gift.getMeituanReserveDiscountMoney()), textColor);
			}

			SettlementSummary2 abnormal = dailySheet.getAbnormal();
			// 应收金额
			viewTool.setTextWithColor(R.id.need_all_money,
					"￥" + formatMoney(dailySheet.getNeedMoney()), textColor);
			// 菜品应收
			viewTool.setTextWithColor(R.id.foods_need_money,
					"￥" + formatMoney(dailySheet.getFoodNeedMoney()), textColor);
			// 服务费
			viewTool.setTextWithColor(R.id.money_sev_fee,
					"￥" + formatMoney(dailySheet.getServiceMoney()), textColor);
			// 异常账单
			if (dailySheet.getAbnormal() != null) {
				viewTool.setTextWithColor(R.id.money_thing_num,
						abnormal.getRetreatFoodCount() + "单", textColor);
				viewTool.setTextWithColor(R.id.money_thing_price,
						"￥" + formatMoney(abnormal.getRetreatFoodMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_gift_num, abnormal.getGiftCount() + "单", textColor);
				viewTool.setTextWithColor(R.id.money_gift_price,
						"￥" + formatMoney(abnormal.getGiftMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_free_num, abnormal.getFreeCount() + "单", textColor);
				viewTool.setTextWithColor(R.id.money_free_price,
						"￥" + formatMoney(abnormal.getFreeMoney()), textColor);
				viewTool.setTextWithColor(R.id.money_reverse_num, abnormal.getReverseCount() + "单",
						textColor);
				viewTool.setTextWithColor(R.id.money_reverse_price,
						"￥" + formatMoney(abnormal.getReverseMoney()), textColor);
			}

			viewTool.setText(R.id.order_num, dailySheet.getOrderCount() + "单");
			viewTool.setText(R.id.in_store_num, dailySheet.getDutyOrderCount() + "单");
			viewTool.setText(R.id.not_in_store_num, dailySheet.getUnDutyOrderCount() + "单");
			viewTool.setTextWithColor(R.id.avg_price_money,
					"￥" + formatMoney(dailySheet.getOrderAvgConsume()), textColor);
			viewTool.setTextWithColor(R.id.person_num, dailySheet.getPeople() + "人", textColor);
			viewTool.setTextWithColor(R.id.avg_person_price,
					"￥" + formatMoney(dailySheet.getPersonAvgConsume()), textColor);
		}

	}

	/**
	 * Converts cents to yuan by widening to double and dividing by 100.0, so the fraction is kept:
	 * 123456 becomes 1234.56 before formatting.
	 */
	public static String formatMoney(long fen) {
		double yuan = fen;
		return NumericUtils.formatGroupedMoney(yuan / 100.0);
	}

}
