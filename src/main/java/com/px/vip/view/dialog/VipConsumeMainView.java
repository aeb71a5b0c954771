/*
 * Builds and shows a dialog that lists one member's account flow records in a paged table, with
 * filters for a time range, trading store and trade type. show() lays out the filters, the table
 * with its page bar and exit button, and a cloud data model, then wraps the root layout in a
 * ConfirmDialogView. Store names are fetched on a background client task and appended to their
 * combo on the UI thread. The query button runs flowRecord on a client task, converts the records
 * with modelChange, hands the result to cloudVipDataModel and schedules that model on the UI
 * thread. The table, the data model and the dialog are created in show(), so show() must run
 * before any click, paging or reload handler.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.PressButton;
import com.chen.ui.TableView;
import com.chen.util.Saveable;
import unnamed.StringArrayWriter;
import com.chen.util.TimeTool;
import unnamed.ElementFactory;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudFlowRecordArg;
import com.px.cloud.db.crmvip.CloudFlowRecordRet;
import com.px.cloud.db.crmvip.CloudHotelArg;
import com.px.cloud.db.crmvip.CloudHotelInfo;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipConsumeRet;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import unnamed.User;
import com.px.view.LazyLoading;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;
import com.px.vip.Vip;
import com.px.vip.VipConsume;
import com.px.vip.view.VipMainView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves as the table's row view factory (newView and the item sizes), as the click listener for
 * its own buttons, and as a Runnable whose run() reloads the member data.
 */
public class VipConsumeMainView extends SimpleViewFactory<VipConsumeView> implements TaskHandler,
 ClickListener, ConfirmListener, ClientEventListener, Runnable {

	/**
	 * 查询
	 */
	protected final static int CMD_QUERY = 1;
	/**
	 * 退出
	 */
	protected final static int CMD_EXIT = 2;
	/**
	 * 打印
	 */
	protected final static int CMD_PRINT = 3;
	
	/**
	 * Filled in initColumns and shared by the table and every row view; calling initColumns again
	 * would append a second set of columns.
	 */
	private final List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();

	/**
	 * 用户输入框模型
	 */
	public User[] users;
	
	/**
	 * Entry i matches store combo index i + 1, because index 0 is "全部". It stays null until the
	 * background fetch returns a non-null array.
	 */
	public CloudHotelInfo[] hotelInfos;

	/**
	 * 会员流水
	 */
	private List<VipConsumeData> datas;

	private StringArrayWriter dataWriter;

	private final ILineLayout view;

	/**
	 * Order matters: labelFont must be set before initColumns measures a column with it, addTop
	 * must create the table before the data model reads its page view, and loadDatas needs the
	 * model built on the line just before it.
	 */
	public void show() {
		context.getClientPayModule().getPayMethods();
		
		labelFont = ui.newScaleFont(14);

		ILineLayout top = ui.newVerticalLineLayout();
		addTimeInput(context, ui, top);
		addSelectInput(context, ui, top);

		view.add(top);

		initColumns();

		// Sorts newest first by parsing tradingTime as a long. If o2 is later, diff is positive
		// and 1 is returned, so o1 goes after o2. Comparing the sign avoids casting a long
		// difference to int, which could overflow.
		vipSorter = new Comparator<VipConsumeData>() {

			@Override
			public int compare(VipConsumeData o1, VipConsumeData o2) {
				long diff = Long.valueOf(o2.getVipConsume().getTradingTime())
						- Long.valueOf(o1.getVipConsume().getTradingTime());
				return diff == 0 ? 0 : diff > 0 ? 1 : -1;
			}

		};

		datas = new ArrayList<VipConsumeData>(256);

		dataWriter = new StringArrayWriter(new String[16]);

		addTop();

		// 云端数据模型
		cloudVipDataModel = new CloudVipConsumeDataModel(context, this, table
				.getPageView().getPageView(), listener);
		// Issues the first load through cloudVipDataModel, so it must come after the model is
		// assigned.
		loadDatas();

		dialog = new ConfirmDialogView(context.getMainViewModule(),
				getTitle(), view.toJPanel()).setScalexMargin(40);
		showDialog();

	}

	protected void addTimeInput(PxClientModuleManager context, UiBuilder ui,
			ILineLayout center) {
		// The range covers one full day ending one millisecond before the next start. For example,
		// a start of 06:00 gives an end of 05:59:59.999 on the following day.
		long start = getStartTime();
		TextStyle font = ui.newScaleFont(16);
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font,
				start, 86400000L + start - 1);//构建从开始时间到结束时间，一天的毫秒数增加
		ILayout left = ui.newLineLayout();
		left.add(rangeTimeInput.getView());
		ILayout line = ui.newFrameLayout();
		line.add(left);
		center.add(line, new LayoutParams(-1, -2).setMargins(20, 0, 0, 0));
	}

	/**
	 * current - diff is the reference point that TimeTool.getTimeOff reports for now, and the
	 * configured start time is added to it. If the configured offset is larger than diff, that
	 * start has not arrived yet, so one day is subtracted. For example, with diff = 10,800,000 and
	 * startTime = 21,600,000, start = reference + 21,600,000 - 86,400,000, which is 64,800,000 ms
	 * before the reference.
	 */
	protected long getStartTime() {
		long current = TimeTool.currentTimeMillis();// 取得当前时间（毫秒）
		long startTime = context.getClientSetModule().getRSet().getStartTime();
		long diff = TimeTool.getTimeOff(current);
		long start = current - diff + startTime;
		if (startTime > diff) {
			start -= 86400000L;
		}
		return start;
	}

	protected void addSelectInput(PxClientModuleManager context, UiBuilder ui,
			ILineLayout center) {
		ILineLayout inputs = ui.newLineLayout();

		TextStyle font = ui.newScaleFont(16);
		
		//交易门店
		inputs.add(ui.newLabel("交易门店", font),
				new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
		// Must run before the next line, because it assigns hotelInfoInput.
		initHotelInfoInput(context, ui, font);
		inputs.add(hotelInfoInput.getView(), new LayoutParams(ui, 140, 40));
		
		//交易类型
		inputs.add(ui.newLabel("交易类型", font),
				new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
		// Must run before the next line, because it assigns timeSplitInput.
		initTimeSplitInput(context, ui, font);
		inputs.add(timeSplitInput.getView(), new LayoutParams(ui, 140, 40));

		inputs.add(newButton(ui, "查 询", CMD_QUERY), new LayoutParams(ui, 130,
				40).setGravity(3).setMargins(10, 0, 0, 0));

		center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
	}

	/**
	 * Index 0 is "全部" and indices 1 to 4 follow the order of trandingType. onClick maps these
	 * indices to operate types, so reordering the array without updating onClick changes what is
	 * queried.
	 */
	protected void initTimeSplitInput(PxClientModuleManager context,
			UiBuilder ui, TextStyle font) {
		ILabel idInput = ui.newLabel("", font);
		idInput.setCursor(12);
		timeSplitInput = new CComboBox<ObjLabel<String>, String>(context
				.getMainViewModule(), new StringComboViewFactory(ui, font),
				idInput, 6);
		timeSplitInput.add("全部");
		for (int i = 0; i < trandingType.length; i++) {
			timeSplitInput.add((trandingType[i]));
		}
		idInput.setOnClickListener(timeSplitInput);
	}

	/**
	 * 初始化交易门店输入框
	 */
	private void initHotelInfoInput(final PxClientModuleManager context,
			UiBuilder ui, TextStyle font) {
		final ILabel idInput = ui.newLabel("", font);
		idInput.setCursor(12);
		hotelInfoInput = new CComboBox<ObjLabel<String>, String>(context
				.getMainViewModule(), new StringComboViewFactory(ui, font),
				idInput, 6);

		hotelInfoInput.add("全部");
		// The cloud call runs on a client task, and the combo is changed only inside invokeLater.
		// If the call returns null, hotelInfos stays null and the combo holds only "全部".
		context.getClientTaskModule().addClientTask(new TaskHandler() {

			@Override
			public void doTask(ElementFactory pc) {
				CloudHotelArg arg = new CloudHotelArg();
				arg.setHotelId(context.getClientSetModule().getRSet()
						.getHotelId());
				arg.setOneself(true);
				final CloudHotelInfo[] hotelBrotherInfos = pc.getVipClient()
						.getBrotherHotelInfos(arg);

				// 刷新界面
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						if (hotelBrotherInfos != null) {
							// hotelInfos is assigned in the same UI-thread step that appends the
							// names, so combo index k > 0 always pairs with hotelInfos[k-1].
							VipConsumeMainView.this.hotelInfos = hotelBrotherInfos;
							for (int i = 0; i < hotelBrotherInfos.length; i++) {
								hotelInfoInput.add(hotelBrotherInfos[i]
										.getName());
							}
						}
					}
				});
			}

		});
		idInput.setOnClickListener(hotelInfoInput);
	}

	/**
	 * 初始化用户输入框数据
	 */
	@SuppressWarnings("unused")
	private void initFoodTypeInput(PxClientModuleManager context, UiBuilder ui,
			TextStyle font) {
		// Fills the combo with "全部" followed by each user name and keeps the array in users, so
		// combo index i > 0 maps to users[i-1]. If getAll returns null, only "全部" is listed.
		ILabel idInput = ui.newLabel("", font);
		idInput.setCursor(12);
		foodTypeInput = new CComboBox<ObjLabel<String>, String>(context
				.getMainViewModule(), new StringComboViewFactory(ui, font),
				idInput, 6);

		users = context.getClientUserModule().getAll();
		foodTypeInput.add("全部");
		if (users != null) {
			for (int i = 0; i < users.length; i++) {
				foodTypeInput.add(users[i].getName());
			}
		}
		idInput.setOnClickListener(foodTypeInput);
	}

	/**
	 * The action becomes the view id. onClick switches on that id, so every button made here
	 * dispatches through it.
	 */
	protected IView newButton(UiBuilder ui, String text, int action) {
		ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(20),
				new Color(0xff5e5867), new Color(0xffed8d03), Color.WHITE,
				Color.WHITE);
		ret.setOnClickListener(this);
		return ret.setId(action);
	}

	/**
	 * The content frame gets height 0 with weight 1, so it takes whatever vertical space the
	 * filter rows leave in the root layout.
	 */
	private void addTop() {
		IFrameLayout down = ui.newFrameLayout();
		down.setBackGroundColor(0x99ffffff);
		ILineLayout center = ui.newVerticalLineLayout();
		down.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 20, 5,
				20, 10));
		IFrameLayout top = ui.newFrameLayout();
		int height = ui.scaleFont(40);
		PressButton pressButton = new PressButton(ui, new Color(0xffed8d03),
				" +添加会员卡 ", 3);
		pressButton.setClickListener(this);
		top.add(pressButton.getView(), new LayoutParams(-2, height));
		addPage(ui, center);
		view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
	}

	/**
	 * Asks cloudVipDataModel for records from start 0, using the member id as the card type id and
	 * an empty password. It is also called by run(), so it requires show() to have built the
	 * model.
	 */
	public final void loadDatas() {
		CloudSearchVipArg arg = new CloudSearchVipArg();
		arg.setCardTypeId(vip.getMemberId());
		arg.setFilterOption(1);
		arg.setStart(0);
		arg.setPassword("");
		cloudVipDataModel.loadCloudDatas(arg);
	}

	private void addPage(final UiBuilder ui, ILineLayout center) {
		// A positive wheel rotation moves to the next page and any other value, zero included,
		// moves to the previous one. Paging goes through cloudVipDataModel once it exists and
		// through the table's own page view until then.
		table = new TableView<VipConsumeView, VipConsumeData>(ui, this, ui
				.newScaleFont(16), columnInfos, 0x99999999, 0xaaffffff,
				new MouseWheelListener() {
					@Override
					public void mouseWheelMoved(MouseWheelEvent e) {
						if (e.getWheelRotation() > 0) {
							if (cloudVipDataModel == null)
								table.getPageView().nextPage();
							else
								cloudVipDataModel.nextPage();
						} else {
							if (cloudVipDataModel == null)
								table.getPageView().prePage();
							else
								cloudVipDataModel.prePage();
						}
					}
				}, true);

		center.add(table.getView(), new LayoutParams(-1, 0).setWeight(1)
				.setScaleMargins(ui, 0, 10, 0, 0));

		IFrameLayout frame = ui.newFrameLayout();
		IPageView<VipConsumeView, VipConsumeData> pv = table.getPageView()
				.getPageView();

		if (pv != null) {
			PageInfoView info = new PageInfoView(ui, pv, true, true, frame, ui
					.scaleFont(100), ui.scaleFont(50)) {
				// Caches the last rows-per-page value. Starting at -1 makes the first onInfoChange
				// always notify the data model, and later calls notify it only when the page size
				// really changes.
				private int pageSize = -1;

				public void onInfoChange() {
					if (pageSize != pv.getViewPrePage()) {
						pageSize = pv.getViewPrePage();
						if (cloudVipDataModel != null)
							cloudVipDataModel.onViewPrePageChanged();
					}
					super.onInfoChange();
				}

				public void updateInfo(String info) {
					super.updateInfo(info + "　共"
							+ table.getPageView().getItemCount() + "条");
				}

				public void nextPage() {
					if (cloudVipDataModel == null)
						super.nextPage();
					else
						cloudVipDataModel.nextPage();
				}

				public void prePage() {
					if (cloudVipDataModel == null)
						super.prePage();
					else
						cloudVipDataModel.prePage();
				}

			};
			info.setShowInfoAllTime(true);
			info.setFont(ui.newScaleFont(16));
			// The same object becomes both the table's page listener and the listener field.
			// addTop runs before show() builds the data model, so the model receives this
			// listener, unless pv was null.
			table.getPageView().setPageViewListener(listener = info);
			frame.add(info.getView(), new LayoutParams(1));
		}

		frame.add(newButton(ui, "退出", CMD_EXIT), new LayoutParams(ui, 160, 50)
				.setGravity(5).setMargins(10, 0, 10, 0));
		center.add(frame, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0,
				0));
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_QUERY:
			// waitView is the Runnable returned for the waiting indicator. It runs in
			// onCancelUpgradePermission, which doTask calls after the request on every path.
			waitView = context.getMainViewModule().showWaiting(null, "会员查询中...");
			context.getClientTaskModule().addClientTask(
					new UpgradeTaskCallback() {

						@Override
						public int doTask(ElementFactory pc, int action) {
							CloudFlowRecordArg arg = new CloudFlowRecordArg();
							arg.setCardNo("");
							arg.setMemberId(vip.getMemberId());
							arg.setStartTime(rangeTimeInput.getStartTime());
							arg.setEndTime(rangeTimeInput.getEndTime());
							// A missing selection (-1) or "全部" (0) sends hotel id 0. Index k > 0
							// uses hotelInfos[k-1], so choosing index 2 sends
							// hotelInfos[1].getHotelId().
							int indexhotelId = -1;
							if(hotelInfoInput.getSelectedIndex()>=0){
								indexhotelId = hotelInfoInput.getSelectedIndex();
							}
							if(indexhotelId != -1 && indexhotelId != 0){
								arg.setHotelId(hotelInfos[indexhotelId-1].getHotelId());
							}else{
								arg.setHotelId(0);
							}
							// Index mapping: 0 gives type 0, 1 gives 2, 2 gives 3, 3 gives 8 and 4
							// gives 7. The two cancellation entries also set canceled to 1. Any
							// other index, such as -1, leaves the operate type unset.
							if (timeSplitInput.getSelectedIndex() == 0) {
								arg.setOperateType(0);//所有
							} else {
								if (timeSplitInput.getSelectedIndex() == 1) {
									//充值
									arg.setOperateType(2);
								} else if (timeSplitInput.getSelectedIndex() == 2) {
									//消费
									arg.setOperateType(3);
								} else if (timeSplitInput.getSelectedIndex() == 3){
									//充值撤销
									arg.setOperateType(8);
									arg.setCanceled(1);
								} else if (timeSplitInput.getSelectedIndex() == 4) {
									//消费撤销
									arg.setOperateType(7);
									arg.setCanceled(1);
								}
							}
							User user = context.getClientUserModule()
									.findByName(
											context.getClientSetModule()
													.getCurrentUserName());
							if (user != null) {
								arg.setOperatorId(user.getId());
							} else {
								arg.setOperatorId(0);
							}
							// A size of Integer.MAX_VALUE with start 0 asks for every matching
							// record in a single call.
							arg.setSize(Integer.MAX_VALUE);
							arg.setStart(0);
							arg.setOperatorId(0);

							CloudFlowRecordRet[] ret = pc.getVipClient()
									.flowRecord(arg);
							// The factory's count is read as the status code. A supported code
							// shows "没有权限", but processing continues with whatever ret holds.
							int err = pc.getCount();
							if (pc.isSupportedCode(err)) {
								context.getMainViewModule().showMessage("没有权限");
							}
							onCancelUpgradePermission(action);
							CloudSearchVipConsumeRet vipConsumeRet = modelChange(ret);
							// modelChange sets success to true on every path, so this check passes
							// for any result, including a null or empty ret.
							if (vipConsumeRet != null
									&& vipConsumeRet.isSuccess()) {
								cloudSearchVipConsumeRet = vipConsumeRet;
								// The result is stored on this worker thread, and
								// invokeLater(model, 0) then runs the model on the UI thread to
								// refresh the table.
								cloudVipDataModel
										.setCloudSearchVipConsumeRet(cloudSearchVipConsumeRet);
								// 刷新界面
								context.getUiBuilder().invokeLater(
										cloudVipDataModel, 0);
							}
							return 0;
						}

						@Override
						public void onCancelUpgradePermission(int action) {
							waitView.run();
						}

					});
			break;
		// Closes the dialog first and then tells the parent view the operation finished. Ids that
		// match no case are ignored.
		case CMD_EXIT:
			dialog.close();
			vipMainView.onVipOpOK();
		}
	}

	/**
	 * Returns true for both OK and cancel.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		return true;
	}

	@SuppressWarnings("deprecation")
	private void showDialog() {
		// The dialog is 1000 by 540 units, scaled by the UI builder.
		dialog.show(ui.scaleFont(1000), ui.scaleFont(540), this, null, false);
	}

	private TextStyle labelFont;
	private TableView<VipConsumeView, VipConsumeData> table;

	/**
	 * Only the trade type column gets a measured width: the width of a sample label drawn in
	 * labelFont, plus 2. This is why labelFont must be set before this method runs.
	 */
	private void initColumns() {
		UiBuilder ui = context.getUiBuilder();
		columnInfos.add(new ColumnInfo("交易时间", 2, 0));
		columnInfos
				.add(new ColumnInfo("交易类型", 2, ui.newLabel(
						"88888888888", labelFont).getExpectedSize().width + 2));
		columnInfos.add(new ColumnInfo("单号", 2, 0));
		columnInfos.add(new ColumnInfo("充值金额", 2, 0));
		columnInfos.add(new ColumnInfo("消费金额", 2, 0));
		columnInfos.add(new ColumnInfo("会员账户支付", 3, 0));
		columnInfos.add(new ColumnInfo("账户余额", 2, 0));
		columnInfos.add(new ColumnInfo("收银员", 2, 0));
		columnInfos.add(new ColumnInfo("交易门店", 3, 0));
	}

	@Override
	public void doTask(ElementFactory pc) {
	}

	/**
	 * Each row view gets the shared column list and its size, so rows line up with the header.
	 */
	@Override
	public VipConsumeView newView() {
		return new VipConsumeView(context.getUiBuilder(), labelFont,
				columnInfos.size(), columnInfos);
	}

	/**
	 * Every row fills the full table width.
	 */
	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	/**
	 * Row height is a fixed 33 units, scaled by the UI builder.
	 */
	@Override
	public int getItemHeight(int width, int height) {
		return context.getUiBuilder().scaleFont(33);
	}

	@Override
	public void dataChanged(int type, int action, int cid,
			Saveable<? extends Saveable<?>> data) {
	}

	/**
	 * 获取标题
	 * 
	 * @return
	 */
	private String getTitle() {
		return "会员流水";
	}

	/**
	 * Converts flow records into consume rows, and total and size both become the record count.
	 * For null or empty input, the result is a success with no consumes set. Amounts are divided
	 * by 100.0, so 12345 becomes "123.45", and the time is formatted "yyyy-MM-dd HH:mm" with the
	 * space widened to seven spaces. Records whose type is not 2, 3, 7 or 8 keep every field but
	 * have no trading type.
	 */
	private CloudSearchVipConsumeRet modelChange(CloudFlowRecordRet[] beforeRets) {
		CloudSearchVipConsumeRet ret = new CloudSearchVipConsumeRet();
		ret.setSuccess(true);
		if (beforeRets != null && beforeRets.length > 0) {
			int i = 0;
			ArrayList<VipConsume> consumes = new ArrayList<VipConsume>();
			for (CloudFlowRecordRet beforeRet : beforeRets) {
				i++;
				ret.setStart(0);
				VipConsume vipConsume = new VipConsume();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				vipConsume.setTradingTime((sdf.format(new Date(beforeRet
						.getCtime()))).replace(" ", "       "));
				// The literal text "null" from the server is shown as "--" here and as an empty
				// string for the cashier and store name.
				vipConsume.setBillNo(beforeRet.getTransNo().equals("null") ? "--"
						: beforeRet.getTransNo());
				vipConsume.setRechangeMoney(beforeRet.getMainOperateMoney()
						/ 100.0 + "");
				vipConsume
						.setConsumeMoney(beforeRet.getReceiveMoney() / 100.0 + "");
				// The total is gift money plus main money. For example, gift 500 and main 1000
				// give "15.0".
				vipConsume.setConsumeTotal(((beforeRet.getGiftOperateMoney()+beforeRet.getMainOperateMoney()) / 100.0)
						+ "");
				vipConsume.setAccountBalance(beforeRet.getBalance() / 100.0 + "");
				vipConsume.setCashier(beforeRet.getOperatorName().equals("null") ? ""
						: beforeRet.getOperatorName());
				vipConsume.setTradingHotelName(beforeRet.getHotelName().equals("null") ? ""
						: getMaxLenValue(beforeRet.getHotelName()));
				// Types 2 and 8 are recharges (8 is its cancellation), so the bill number and both
				// consumption fields become "--". Types 3 and 7 are consumptions (7 is its
				// cancellation), so only the recharge money becomes "--".
				if (beforeRet.getOperateType() == 2 || beforeRet.getOperateType() == 8) {
					if(beforeRet.getOperateType() == 8 ){
						vipConsume.setTradingType("充值撤销");
					}else{
						vipConsume.setTradingType("充值");
					}
					vipConsume.setBillNo("--");
					vipConsume.setConsumeMoney("--");
					vipConsume.setConsumeTotal("--");
				}else if (beforeRet.getOperateType() == 3 || beforeRet.getOperateType() == 7) {
					if(beforeRet.getOperateType() == 7 ){
						vipConsume.setTradingType("消费撤销");
					}else{
						vipConsume.setTradingType("消费");
					}
					vipConsume.setRechangeMoney("--");
				}
				consumes.add(vipConsume);
			}
			ret.setVipconsumes(consumes
					.toArray(new VipConsume[consumes.size()]));
			ret.setTotal(i);
			ret.setSize(i);
		}
		return ret;
	}

	/**
	 * 获取允许的最大显示长度
	 * 
	 * @param inPutValue
	 * @return
	 */
	private String getMaxLenValue(String inPutValue) {
		// Names of 20 or more characters are cut to 17 characters plus "...", which gives exactly
		// 20. A 19-character name passes unchanged.
		return inPutValue.length() >= 20 ? inPutValue.substring(0, 17) + "..."
				: inPutValue;
	}

	/**
	 * 重新加载数据
	 */
	@Override
	public void run() {
		// Runs a full reload through loadDatas, so it is valid only after show().
		loadDatas();
	}

	public Vip getVip() {
		return vip;
	}

	public RangeTimeInput getRangeTimeInput() {
		return rangeTimeInput;
	}

	public CComboBox<ObjLabel<String>, String> getTimeSplitInput() {
		return timeSplitInput;
	}

	private final PxClientModuleManager context;
	private final Vip vip;
	private final VipMainView vipMainView;
	private final UiBuilder ui;
	protected CComboBox<ObjLabel<String>, String> timeSplitInput;
	private CComboBox<ObjLabel<String>, String> foodTypeInput;
	private CComboBox<ObjLabel<String>, String> hotelInfoInput;
	private PageViewListener listener;
	private final boolean dataLoaded = false;
	private final LazyLoading lazyLoading = new LazyLoading(300, this);
	/**
	 * The order fixes combo indices 1 to 4, which onClick translates into operate types 2, 3, 8
	 * and 7.
	 */
	private final String trandingType[] = new String[] { "充值", "消费","充值撤销","消费撤销"};
	private ConfirmDialogView dialog;
	private CloudVipConsumeDataModel cloudVipDataModel;
	private CloudSearchVipConsumeRet cloudSearchVipConsumeRet;
	protected RangeTimeInput rangeTimeInput;
	private Comparator<VipConsumeData> vipSorter;
	private Runnable waitView;
	/**
	 * Only stores the collaborators and creates the empty root layout. Nothing is built or shown
	 * until show() is called.
	 */
	public VipConsumeMainView(PxClientModuleManager context,
			VipMainView vipMainView, Vip vip) {
		super(context.getUiBuilder(), 400, 100, 0, 0);
		this.context = context;
		this.vip = vip;
		this.vipMainView = vipMainView;

		ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
	}

}
