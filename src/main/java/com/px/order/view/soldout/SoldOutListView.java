/*
 * Builds the left pane of the sold-out screen: a title with the sold-out count and a cancel-all
 * button, a column header, and a paged list of SoldOutFoodView rows. When paging is available it
 * also adds page buttons with a page counter. loadFoodData refills the shared items list from
 * FoodSelectView and pushes it to the page view. onClick dispatches on view ids. Cancel-all asks
 * for confirmation and then runs a client task; on success the task refreshes food data and
 * reloads both panes on the UI thread.
 */
package com.px.order.view.soldout;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.util.Log;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.FoodLabelData;
import com.px.order.view.right.FoodSelectView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class SoldOutListView implements ClickListener, PageViewListener {
	private static final String TAG = "SoldOutListView";

	/**
	 * onClick switches on getId() against these values.
	 */
	private static final int CMD_CLEAR_SOULD_OUT = 1;
	private static final int CMD_PRE_PAGE = 4;
	private static final int CMD_NEXT_PAGE = 5;

	/**
	 * Reused on every load: listSouldOutFoods fills it, and its size drives both the title count
	 * and the cancel-all guard.
	 */
	private final List<FoodLabelData> items = new ArrayList<>(64);

	private final ILineLayout view;

	private ILabel pageInfo;
	private IImageButton prePage, nextPage;

	private ILabel souldOutTotalLabel;
	private PageViewData<SoldOutFoodView, FoodLabelData> soldOutList;

	private final FoodSelectView foodSelectView;
	private final PxClientModuleManager context;

	public SoldOutListView(PxClientModuleManager context, FoodSelectView foodSelectView) {
		this.view = context.getUiBuilder().newVerticalLineLayout();

		this.foodSelectView = foodSelectView;
		this.context = context;
		// 初始化界面
		initView();
	}

	private void initView() {
		ILineLayout up = context.getUiBuilder().newVerticalLineLayout();
		addTitle(up);
		addBody(up);
		// The whole title-and-list block fills the pane height, with a scaled bottom margin of 85.
		view.add(up.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(context.getUiBuilder(), 0, 0, 0, 85));
	}

	private void addTitle(ILineLayout up) {
		UiBuilder ui = context.getUiBuilder();
		TextStyle font = ui.newScaleFont(14);
		ILineLayout title = ui.newLineLayout();
		souldOutTotalLabel = ui.newLabel("", ui.newScaleFont(1, 16));
		title.add(souldOutTotalLabel, new LayoutParams(0, -2).setGravity(16).setWeight(1).setMargins(8, 0, 0, 0));

		ILabel clearAll = ui.newLabel(" 全部取消 ", ui.newScaleFont(16));
		clearAll.setHorizontalAlignment(0);
		clearAll.setId(CMD_CLEAR_SOULD_OUT);
		clearAll.setOnClickListener(this);
		clearAll.setBackGround(new Color(0xffe5e5f0));
		clearAll.setCursor(12);
		title.add(clearAll, new LayoutParams(ui, 94, 36).setScaleMargins(ui, 5, 6, 5, 6));

		up.add(title, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 6, 0, 2));

		ILineLayout titleLabel = ui.newLineLayout();
		// The first column has weight 5 and default alignment; the others have weight 3 and
		// centred text, matching the cell weights in SoldOutFoodView.
		String[] titles = new String[] { "菜名", "剩余", "沽清", "操作" };
		for (int i = 0; i < titles.length; i++) {
			ILabel label = ui.newLabel(titles[i], font);
			if (i != 0) {
				label.setHorizontalAlignment(0);
			}
			titleLabel.add(label, new LayoutParams().setWeight(i == 0 ? 5 : 3));
		}

		up.add(titleLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 8, 2, 6, 3));
		up.add(ui.newSplitLine(8, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 3, 0, 3, 0));
	}

	private void addBody(ILineLayout up) {
		UiBuilder ui = context.getUiBuilder();

		// The list pages through SoldOutFoodView rows bound to FoodLabelData; auto-fill is turned
		// off.
		soldOutList = PageViewData.newPageView(ui, new SoldOutListViewFactory(ui));
		soldOutList.setAutoFull(false);
		up.add(soldOutList, new LayoutParams(-1, 0).setWeight(1));

		// Page buttons, the page label and the page listener exist only in paged mode; since
		// onInfoChange is registered only here, its use of pageInfo, prePage and nextPage happens
		// only once they are created.
		if (soldOutList.isPageView()) {
			soldOutList.setPageViewListener(this);
			int btWidth = ui.scaleFont(50);
			int btHeight = ui.scaleFont(30);
			this.prePage = ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
			this.nextPage = ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
			prePage.setActionCommand(CMD_PRE_PAGE).setOnClickListener(this);
			nextPage.setActionCommand(CMD_NEXT_PAGE).setOnClickListener(this);

			ILineLayout bts = ui.newLineLayout();
			this.pageInfo = ui.newLabel("1/1", ui.newScaleFont(12));
			bts.add(pageInfo, new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
			bts.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
			bts.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 8, 0, 8, 0));

			up.addView(bts, new LayoutParams(-2, -2).setGravity(5).setScaleMargins(ui, 0, 0, 0, 5));
		}
	}

	/**
	 * For example, page 1 of 3 shows "1/3" with previous disabled and next enabled, and page 3 of
	 * 3 disables next.
	 */
	@Override
	public void onInfoChange() {
		IPageView<SoldOutFoodView, FoodLabelData> pv = this.soldOutList.getPageView();
		if (pv != null) {
			int currentPage = pv.getCurrentPage();
			int totalPage = pv.getPageCount();
			pageInfo.setText(currentPage + "/" + totalPage);
			prePage.setEnable(currentPage > 1);
			nextPage.setEnable(currentPage < totalPage);
		}
	}

	@Override
	public void onItemWidthChange(int newItemWidth) {

	}

	/**
	 * Runs as a client task. A nonzero code shows a toast unless isSupportedCode accepts it. On
	 * zero, food data is updated on the task side, then the UI reload is posted with invokeLater.
	 */
	public void clearFood() {
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int action) {
				int err = pc.getOrderDataSource().getMode();
				if (err != 0) {
					if (!pc.isSupportedCode(err)) {
						context.getMainViewModule().showToast("取消沽清沽清全部菜品失败, " + ErrorMessages.getErrorMessage(err));
					}
				} else {
					context.getClientFoodModule().updateFoodData(pc, null);
					context.getUiBuilder().invokeLater(new Runnable() {
						@Override
						public void run() {
							// The selector reloads before this list because loadFoodData below
							// reads its sold-out rows from the selector.
							foodSelectView.loadFoodData();
							foodSelectView.updateFoodsData();
							loadFoodData();
							view.repaint();
						}
					});
				}
				return err;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	/**
	 * With an empty list the click does nothing; at least one item is needed before the
	 * confirmation is shown.
	 */
	public void showClearSouldOutFoodView() {
		Log.d(TAG, "点击 取消沽清");
		if (this.items.size() >= 1) {
			this.context.getMainViewModule().showConfirmDialog("取消沽清确认", "确定要取消沽清全部菜品吗？", new ConfirmListener() {
				@Override
				public boolean onClicked(boolean ok) {
					if (ok) {
						clearFood();
					}
					return true;
				}
			});
		}
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CLEAR_SOULD_OUT:
			this.showClearSouldOutFoodView();
			break;
		case CMD_PRE_PAGE:
			Log.d(TAG, "点击 沽清 上一页");
			this.soldOutList.prePage();
			break;
		case CMD_NEXT_PAGE:
			Log.d(TAG, "点击 沽清 下一页");
			this.soldOutList.nextPage();
			break;
		}
	}

	public ILineLayout getView() {
		return view;
	}

	/**
	 * Title text is built from the refilled list; for example, three sold-out foods give a count
	 * of 3. notifyDataSetChanged then redraws the rows.
	 */
	public void loadFoodData() {
		foodSelectView.listSouldOutFoods(this.items);
		souldOutTotalLabel.setText("已沽清种类：" + items.size());
		soldOutList.setDatas(this.items);
		soldOutList.notifyDataSetChanged();
	}
}
