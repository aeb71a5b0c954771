package com.px.view.dscreen;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;

import unnamed.Color;
import unnamed.TextStyle;

/**
 * The order on the customer display's left side: a title row (name, quantity, amount), the dishes
 * in a scrolling list (with their practices beneath), and the total with the whole order's memo
 * below. As unnamed.OrderFoodInfoView in the program's version.
 */
public class OrderFoodInfoView {
	private static final int[] WEIGHTS = { 3, 1, 1 };
	private final UiBuilderWrap ui;
	private final ILineLayout view;
	private final ILineLayout foods;
	private final ILabel payAmountLabel;
	private final ILabel memoLabel;
	private final ILineLayout memoLine;
	private final TextStyle nameFont;
	private final TextStyle methodFont;
	private final Color textColor = new Color(49, 48, 54);
	private final Color memoColor = new Color(155, 157, 170);

	public OrderFoodInfoView(UiBuilderWrap ui) {
		this.ui = ui;
		nameFont = ui.newScaleFont(20);
		methodFont = ui.newScaleFont(16);
		view = ui.newVerticalLineLayout();
		view.setBackGroundColor(Color.WHITE.getColorValue());

		IFrameLayout title = ui.newFrameLayout();
		title.setBackGroundColor(new Color(204, 204, 204).getColorValue());
		title.add(newRow(new String[] { "名称", "数量", "金额(元)" }, ui.newScaleFont(18), new Color(63, 64, 82)),
				new LayoutParams(-1, -2).setGravity(16).setMargins(ui.scaleFont(18), 0, ui.scaleFont(18), 0));
		view.add(title.toJPanel(), new LayoutParams(-1, ui.scaleFont(40)));

		foods = ui.newVerticalLineLayout();
		view.add(ui.newScrollPane(foods.toJPanel(), new LayoutParams(-1, -2)),
				new LayoutParams(-1, 0).setWeight(1).setMargins(ui.scaleFont(18), ui.scaleFont(2), ui.scaleFont(18), 0));

		Color amountColor = new Color(250, 140, 0);
		ILineLayout total = ui.newLineLayout();
		total.add(ui.newLabel("合计", ui.newScaleFont(20)), new LayoutParams(0, -2).setWeight(1).setGravity(16));
		total.add(ui.newScaleBoldLabel("\u00a5", amountColor, 22), new LayoutParams(16));
		total.add(payAmountLabel = ui.newScaleBoldLabel("0.00", amountColor, 22), new LayoutParams(16));
		view.add(total.toJPanel(), new LayoutParams(-1, -2).setMargins(ui.scaleFont(18), ui.scaleFont(6), ui.scaleFont(18), ui.scaleFont(4)));

		memoLine = ui.newLineLayout();
		memoLabel = ui.newLabel("整单备注:", ui.newScaleFont(16));
		memoLabel.setForeground(memoColor);
		memoLine.add(memoLabel, new LayoutParams(-1, -2));
		view.add(memoLine.toJPanel(), new LayoutParams(-1, -2).setMargins(ui.scaleFont(18), 0, ui.scaleFont(18), ui.scaleFont(8)));
	}

	/** One line of the three columns: the name on the left, quantity and amount on the right. */
	private ILineLayout newRow(String[] texts, TextStyle font, Color color) {
		ILineLayout row = ui.newLineLayout();
		for (int i = 0; i < texts.length; i++) {
			ILabel label = ui.newLabel(texts[i], font);
			label.setForeground(color);
			label.setHorizontalAlignment(i == 0 ? 2 : 4);
			row.add(label, new LayoutParams(0, -2).setWeight(WEIGHTS[i]));
		}
		return row;
	}

	public IView getView() {
		return view.toJPanel();
	}

	public void setMemo(String memo) {
		memoLabel.setText(memo == null ? "整单备注:" : memo.startsWith("整单备注:") ? memo : "整单备注:" + memo);
	}

	public void memoDoLayout() {
		memoLine.doLayout();
	}

	/** Shows the order's dishes and total; a null order empties the list. */
	public void updateOrderFoodInfo(OrderFoodInfo info) {
		foods.removeAll();
		if (info != null) {
			for (IScreenSingleOrderItem item : info.getFoods()) {
				String name = item.isGift() ? "[赠]" + item.getName() : item.getName();
				foods.add(newRow(new String[] { name, String.valueOf(item.getNum()), item.getMoney() }, nameFont, textColor).toJPanel(),
						new LayoutParams(-1, -2).setMargins(0, ui.scaleFont(6), 0, 0));
				String method = item.getMethod();
				if (StringTool.isNotEmpty(method)) {
					ILabel methodLabel = ui.newLabel(method, methodFont);
					methodLabel.setForeground(memoColor);
					foods.add(methodLabel, new LayoutParams(-1, -2));
				}
			}
		}
		payAmountLabel.setText(NumTool.floatString(info == null ? 0 : info.getNeedMoney()));
		foods.doLayout();
		view.doLayout();
		view.repaint();
	}
}
