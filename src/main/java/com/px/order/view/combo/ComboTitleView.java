package com.px.order.view.combo;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

/**
 * The title row of the combo editor: the combo's name and price, how many portions are to be
 * picked and how many are (shown only when showNum), and a "一键清除" button that reaches the
 * listener with the given id.
 */
public class ComboTitleView {

	private static final String TAG = "ComboTitleView";
	private final ILineLayout view;
	private final ILabel name;
	private final ILabel price;
	private final ILabel num;
	private final boolean showNum;
	private int needNum;
	private String selectedNum = "0";

	public ComboTitleView(UiBuilder ui, ClickListener listener, int clearId, boolean showNum) {
		this.showNum = showNum;
		view = ui.newLineLayout();
		name = ui.newLabel(" ", ui.newScaleFont(1, 20));
		price = ui.newLabel(" ", ui.newScaleFont(18));
		price.setForeground(new Color(0xffed8d03));
		num = ui.newLabel(" ", ui.newScaleFont(16));
		num.setVisibility(showNum ? 0 : 8);
		ILabel clear = ui.newLabel("一键清除", ui.newScaleFont(16));
		clear.setHorizontalAlignment(0);
		clear.setBackGround(new Color(0xffdddddd));
		clear.setId(clearId);
		clear.setOnClickListener(listener);
		view.add(name, new LayoutParams().setGravity(16).setScaleMargins(ui, 10, 0, 0, 0));
		view.add(price, new LayoutParams().setGravity(16).setScaleMargins(ui, 20, 0, 0, 0));
		view.add(num, new LayoutParams(0, -2).setWeight(1).setGravity(16).setScaleMargins(ui, 20, 0, 0, 0));
		view.add(clear, new LayoutParams(ui, 100, 36).setGravity(16).setScaleMargins(ui, 0, 0, 10, 0));
	}

	public IView getView() {
		return view.toJPanel();
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	public void setPrice(String price) {
		this.price.setText("￥" + price);
	}

	public void setNeedNum(int needNum) {
		this.needNum = needNum;
		updateNum();
	}

	public void setSelectedNum(String selectedNum) {
		this.selectedNum = selectedNum;
		updateNum();
	}

	private void updateNum() {
		if (showNum) {
			num.setText("需选" + needNum + "份，已选" + selectedNum + "份");
		}
	}

	public void doLayout() {
		view.doLayout();
	}
}
