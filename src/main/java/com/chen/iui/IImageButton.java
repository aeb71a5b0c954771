/*
 * A clickable button drawn from CImage icons, one per state: normal, pressed, hovered, disabled
 * and disabled-pressed. It also has an id, visibility, enabling and added child views.
 */
package com.chen.iui;

import com.chen.iui.listener.ClickListener;
import com.chen.ui.ImageButton;

public interface IImageButton extends IViewGetter {

	public IView getView();

	public void setId(int id);

	public void setOnClickListener(ClickListener listener);

	public void setVisibility(int visible);

	void setNormalIcon(CImage icon);

	void setPressedIcon(CImage icon);

	void setHoverdIcon(CImage icon);

	void setDisableIcon(CImage icon);

	void setDisablePressedIcon(CImage icon);

	CImage getNormalIcon();

	CImage getPressedIcon();

	CImage getHoverdIcon();

	CImage getDisableIcon();

	CImage getDisablePressedIcon();

	/**
	 * Takes four icons; disabled-pressed is not among its parameters.
	 */
	void setIcons(CImage nomal, CImage press, CImage hot, CImage disable);

	boolean isEnable();

	void setEnable(boolean b);

	void setPressAction(boolean b);

	ImageButton setActionCommand(int OPEN);

	void add(IView v);
}
