/*
 * Turns a BaseButton view into an image button whose background image follows its enabled, pressed
 * and hover state. Each icon setter, and setEnable, leads into onStateChange. onStateChange picks
 * an image and passes it to setViewBackGround, which calls the overridable onBackGroundImageChange
 * only when the chosen reference differs from the last one. Clicks reach clickListener through
 * doAction, with the view's id logged.
 */
package com.chen.ui;

import com.chen.iui.CImage;
import com.chen.iui.IImageButton;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;

public class ImageButton extends BaseButton implements IImageButton {

	private static final String TAG = "ImageButton";
	private CImage normal;
	private CImage disable;
	private CImage disablePressed;
	private CImage pressed;
	private CImage hoverd;
	private boolean enable = true;

	/**
	 * Last image handed to onBackGroundImageChange; init sets the view directly without recording
	 * it here.
	 */
	private CImage currentBackGround;

	public ImageButton(UiBuilder ui, CImage normal, CImage disable, CImage pressed, CImage hoverd) {
		super(ui);

		this.normal = normal;
		this.pressed = pressed;
		this.disable = disable;
		this.hoverd = hoverd;

		init();
	}

	/**
	 * Called from the constructor, so a subclass override runs before that subclass's own fields
	 * are assigned.
	 */
	protected void init(){
		this.view.setBackImageMode((byte) 1);
		this.view.setBackGroundColor(0x00000000);
		this.view.setBackGroundImage(normal);
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public void setEnable(boolean enable) {
		// Only a real change triggers a new image choice.
		if (this.enable != enable) {
			this.enable = enable;
			onStateChange();
		}
	}
	
	@Override
	public ImageButton setActionCommand(int command) {
		this.view.setId(command);
		return this;
	}

	@Override
	public void setIcons(final CImage normal, CImage disable, final CImage pressed, final CImage hoverd) {
		this.normal = normal;
		this.pressed = pressed;
		this.disable = disable;
		this.hoverd = hoverd;
		onStateChange();
	}

	@Override
	public void setNormalIcon(final CImage normal) {
		this.normal = normal;
		onStateChange();
	}

	@Override
	public void setDisableIcon(final CImage disable) {
		this.disable = disable;
		onStateChange();
	}

	@Override
	public void setPressedIcon(final CImage pressed) {
		this.pressed = pressed;
		onStateChange();
	}

	@Override
	public void setHoverdIcon(final CImage hoverd) {
		this.hoverd = hoverd;
		onStateChange();
	}

	@Override
	protected void onStateChange() {
		// Enabled: pressed, else hovered, else normal. Disabled: disable, or disablePressed while
		// pressed if it is set. Any null choice ends at normal; for example, a disabled button
		// with no disable icon shows normal.
		CImage img = null;
		if (enable) {
			if (mousePressed) {
				img = this.pressed;
			}
			if (img == null) {
				if (mouseEnter) {
					img = this.hoverd;
				}
			}
		} else {
			img = this.disable;
			if (mousePressed && disablePressed != null) {
				img = this.disablePressed;
			}
		}

		if (img == null) {
			img = this.normal;
		}

		setViewBackGround(img);
	}

	private void setViewBackGround(CImage img) {
		if (img != currentBackGround) {
			currentBackGround = img;
			onBackGroundImageChange(img);
		}
	}

	/**
	 * Hook for subclasses that draw the image themselves instead of as the view background.
	 */
	protected void onBackGroundImageChange(CImage img) {
		this.view.setBackGroundImage(img);
	}

	@Override
	public void setId(int id) {
		this.view.setId(id);
	}

	@Override
	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	@Override
	public void add(IView view) {
		this.view.add(view, new LayoutParams(17));
	}

	@Override
	protected void doAction() {
		// Enable is not consulted on this path.
		if (clickListener != null) {
			Log.d(TAG, "点击 @" + view.getId());
			clickListener.onClick(view);
		}
	}

	@Override
	public CImage getNormalIcon() {
		return normal;
	}

	@Override
	public CImage getPressedIcon() {
		return pressed;
	}

	@Override
	public CImage getDisableIcon() {
		return disable;
	}

	@Override
	public CImage getHoverdIcon() {
		return hoverd;
	}

	@Override
	public void setDisablePressedIcon(CImage disablePressed) {
		this.disablePressed = disablePressed;
		onStateChange();
	}

	@Override
	public CImage getDisablePressedIcon() {
		return disablePressed;
	}

}
