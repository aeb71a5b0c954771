/*
 * Builds a horizontal member info bar of labelled values for a card, which getView returns as a
 * panel. One constructor shows card number, name, balance and score, with weights 3, 3, 3 and 2.
 * The other shows card number, phone and balance, with weight 3 each. Both set a weight count of
 * 10 and the same background colour, and both give the card label a tooltip.
 */
package com.px.view.vip;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.vip.Vip;

public class VipTitleNewView {
	private static final String TAG = "VipTitleNewView";

	private final IView view;
    private boolean isCRM;

    public VipTitleNewView(UiBuilder ui, Vip vip, int height, TextStyle font) {
		ILineLayout up = ui.newLineLayout();
        up.setWeightCount(10);
		view = up.toJPanel();
		up.setBackGroundColor(-1250066);
        ILabel cardNewLabel = ui.newLabel("卡号：" + vip.getId(), font);
        // The tooltip holds the bare card number, without the "卡号：" prefix.
        cardNewLabel.setToolTipText(vip.getId());
        up.add(cardNewLabel, new LayoutParams(0,-2).setGravity(16).setWeight(3)
                .setScaleMargins(ui,20,0,0,0));
        up.add(ui.newLabel("姓名：" + vip.getName(), font), new LayoutParams(0,-2).setGravity(16).setWeight(3)
                .setScaleMargins(ui,30,0,0,0));
        // The balance is formatted by NumTool.floatStringDel, and the score is shown as the raw
        // long.
        up.add(ui.newLabel("余额：" + NumTool.floatStringDel(vip.getRemain()), font),
                new LayoutParams(0,-2).setGravity(16).setWeight(3).setScaleMargins(ui,0,0,0,0));
        up.add(ui.newLabel("积分：" + vip.getScore(), font),
                new LayoutParams(0,-2).setGravity(16).setWeight(2));
	}

    public VipTitleNewView(UiBuilder ui, Vip vip, TextStyle font) {
        ILineLayout up = ui.newLineLayout();
        up.setWeightCount(10);
        view = up.toJPanel();
        up.setBackGroundColor(-1250066);

        ILabel cardNewLabel = ui.newLabel("卡号：" + vip.getId(), font);
        cardNewLabel.setToolTipText(vip.getId());
        // Every label uses width 0 and weight 3, so the three columns share the row by weight
        // rather than by text length.
        up.add(cardNewLabel, new LayoutParams(0,-2).setGravity(16).setWeight(3)
                .setScaleMargins(ui,20,0,0,0));
        up.add(ui.newLabel("手机号：" + vip.getPhone(), font),
                new LayoutParams(0,-2).setGravity(16).setWeight(3).setScaleMargins(ui,20,0,0,0));
        up.add(ui.newLabel("余额：" + NumTool.floatStringDel(vip.getRemain()), font),
                new LayoutParams(0,-2).setGravity(16).setWeight(3).setScaleMargins(ui,20,0,0,0));
    }

	/**
	 * Returns the same panel built in the constructor on every call.
	 */
	public IView getView() {
		return view;
	}
	
}
