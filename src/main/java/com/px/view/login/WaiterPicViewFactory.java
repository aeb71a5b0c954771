/*
 * Creates WaiterPicView instances that all share this factory's two avatar images, loaded once at
 * a 60-scaled square size. Each view calls back into getImageBtn while painting, which returns the
 * selected image when the data's select flag is set and the normal one otherwise.
 */
package com.px.view.login;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.UiBuilder;
import com.px.view.data.WaiterPicData;
import com.px.view.uis.SimpleViewFactory;

public class WaiterPicViewFactory extends SimpleViewFactory<WaiterPicView> {

	private final UiBuilder uiBuilder;
	private final BufferedImage waiterNormalBtn;
	private final BufferedImage waiterSelectBtn;
	
	public WaiterPicViewFactory(UiBuilder ui) {
		super(ui, 88, 111, 0, 0);
		this.uiBuilder = ui;

		final int optionImgWidth = ui.scaleFont(60);
		final int optionImageHeight = ui.scaleFont(60);
		waiterNormalBtn = ui.loadImage("/img/login/user_normal.png", optionImgWidth, optionImageHeight);
		waiterSelectBtn = ui.loadImage("/img/login/user_select.png", optionImgWidth, optionImageHeight);
	}

	@Override
	public WaiterPicView newView(){
		return new WaiterPicView(uiBuilder,this);
	}
	
	public BufferedImage getImageBtn(WaiterPicData waiterPicData) {
		return waiterPicData.isSelect() ? waiterSelectBtn : waiterNormalBtn;
	}
}
