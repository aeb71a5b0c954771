/*
 * Renders one payment-method tile: the name label on a grey background, an image badge for the
 * default method, and a border that marks the set view's current method.
 */
package com.px.more.view.payset;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.more.view.payset.data.PayMethodInfo;

/**
 * 显示支付方式信息的View
 * */
public class PayMethodInfoView implements ViewItem<PayMethodInfo> {
	private static final String TAG = "PayMethodInfoView";

	private final PayMethodSetView payMethodSetView;

	private PayMethodInfo data;

	private final UiBuilder ui;
	
	private final IFrameLayout layout;

	private ILabel label;

	private final IImageButton defalutLogo;

	public PayMethodInfoView(UiBuilder ui,TextStyle font,PayMethodSetView payMethodSetView) {
		this.payMethodSetView = payMethodSetView;
		this.ui = ui;
		this.layout = ui.newFrameLayout();
		this.label = ui.newLabel("", font);
		layout.add(label, new LayoutParams(-1,-2).setScaleMargins(ui, 5, 0, 5, 0).setGravity(16));
		label.setHorizontalAlignment(0);
		// 手形光标
		layout.setCursor(12);
		int selectImgSize = ui.scaleFont(28);
		// The badge is a scaled 28 in both width and height, and bindViewData shows it only for
		// the method whose id matches the default id.
		defalutLogo = ui.newImageButton("/img/more/payset/default_logo.png", "", "");
		layout.add(defalutLogo, new LayoutParams(selectImgSize,selectImgSize).setGravity(48).setGravity(5));
	}

	@Override
	public void bindViewData(PayMethodInfo viewData) {
		this.data = viewData;
		label.setText(viewData.getPayMethodName());
		layout.setBackGroundColor(0xffc2c2c2);
		if(payMethodSetView.getDefaultId() == viewData.getId()) {
			defalutLogo.setVisibility(0);
		} else {
			defalutLogo.setVisibility(4);
		}
		// Both branches set a border of the same scaled width, using the highlight colour for the
		// current method and transparent otherwise, so a change of selection alters only the
		// colour and not the border size. A null current info leaves every tile unhighlighted.
		if(payMethodSetView.getCurrentInfo()!=null&&payMethodSetView.getCurrentInfo().getId() == data.getId()) {
			layout.addBorder(new Color(0xffed8d03), ui.scaleBorder(4));
		} else {
			layout.addBorder(Color.TRANSPARENT, ui.scaleBorder(4));
		}
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public PayMethodInfo getViewData() {
		return this.data;
	}
}
