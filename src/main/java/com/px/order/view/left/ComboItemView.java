/*
 * Renders one combo slot row. A clickable left area holds an info label and the practice/method
 * view, followed by a quantity label and a frame holding both a change button and an edit icon.
 * bindData stores the SubComboItem, picks which of the two buttons shows from the combo food type,
 * then fills the labels through updateInfo. Clicks are routed by view id: the change id calls the
 * item's onClick, and the memo id calls showMemo after registering this view on the item.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

/**
 * 套餐子项
 */
public class ComboItemView implements ClickListener, IViewGetter {
	/** 换菜命令 */
	public static final int CMD_CHANGE = 1;
	public static final int CMD_SHOWMEMO = 2;
	private static final String TAG = "ComboItemView";

	private final IFrameLayout view;
	private final PracticeMethodView practiceMethodView;
	private final ILabel info;
	private final ILabel numLabel;

	private final ILineLayout changeButton;
	private final ILineLayout editButton;
	private SubComboItem data;
	/**
	 * True when the combo food's type is 2 or lower; bindData recomputes it for each item.
	 */
	private boolean isSimple = true;

	public ComboItemView(UiBuilder ui) {

		view = ui.newFrameLayout();
		
		// Background colour for the whole row, applied to the outer vertical layout further down.
		int backGroundColor = new Color(235,234,240).getColorValue();

		practiceMethodView = new PracticeMethodView(ui);

		ILayout upAll = ui.newLineLayout();
		
		ILayout left = ui.newVerticalLineLayout();
		left.setBackGroundColor(0);
		upAll.add(left.toJPanel(),
				new LayoutParams(0, -1).setWeight(1));

		IFrameLayout up = ui.newFrameLayout();

		info = ui.newLabel("", ui.newScaleFont(14));

		numLabel = ui.newLabel("", ui.newScaleFont(14));

		up.add(info,
				new LayoutParams()
				.setScaleMargins(ui, 10, 0, 5, 0)
				.setGravity(16));

		ILayout changeLayout = ui.newFrameLayout();

		changeLayout.setBackGroundColor(0);
		changeButton = ui.newVerticalLineLayout();

		ILabel change = ui.newLabel("换",
				ui.newScaleFont(1, 18));
		change.setOnClickListener(this);
		change.setId(CMD_CHANGE);
		changeButton.add(change);
		changeButton.add(ui.newSplitLine(10, 0, Color.BLACK), new LayoutParams(
				-1, 2));
		changeButton.setBackGroundColor(0);

		changeButton.setCursor(12);

		editButton = ui.newVerticalLineLayout();
		// The edit icon carries the change command id, so clicking it runs showChange.
		editButton.setId(CMD_CHANGE);

		editButton.setBackImageMode((byte) 1);
		editButton.setBackGroundImage("/img/order/edit.png");
		editButton.setOnClickListener(this);
		editButton.setCursor(12);

		numLabel.setCursor(12);

		// The quantity label and the left area both carry the memo id, so either opens the memo
		// dialog.
		numLabel.setId(CMD_SHOWMEMO);
		numLabel.setOnClickListener(this);
		 
		upAll.add(numLabel, new LayoutParams(ui, 40, -1)
				.setGravity(16));

		changeLayout.add(changeButton.toJPanel(), new LayoutParams(ui, 20, 30)
				.setGravity(16)
				.setScaleMargins(ui, 0, 0, 15, 0));

		changeLayout.add(editButton.toJPanel(), new LayoutParams(ui, 20, 20)
				.setGravity(16)
				.setScaleMargins(ui, 0, 0, 15, 0));

		//添加两个小图标
		upAll.add(changeLayout.toJPanel(), new LayoutParams(ui, 20, 30)
				.setGravity(16)
				.setScaleMargins(ui, 0, 0, 15, 0));

		left.setOnClickListener(this);

		left.setCursor(12);

		left.setId(CMD_SHOWMEMO);

		left.add(up, new LayoutParams(-1, 0).setMargins(0, 5, 0, 0)
				.setWeight(1));

		left.add(practiceMethodView.getLayout().toJPanel(),
				practiceMethodView.getMethodLayoutParams()
						.setScaleMargins(ui, 14, 0, 0, 0));

		ILayout all = ui.newVerticalLineLayout();
		all.add(upAll, new LayoutParams(-1, 0).setWeight(1));
		all.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY), new LayoutParams(
				-1, 1).setScaleMargins(ui, 2, 2, 2, 0));

		all.setBackGroundColor(backGroundColor);

		view.add(all.toJPanel(), new LayoutParams(-1,
				-1)
				.setScaleMargins(ui, 2, 0, 2, 0));

	}

	/**
	 * 更新单项信息
	 * 
	 * @param data
	 */
	public void updateInfo(SubComboItem data) {
		// data must be non-null; bindData calls this only after its null check.
		info.setText(data.getInfo(true));
		numLabel.setText(data.getNumStr());
		practiceMethodView.setFoodPractice(data.getPractices(),data.isNeedSetPractice());
		// Passes false so updateMethod skips its own layout; the doLayout below then runs once for
		// all the changes.
		updateMethod(data.getAllMethod(), false);
		view.doLayout();
	}

	@Override
	public void onClick(IView view) {
		int cmd = view.getId();
		switch (cmd) {
		case CMD_CHANGE:
			showChange();
			break;
		case CMD_SHOWMEMO:
			showMemo();
			break;
		}
	}

	/**
	 * 显示换
	 */
	public void showChange() {
		// Clicks before bindData, or after null was bound, do nothing.
		if (data != null) {
			Log.d(TAG, "点击 换菜 %s", info.getText());
			data.onClick();
		}
	}

	public void showMemo() {
		if (data != null) {
			Log.d(TAG, "点击 %s 显示单品备注窗口 ", info.getText());
			// The item is given this view before showMemo runs, so it holds a reference to the row
			// when the dialog opens.
			this.data.setComboItemView(this);
			data.showMemo();
		}
	}

	/**
	 * 更新 总价
	 */
	public void updateTotal() {
		// Unlike the click handlers, there is no null check here, so a non-null item must already
		// be bound.
		data.updateTotal();
	}

	/**
	 * 更新 做法
	 * 
	 * @param strMethod
	 */
	public void updateMethod(String strMethod, boolean doLayout) {

		if (practiceMethodView.setMethod(strMethod)) {// 有任何实质内容的改变才需要Layout
			// Callers that lay out afterwards themselves pass false.
			if (doLayout) {
				view.doLayout();
			}
		}
	}

	public void bindData(SubComboItem data) {
		this.data = data;

		if (data != null) {
			// For types up to 2 the change button gets visibility 0 when the slot has switches or
			// several practices (otherwise 4), and the edit icon gets 8. Other types reverse the
			// two roles under the same rule.
			isSimple = data.getComboLeftItem().getFoodLabelData()
					.getComboFood().getType() <= 2;

			if (isSimple) {
				changeButton.setVisibility(data.haveSwitchs() || data.haveMultiPractice() ? 0
						: 4);
				editButton.setVisibility(8);
			} else {
				changeButton.setVisibility(8);
				editButton.setVisibility((data.haveSwitchs() || //
				data.haveMultiPractice())//
						//可以换菜，或者有口味选择
								? 0
								: 4);
			}

		
			updateInfo(data);
		
		}
	}

	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public IView getIView() {
		return view.toJPanel();
	}

}
