/*
 * Renders one row of the sold-out list, showing the food name, remaining quantity, sold-out count
 * and a cancel cell. bindViewData fills the row from a FoodLabelData. A click on the cancel cell
 * opens a confirmation dialog with this row as its listener. A click anywhere else on the row asks
 * the food to open its sold-out edit. Confirming queues a client task that calls saveOrder with
 * the sold-out flag false and quantity 0, and shows a toast on failure.
 */
package com.px.order.view.soldout;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.order.data.FoodLabelData;
import com.px.view.uis.ConfirmListener;

public class SoldOutFoodView implements ClickListener, ViewItem<FoodLabelData>, ConfirmListener {
	private static final String TAG = "SoldOutFoodView";

	/**
	 * Set only by bindViewData; onClick and onClicked both dereference it, so a row must be bound
	 * before it can handle clicks.
	 */
	private FoodLabelData foodLabelData;

	private final ILineLayout view;

	private ILabel name;
	protected ILabel cancel;
	private ILabel remainNum;
	protected ILabel soldOutNum;

	public SoldOutFoodView(UiBuilder ui) {
		this.view = ui.newVerticalLineLayout();
		initView(ui);
	}

	/**
	 * Every label made here gets this row as its click listener, so clicks on remaining, count and
	 * cancel cells all reach onClick.
	 */
	private ILabel newCenterLabel(UiBuilder ui, TextStyle font) {
		ILabel ret = ui.newLabel("", font);
		ret.setOnClickListener(this);
		ret.setHorizontalAlignment(0);
		return ret;

	}

	private void initView(UiBuilder ui) {
		TextStyle font = ui.newScaleFont(14);
		this.name = ui.newLabel(2);
		this.name.setFont(font);

		this.remainNum = newCenterLabel(ui, font);
		this.soldOutNum = newCenterLabel(ui, font);
		this.cancel = newCenterLabel(ui, font);
		// cancel is the only cell onClick checks by identity; clicks on any other cell or on the
		// row background take the edit branch.
		this.cancel.setText("取消");
		this.cancel.setBackGround(new Color(0xffe5e5f0));

		ILineLayout up = ui.newLineLayout();
		this.name.setOnClickListener(this);
		this.view.setOnClickListener(this);

		// The weights 5, 3, 3, 3 match the header column weights in SoldOutListView, so the row
		// cells line up under the titles.
		up.add(this.name, new LayoutParams(16).setWeight(5));
		up.add(this.remainNum, new LayoutParams(16).setWeight(3));
		up.add(this.soldOutNum, new LayoutParams(16).setWeight(3));
		up.add(this.cancel, new LayoutParams(0, ui.scaleFont(30)).setGravity(16).setWeight(3));

		this.view.setCursor(12);
		// The content line takes weight 1 of the row height; the split line below it is fixed at
		// height 1.
		this.view.add(up, new LayoutParams(-1, 0).setScaleMargins(ui, 8, 5, 6, 0).setWeight(1));
		this.view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 8, 0, 8, 0));
	}

	@Override
	public void onClick(IView iView) {
		if (iView == cancel) {
			Log.d(TAG, "点击 取消沽清 %s", foodLabelData.getName());
			this.foodLabelData.getContext().getMainViewModule().showConfirmDialog("取消沽清确认", "确定要取消沽清 " + foodLabelData.getName() + " 吗？", this);
		} else {
			Log.d(TAG, "点击 修改沽清 %s", foodLabelData.getName());
			this.foodLabelData.onAddSouldOut(true);
		}
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public void bindViewData(FoodLabelData viewData) {
		this.foodLabelData = viewData;
		name.setText(viewData.getName());
		// Both quantities go through NumTool.intToFloat2 before display, the same formatting the
		// dialog uses for its initial value.
		remainNum.setText(NumTool.intToFloat2(viewData.getSoldOutRemain()));
		soldOutNum.setText(NumTool.intToFloat2(viewData.getFood().getSoldOutCount()));
	}

	@Override
	public FoodLabelData getViewData() {
		return foodLabelData;
	}

	/**
	 * Returns true for both choices; work is queued only when ok is true.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			this.foodLabelData.getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, int action) {
					boolean isFoodAddition = foodLabelData.isFoodAddition();
					// Additions are identified by name and other foods by id; false with quantity
					// 0 is the cancel form of the call that SouldOutFoodDialog makes with true and
					// a quantity.
					int err = pc.getOrderDataSource().saveOrder(isFoodAddition ? foodLabelData.getName() : foodLabelData.getId(), false, 0, isFoodAddition, false, "");
					// 10030 is not reported as a failure
					if (err != 0 && err != 10030) {
						foodLabelData.getContext().getMainViewModule().showToast("取消沽清失败, " + ErrorMessages.getErrorMessage(err));
					}
					// The error code is returned to the task module whether or not a toast was
					// shown.
					return err;
				}

				@Override
				public void onCancelUpgradePermission(int action) {

				}
			});
		}
		return true;
	}

}
