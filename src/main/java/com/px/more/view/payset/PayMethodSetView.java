/*
 * Builds the payment-method settings page, which has a preview strip of active methods, a paged
 * table of every offered method, and a save button. initDatas runs in the constructor. It merges
 * the list stored in the settings store with what the pay module currently offers, decides which
 * methods are shown, and writes the result back at once. showOn builds the widgets and then calls
 * loadDatas, which sorts the shared datas list and splits it between the preview and the table.
 * Row views call back into setPayMethodStatus, setPayMethodIndex and setPayMethodDefault; each of
 * these edits datas and refreshes both views. The save button persists payMethodInfoList again.
 */
package com.px.more.view.payset;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import unnamed.PreferenceStore;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.util.ArrayTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.more.view.payset.data.PayMethodInfo;
import com.px.more.view.payset.data.PayMethodInfoList;
import unnamed.Promotion;
import unnamed.PayItem2;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener for its own save button; onClick dispatches on the view id.
 */
public class PayMethodSetView implements BottomView, ClickListener {
	private static final int CMD_SAVE = 1;
	private static final String TAG = "PayMethodSetView";
	protected IFrameLayout view;
	private final List<ColumnInfo> columnInfos = new ArrayList<>();
	private IPageView<PayMethodInfoView, PayMethodInfo> pageView;
	private PayMethodInfo currentInfo;
	private TableView<PayMethodInfoListView, PayMethodInfo> table;
	private TextStyle font;
	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;
	/**
	 * firstIndex is the sort index of the first shown method after sorting, and finishIndex is
	 * that of the last entry overall, shown or not.
	 */
	private int firstIndex, finishIndex;
	private PreferenceStore setDb;
	private PayMethodInfoList payMethodInfoList;
	private final UiBuilder ui;
	private IFrameLayout pageInfoLayout;
	/**
	 * Every offered method, hidden ones included; each view gets a filtered copy, so reordering
	 * this list never reorders the views directly.
	 */
	private List<PayMethodInfo> datas;

	public PayMethodSetView(MoreMainView view) {
		this.moreMainView = view;
		this.context = view.getContext();
		this.ui = context.getUiBuilder();
		initDatas();
	}

	@Override
	public String getTitle() {
		return "收银方式设置";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		// Order matters below: initPageView sets font, which the table rows and the save button
		// use. initPageInfoView reads table, so it must follow initTableView.
		ILineLayout layout = ui.newVerticalLineLayout();

		ILineLayout up = ui.newLineLayout();
		layout.add(up, new LayoutParams(ui, -1, 180).setGravity(1));
		ILabel showLabel = ui.newLabel("展示区", new Color(-12040614), 16);
		up.add(showLabel, new LayoutParams(ui, 48, 22).setScaleMargins(ui, 54, 33, 0, 0));

		IFrameLayout showLayout = ui.newFrameLayout();
		initPageView();
		showLayout.add(pageView, new LayoutParams(ui, 760, 160).setGravity(17));
		showLayout.setBackGroundColor(-1);
		showLayout.addBorder(new Color(-12040614), ui.scaleFont(2));
		up.add(showLayout, new LayoutParams(ui, 780, 180).setScaleMargins(ui, 32, 33, 0, 0));

		ILineLayout center = ui.newLineLayout();
		layout.add(center, new LayoutParams(ui, -1, 278).setGravity(1));
		ILabel setLabel = ui.newLabel("设置区", new Color(-12040614), 16);
		center.add(setLabel, new LayoutParams(ui, 48, 22).setScaleMargins(ui, 54, 24, 0, 0));

		IFrameLayout setLayout = ui.newFrameLayout();
		initTableView(setLayout);

		setLayout.addBorder(new Color(-12040614), ui.scaleFont(2));
		center.add(setLayout, new LayoutParams(ui, 780, 278).setScaleMargins(ui, 32, 20, 0, 0));

		ILineLayout down = ui.newLineLayout();
		layout.add(down, new LayoutParams(ui, 780, 100).setScaleMargins(ui, 135, 20, 0, 0));
		initPageInfoView();
		down.add(pageInfoLayout, new LayoutParams(ui, 260, -1).setScaleMargins(ui, 0, 10, 0, 0));
		down.add(newButton(ui, "/img/more/payset/saveBtn.png", "保存", font, Color.WHITE, CMD_SAVE).toJPanel(),
				new LayoutParams(ui, 160, 50).setScaleMargins(ui, 360, 10, 0, 0));

		bottom.add(layout, new LayoutParams(-1, -1).setGravity(17));
		// Data is loaded only after both views exist, because the loaders skip a view that is
		// still null.
		loadDatas();
	}

	private void initPageInfoView() {
		pageInfoLayout = ui.newFrameLayout();
		// The pager drives the table's own page view and is registered as its listener further
		// down, so page changes refresh the text.
		PageInfoView info = new PageInfoView(ui, table.getPageView().getPageView(), true, true, pageInfoLayout,
				ui.scaleFont(100), ui.scaleFont(50)) {
			private int pageSize = -1;

			@Override
			public void onInfoChange() {
				super.onInfoChange();
			}

			@Override
			public void updateInfo(String info) {
				// Appends the table's total item count to the standard page text, so the count
				// reflects every shown row, not just the current page.
				super.updateInfo(info + "　共" + table.getPageView().getItemCount() + "条");
			}

			@Override
			public void nextPage() {
				super.nextPage();
			}

			@Override
			public void prePage() {
				super.prePage();
			}
		};
		info.setShowInfoAllTime(true);
		info.setFont(ui.newScaleFont(16));
		table.getPageView().setPageViewListener(info);
		pageInfoLayout.add(info.getView(), new LayoutParams(1));
	}

	private void initTableView(IFrameLayout setLayout) {
		initColumns();
		// Rows span the full table width at a fixed scaled height; each row view gets this class
		// as its callback.
		table = new TableView<>(ui, new SimpleViewFactory<PayMethodInfoListView>(200, 80, 0, 0) {
			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(46);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public PayMethodInfoListView newView() {
				return new PayMethodInfoListView(context, font, PayMethodSetView.this);
			}
		}, ui.newScaleFont(16), columnInfos, 0x99999999, 0xaaffffff, new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Any positive rotation moves forward one page; zero or negative moves back, so
				// each wheel event turns at most one page.
				if (e.getWheelRotation() > 0) {
					table.getPageView().nextPage();
				} else {
					table.getPageView().prePage();
				}
			}
		});

		setLayout.add(table.getView(), new LayoutParams(ui, -1, -1).setScaleMargins(ui, 0, 10, 0, 0));

	}

	private void initPageView() {
		font = ui.newScaleFont(16);
		// Preview cells have a fixed scaled size, so the page view fits as many as its 760×160
		// area allows.
		pageView = ui.newPageView(new SimpleViewFactory<PayMethodInfoView>(200, 80, 10, 10) {
			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(40);
			}

			@Override
			public int getItemWidth(int width, int height) {
				return ui.scaleFont(140);
			}

			@Override
			public PayMethodInfoView newView() {
				return new PayMethodInfoView(ui, font, PayMethodSetView.this);
			}
		});
		ILineLayout up = ui.newLineLayout();
		up.add(ui.newLabel("展示区", Color.LIGHT_GRAY, 16),
				new LayoutParams(-3, -1).setScaleMargins(ui, 54, 33, 0, 0));
	}

	private void initColumns() {
		// Clears first so rebuilding the columns cannot duplicate the four headers.
		columnInfos.clear();
		columnInfos.add(new ColumnInfo("收银方式", 1, 0));
		columnInfos.add(new ColumnInfo("状态", 1, 0));
		columnInfos.add(new ColumnInfo("排序", 1, 0));
		columnInfos.add(new ColumnInfo("默认", 1, 0));
	}

	private void loadDatas() {
		// loadShowPageData sorts datas before loadSetPageData filters it, so the table rows come
		// out in sort order too.
		loadShowPageData();
		loadSetPageData();
		updatePageView();
	}

	private void loadSetPageData() {
		if (table != null) {
			List<PayMethodInfo> showPayMethod = new ArrayList<PayMethodInfo>();
			for (int i = 0; i < datas.size(); i++) {
				PayMethodInfo payMethodInfo = datas.get(i);
				// The table lists every shown method whether or not it is in use, so a row stays
				// editable after its status is switched off.
				if (payMethodInfo.isShow()) {
					showPayMethod.add(payMethodInfo);
				}
			}
			table.setDatas(showPayMethod);
			table.getPageView().repaint();
		}
	}

	private void loadShowPageData() {
		sortPayMethod();
		if (pageView != null) {
			List<PayMethodInfo> showPayMethod = new ArrayList<>();
			for (int i = 0; i < datas.size(); i++) {
				PayMethodInfo payMethodInfo = datas.get(i);
				// The preview needs both flags: a shown method whose status is off drops out of
				// the preview but keeps its table row.
				if (payMethodInfo.isStartUse() && payMethodInfo.isShow()) {
					showPayMethod.add(payMethodInfo);
				}
			}
			pageView.setDatas(showPayMethod);
		}
	}

	private void initDatas() {
		this.setDb = context.getClientSetModule().getSetDb();
		// A null result from the reader means no usable stored list, and a fresh one is built
		// below.
		payMethodInfoList = PayMethodInfoList.READER.readObjectWithVersion(setDb.getString("setPayMethod_", null));
		boolean snack = context.getClientSetModule().getRSet().getSnack();// 快餐版
		String[] itemNames = new String[] { "全单折", "方案折", "抹零", "服务费", "免单", "现金支付", "刷卡", "会员卡", "团购券", "优惠券",
				"微信", "支付宝", "扫码枪支付", "挂账", "第三方支付" };
		boolean haveWeixinPay = isHaveEnablePayMethod(6);
		boolean haveAliPay = isHaveEnablePayMethod(7);
		boolean haveNetPay = isHaveEnablePayMethod(8);
		// Each entry lines up by index with itemNames, and type is index + 1. Entries 3, 5 and 6
		// are always needed; entry 4 depends only on the snack flag.
		boolean[] need = new boolean[] { isHaveDiscount(0), isHaveDiscount(1), true, !snack, true, true,
				isHaveEnablePayMethod(1), isHavePayMethod(4), isHaveEnablePayMethod(3),
				isHaveEnablePayMethod(2) || isHaveEnablePayMethod(9), haveWeixinPay, haveAliPay,
				haveWeixinPay || haveAliPay, isHaveEnablePayMethod(5), haveNetPay };
		if (payMethodInfoList == null) {
			datas = getPageDatas(itemNames, need);
			PayMethodInfo[] payMethodInfo = new PayMethodInfo[datas.size()];
			datas.toArray(payMethodInfo);
			payMethodInfoList = new PayMethodInfoList();
			payMethodInfoList.setPayMethodInfos(payMethodInfo);
			// A fresh list defaults to type 6, the sixth entry of itemNames.
			payMethodInfoList.setDefaultId(6);
		} else {
			datas = mergerPageDatas(need);
		}
		// Saving right away persists any visibility or default change made by the merge, even if
		// the user never presses save.
		savePayMethodList();
	}

	private void sortPayMethod() {
		Collections.sort(datas, new Comparator<PayMethodInfo>() {
			@Override
			public int compare(PayMethodInfo o1, PayMethodInfo o2) {
				// Orders by ascending sortIndex. Hidden entries from getPageDatas carry -1, so
				// they sort ahead of every numbered entry.
				return o1.getSortIndex() > o2.getSortIndex() ? 1 : -1;
			}
		});
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isShow()) {
				firstIndex = datas.get(i).getSortIndex();
				break;
			}
		}
		// Taken from the last entry regardless of isShow, unlike firstIndex.
		finishIndex = datas.get(datas.size() - 1).getSortIndex();
	}

	private List<PayMethodInfo> getPageDatas(String[] itemNames, boolean[] need) {
		List<PayMethodInfo> payMethodInfoList = new ArrayList<PayMethodInfo>();
		int index = 0;
		for (int i = 0; i < itemNames.length; i++) {
			int type = i + 1;
			// Only needed methods get consecutive sort indexes. For example, need = {false, true,
			// true} gives type 1 index -1, type 2 index 0 and type 3 index 1. need[i] is passed as
			// the final flag.
			if (need[i]) {
				payMethodInfoList.add(new PayMethodInfo(type, itemNames[i], index++, true));
			} else {
				payMethodInfoList.add(new PayMethodInfo(type, itemNames[i], -1, false));
			}
		}
		return payMethodInfoList;
	}

	/**
	 * Keeps each stored entry's sort index and status, and only rewrites its show flag from need.
	 * Stored entries whose id has no need slot are left untouched.
	 */
	private List<PayMethodInfo> mergerPageDatas(boolean[] need) {
		PayMethodInfo[] payMethodInfos = payMethodInfoList.getPayMethodInfos();
		int firstPayMethodId = -1;
		boolean delDefault = false;
		for (int i = 0; i < need.length; i++) {
			int type = i + 1;
			for (int j = 0; j < payMethodInfos.length; j++) {
				PayMethodInfo payMethodInfo = payMethodInfos[j];
				if (payMethodInfo.getId() == type) {
					if (need[i]) {
						// Records the first needed, in-use, non-discount method in type order as a
						// fallback default.
						if (firstPayMethodId == -1 && payMethodInfo.isStartUse() && !isDiscountMethod(payMethodInfo)) {
							firstPayMethodId = payMethodInfo.getId();
						}
						payMethodInfo.setShow(true);
					} else {
						int defaultId = payMethodInfoList.getDefaultId();
						if (defaultId == type) {
							delDefault = true;
						}
						payMethodInfo.setShow(false);
					}
				}
			}
		}
		if (delDefault) {
			// If the stored default is no longer needed, it moves to that fallback. When no method
			// qualifies, the default becomes -1.
			payMethodInfoList.setDefaultId(firstPayMethodId);
		}
		return ArrayTool.toList(payMethodInfos);
	}

	public boolean isDiscountMethod(PayMethodInfo payMethodInfo) {
		// Ids 1 to 5, 9 and 10, which are the first five entries of itemNames plus the ninth and
		// tenth.
		return payMethodInfo.getId() == 1
				|| payMethodInfo.getId() == 4
				|| payMethodInfo.getId() == 2 || payMethodInfo.getId() == 3
				|| payMethodInfo.getId() == 5 || payMethodInfo.getId() == 9
				|| payMethodInfo.getId() == 10;
	}

	public void updatePageView() {
		if (pageView != null) {
			pageView.doLayout();
			pageView.repaint();
		}
		if(table!=null)
			table.getPageView().notifyDataSetChanged();
	}

	@Override
	public void onClose() {
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	protected ILayout newButton(UiBuilder ui, String img, String buttonStr, TextStyle font, Color color, int action) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeground(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		// The id carries the command for onClick, and the tag keeps the label so it can be reached
		// from the button.
		fl.setId(action);
		fl.setOnClickListener(this);
		fl.setTag(label);
		return fl;
	}

	private boolean isHaveEnablePayMethod(int type) {
		List<PayItem2> pays = context.getClientPayModule().listPayMethod(type, null);
		if (pays == null || pays.isEmpty()) {
			return false;
		} else {
			for (int i = 0; i < pays.size(); i++) {
				// Requires at least one active entry; isHavePayMethod below accepts any non-null
				// entry regardless of active state.
				if (pays.get(i).isActive()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isHaveDiscount(int discountType) {
		Promotion[] discounts = context.getClientPayModule().getDiscounts();
		if (discounts != null) {
			long t = TimeTool.currentTimeMillis();
			for (int i = 0; i < discounts.length; i++) {
				final Promotion discount = discounts[i];
				if (discount != null) {
					// A promotion counts only if it is enabled, has the requested type, and the
					// current time falls within its start and end times, both ends inclusive.
					if (discount.isEnable() && discount.getType() == discountType
							&& t <= discount.getEndTime() && t >= discount.getStartTime()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isHavePayMethod(int type) {
		List<PayItem2> pays = context.getClientPayModule().listPayMethod(type, null);
		if (pays == null || pays.isEmpty()) {
			return false;
		} else {
			for (int i = 0; i < pays.size(); i++) {
				if (pays.get(i) != null) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(IView view) {
		int id = view.getId();
		switch (id) {
		case CMD_SAVE:
			// Writes the list first, then reloads both views from datas so the screen matches what
			// was stored.
			savePayMethodList();
			context.getMainViewModule().showToast("收银方式设置保存成功");
			loadDatas();
			break;
		}
	}

	private void savePayMethodList() {
		// Serialized with format version 2 under the same key that initDatas reads.
		setDb.putString("setPayMethod_", payMethodInfoList.toBase64WithVersion(2));
		setDb.apply();
	}

	public int getDefaultId() {
		// Returns 0 before any list exists.
		return payMethodInfoList != null ? payMethodInfoList.getDefaultId() : 0;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getFinishIndex() {
		return finishIndex;
	}

	public void setPayMethodStatus(int id, boolean state) {
		for (int i = 0; i < datas.size(); i++) {
			PayMethodInfo payMethodInfo = datas.get(i);
			// Updates every entry with this id, not just the first match.
			if (payMethodInfo.getId() == id) {
				payMethodInfo.setStartUse(state);
			}
		}
		loadShowPageData();
		updatePageView();
	}

	public void setPayMethodIndex(int sortIndex, int index) {
		for (int i = 0; i < datas.size(); i++) {
			PayMethodInfo payMethodInfo = datas.get(i);
			// Swaps two sort positions. For example, sortIndex 3 with index 1 moves the entry at 4
			// to 3 and the entry at 3 to 4. The else-if stops an entry that was just moved from
			// being moved back in the same pass.
			if (payMethodInfo.getSortIndex() == sortIndex + index) {
				payMethodInfo.setSortIndex(sortIndex);
			} else if (payMethodInfo.getSortIndex() == sortIndex) {
				payMethodInfo.setSortIndex(sortIndex + index);
			}
		}
		// Re-sorts through loadShowPageData so the swapped entries change places in both views.
		loadShowPageData();
		updatePageView();
	}

	public void setPayMethodDefault(PayMethodInfo payMethodDefault) {
		if (payMethodInfoList != null) {
			// Only the id is stored. The preview and table pick up the change through the refresh
			// that follows.
			payMethodInfoList.setDefaultId(payMethodDefault.getId());
		}
		loadShowPageData();
		updatePageView();
	}

	public void setCurrentInfo(PayMethodInfo currentInfo) {
		// Holds whichever entry a row view last set; this class only stores it.
		this.currentInfo = currentInfo;
	}

	public PayMethodInfo getCurrentInfo() {
		return currentInfo;
	}

}
