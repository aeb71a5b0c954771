/*
 * Builds one horizontal line that shows a dish's practices followed by its method text in
 * parentheses. setFoodPractice fills the practice label and shows a red warning when a practice is
 * required but missing. setMethod changes the method text. When that text switches between empty
 * and non-empty, setMethod also shows or hides the parentheses and sets the row height to a fixed
 * 10 or -2. Both methods write to the same methodLayoutParams, which getMethodLayoutParams returns
 * to the caller.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.food.FoodPractice;

public class PracticeMethodView {

	private static final String TAG = PracticeMethodView.class.getSimpleName();

	private final ILabel methodLabel;

	private final ILabel practiceLabel;

	private final ILayout center;

	private final ILabel methodLeft, methodRight;

	private final Color labelColor;

	private final LayoutParams methodLayoutParams;

	public PracticeMethodView(UiBuilder ui) {
		center = ui.newLineLayout();
		labelColor = ui.getDefaultLabelColor();
		// The method label starts as "", so the first non-empty setMethod counts as a switch from
		// empty to filled.
		methodLabel = newJLabel(ui, "", 3);
		practiceLabel = newJLabel(ui, "", 3);
		center.add(practiceLabel);
		methodLeft = newJLabel(ui, "(", 3);
		center.add(methodLeft);
		center.add(methodLabel, new LayoutParams(-2, -2).setMaxSize(-2, 0));
		methodRight = newJLabel(ui, ")", 3);
		center.add(methodRight);
		// The parentheses start hidden to match the empty method text.
		methodRight.setVisibility(4);
		methodLeft.setVisibility(4);
		center.setBackGroundColor(0);
		methodLayoutParams = new LayoutParams(ui, -1, 10).setScaleMargins(ui, 0, 1, 0, 1);
	}

	private ILabel newJLabel(UiBuilder ui, String value, int id) {
		return ui.newLabel(value, ui.newScaleFont(12));
	}

	public ILayout getLayout() {
		return center;
	}

	public void setFoodPractice(FoodPractice[] practices, boolean needSetPractice) {
		practiceLabel.setText(FoodPractice.getName(practices));
		// The height is only set to -2 here, never lowered. With null practices and no practice
		// required, neither the height nor the colour changes.
		if (practices != null || needSetPractice) {
			methodLayoutParams.height = -2;
			if (needSetPractice && practices == null) {
				practiceLabel.setText(" 未选择做法");
				practiceLabel.setForeGround(Color.RED);
			} else {
				practiceLabel.setForeGround(labelColor);
			}
		}
		center.doLayout();
		center.repaint();
	}

	/**
	 * Returns true only when the text actually differs. Example: "" to "less oil" sets height -2
	 * and shows the parentheses, "less oil" to "" sets height 10 and hides them, and "a" to "b"
	 * changes only the text.
	 */
	public boolean setMethod(String newMethod) {
		boolean changed = false;
		final String oldMethod = methodLabel.getText();
		if (!StringTool.equals(newMethod, oldMethod)) {
			boolean newEmpty = StringTool.isEmpty(newMethod);
			boolean oldEmpty = StringTool.isEmpty(oldMethod);
			methodLabel.setText(newMethod);
			if (newEmpty != oldEmpty) {
				methodLayoutParams.height = newEmpty ? 10 : -2;
				methodRight.setVisibility(newEmpty ? 4 : 0);
				methodLeft.setVisibility(newEmpty ? 4 : 0);
			}
			changed = true;
		}
		return changed;
	}

	public LayoutParams getMethodLayoutParams() {
		return methodLayoutParams;
	}

}
