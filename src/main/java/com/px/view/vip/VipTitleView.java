/*
 * Builds a member title bar with a user icon, card number, phone and balance, and provides static
 * helpers for form rows. The instance part lays its labels out once in the constructor and getView
 * returns the panel. The helpers each build one row: a fixed-width label column whose text is
 * pushed to the right by a weighted empty spacer, optionally with a red asterisk, followed by
 * zero, one or two input views that share the remaining width by weight.
 */
package com.px.view.vip;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.vip.Vip;

public class VipTitleView {
	private static final String TAG = "VipTitleView";

	private final IView view;

	public VipTitleView(UiBuilder ui, Vip vip, int height, TextStyle font) {
	    // Delegates with smallFree false, so the balance is shown as a single plain number.
	    this(ui,vip,height,font,false);
    }

	public VipTitleView(UiBuilder ui, Vip vip, int height, TextStyle font, boolean smallFree) {
		ILineLayout up = ui.newLineLayout();
		view = up.toJPanel();
		up.setBackGroundColor(-1250066);
        // The icon is a square with sides of height.
        up.add(ui.newLayoutLabel("/img/login/user_ico.png").toJPanel(), new LayoutParams(height, height));
        // This one LayoutParams object is reused for both the card and the phone label, so they
        // get equal weight.
        LayoutParams lp = new LayoutParams(0,-2).setGravity(16).setWeight(1);
        // When getVipState returns 2, the card number is left blank and only the prefix is shown.
        up.add(ui.newLabel("卡号：" + (2 == vip.getVipState() ? "" : vip.getId()), font), lp);
        up.add(ui.newLabel("手机号：" + vip.getPhone(), font), lp);
        String money = null;
        // Splits the balance into the part without gifts and the rest. For example, remain 150
        // with remainNoGift 100 gives "￥" + formatted 100 + "+" + formatted 50.
        if (smallFree) {
            double remainNoGift = vip.getRemainNoGift();
            money = "￥" + NumTool.floatStringDel(remainNoGift) + "+" + NumTool.floatStringDel(vip.getRemain() - remainNoGift);
        } else {
            money = NumTool.floatStringDel(vip.getRemain());
        }
        up.add(ui.newLabel("余额：" + money, font), new LayoutParams(16)
                .setScaleMargins(ui,0,0,20,0));
	}

	public IView getView() {
		return view;
	}

    /**
     * The row gives the label labelWidth and a scaled right margin of margin, then lets input fill
     * the rest by weight 1. The caller adds the returned row to its own layout.
     */
    public static ILayout newInputLine(UiBuilder ui, TextStyle font,String label, boolean need, int labelWidth, int margin, IView input){
        ILayout line = ui.newLineLayout();
        ILabel textLabel = ui.newLabel(label, font);
        ILineLayout left = ui.newLineLayout();
        // This weighted empty frame takes up the spare width, so the asterisk and text sit at the
        // right edge of the label column.
        left.add(ui.newFrameLayout(),new LayoutParams(0,1).setWeight(1));
        if (need){
            ILabel needLabel = ui.newLabel("*", font);
            needLabel.setForeground(Color.RED);
            // The asterisk is added before the text, so it appears to the left of the label when
            // need is true.
            left.add(needLabel);
        }
        left.add(textLabel);
        line.add(left, new LayoutParams(labelWidth, -2).setGravity(16).setScaleMargins(ui, 0, 0, margin, 0));
        line.add(input, new LayoutParams(0,-1).setWeight(1));
        return line;
    }
    /**
     * Same label column as the overload above, but no input is added, so the caller must append
     * its own view to the returned row.
     */
    public static ILayout newInputLine(UiBuilder ui, TextStyle font,String label, boolean need, int labelWidth, int margin){
        ILayout line = ui.newLineLayout();
        ILabel textLabel = ui.newLabel(label, font);
        ILineLayout left = ui.newLineLayout();
        left.add(ui.newFrameLayout(),new LayoutParams(0,1).setWeight(1));
        if (need){
            ILabel needLabel = ui.newLabel("*", font);
            needLabel.setForeground(Color.RED);
            left.add(needLabel);
        }
        left.add(textLabel);
        line.add(left, new LayoutParams(labelWidth, -2).setGravity(16).setScaleMargins(ui, 0, 0, margin, 0));
        return line;
    }
    /**
     * Two label and input pairs on one row with no asterisk. Both labels use the same labelWidth
     * and margin, and both inputs have weight 1, so they split the spare width equally.
     */
    public static ILayout newDepositInputLine(UiBuilder ui, TextStyle font, String label, String label2, int labelWidth,
                                              int margin, IView input, IView input2){
        ILayout line = ui.newLineLayout();
        ILabel textLabel = ui.newLabel(label, font);
        ILineLayout left = ui.newLineLayout();
        left.add(ui.newFrameLayout(),new LayoutParams(0,1).setWeight(1));
        left.add(textLabel);

        ILabel textLabel2 = ui.newLabel(label2, font);
        ILineLayout left2 = ui.newLineLayout();
        left2.add(ui.newFrameLayout(),new LayoutParams(0,1).setWeight(1));
        left2.add(textLabel2);
        line.add(left, new LayoutParams(labelWidth, -2).setGravity(16).setScaleMargins(ui, 0, 0, margin, 0));
        line.add(input, new LayoutParams(0,-1).setWeight(1));
        line.add(left2, new LayoutParams(labelWidth, -2).setGravity(16).setScaleMargins(ui, 0, 0, margin, 0));
        line.add(input2, new LayoutParams(0,-1).setWeight(1));
        return line;
    }
}
