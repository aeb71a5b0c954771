/*
 * Labelled clickable panel whose background and label text colour follow its pressed and hovered
 * state. Normal, hover and pressed values are stored per state, and each setter calls
 * onStateChanged. That method picks the pair for the current state and applies it through
 * applyColor and setBorder, which skip a value equal by reference to the current one. Clicks and
 * activations reach the owner at most once per 500 ms, sharing one timestamp. Press and release
 * events, and setEnabled, write colours straight to the view.
 */
package unnamed;

public class ColorPanel extends AbstractWidget {
	public final ControllerView label;
	public static final Color defaultColor = new Color(-8421750);
	public Color normalColor;
	public Color hoverColor;
	public Color pressedColor;
	public Color normalBorder;
	public Color hoverBorder;
	public Color pressedBorder;
	/**
	 * These record the last values applied through applyColor and setBorder. The direct writes in
	 * onPresed, onReleased and setEnabled leave them unchanged, so they can differ from what is on
	 * screen.
	 */
	public Color currentColor;
	public Color currentBorder;
	/**
	 * Shared by onActivate and onClick, and read and written only under this object's lock.
	 */
	public long lastClickTime = 0L;
	public boolean enabled = true;

	public ColorPanel(ViewFactory uiFactory, String text, TextStyle textStyle, Color normalColor, Color pressedColor, Color normalBorder, Color pressedBorder) {
		super(uiFactory);
		this.normalColor = normalColor;
		this.hoverColor = null;
		this.pressedColor = pressedColor;
		this.normalBorder = normalBorder;
		this.hoverBorder = null;
		this.pressedBorder = pressedBorder;
		this.label = uiFactory.createLabel(text, textStyle);
		this.view.insertChild(this.label, new LayoutParams(17));
		this.applyColor(normalColor);
		this.setBorder(normalBorder);
	}

	public View2 getViewAt(int rowIndex) {
		// Sets the view id first, so the returned view carries it.
		this.view.setId(rowIndex);
		return this.getIView();
	}

	public void setText(String text) {
		this.label.setText(text);
	}

	public void setHoverColor(Color color) {
		this.hoverColor = color;
		this.onStateChanged();
	}

	public final void setBorder(Color border) {
		// The "border" is the label's text colour (the older ColorPanel's text colours). Compared by
		// reference; a null one is recorded but not applied, so the label keeps the colour it had.
		if (border != this.currentBorder) {
			this.currentBorder = border;
			if (border != null) {
				this.label.setTextColor(border);
			}
		}

	}

	public void setNormalColor(Color color) {
		this.normalColor = color;
		this.onStateChanged();
	}

	public void setPressedColor(Color color) {
		this.pressedColor = color;
		this.onStateChanged();
	}

	public void setHoverBorder(Color border) {
		this.hoverBorder = border;
		this.onStateChanged();
	}

	public void setNormalBorder(Color border) {
		this.normalBorder = border;
		this.onStateChanged();
	}

	public void setPressedBorder(Color border) {
		this.pressedBorder = border;
		this.onStateChanged();
	}

	public final void applyColor(Color color) {
		if (color != this.currentColor) {
			this.currentColor = color;
			// A null is remembered as current, but the existing background stays in place.
			if (color != null) {
				this.view.setBackgroundColor(color);
			}
		}
	}

	@Override
	public void onActivate() {
		// Forwards only when an owner is set; unlike onClick, it does not consult enabled.
		if (super.owner != null) {
			long now = Clock.now();
			// ignore clicks that follow the previous one within 500 ms
			synchronized(this) {
				if (now - this.lastClickTime < 500L) {
					return;
				}

				this.lastClickTime = now;
			}
			AppLog.debug("ColorPanel", "点击 " + label.getText());
			super.owner.onClick(this.view);
		}
	}

	@Override
	public void onStateChanged() {
		// Pressed state uses the pressed pair. Any null in that pair, or a state that is not
		// pressed, falls back to the hover value when hovered and then to the normal one. For
		// example, pressed and hovered with pressedColor null and hoverColor set gives hoverColor.
		Color color = null;
		Color border;
		if (super.pressed) {
			color = this.pressedColor;
			border = this.pressedBorder;
		} else {
			border = null;
		}

		if (color == null)
			if (super.hovered) {
				if ((color = this.hoverColor) == null) {
					color = this.normalColor;
				}
			} else {
				color = this.normalColor;
			}

		if (border == null)
			if (super.hovered) {
				if ((border = this.hoverBorder) == null) {
					border = this.normalBorder;
				}
			} else {
				border = this.normalBorder;
			}

		this.applyColor(color);
		this.setBorder(border);
	}

	@Override
	public void onClick(ViewHolderInfo viewHolderInfo) {
		if (this.enabled && super.owner != null) {
			long now = Clock.now();
			synchronized(this) {
				if (now - this.lastClickTime < 500L) {
					return;
				}

				this.lastClickTime = now;
			}
			AppLog.debug("ColorPanel", "点击 " + label.getText());
			super.owner.onClick(this.view);
		}
	}

	@Override
	public void onPresed(ViewHolderInfo viewHolderInfo) {
		// Only events with row index 1 change colours, and only the pressed values that are set
		// are applied.
		if (this.enabled && viewHolderInfo.getRowIndex() == 1) {
			if (this.pressedColor != null) {
				this.view.setBackgroundColor(this.pressedColor);
			}

			if (this.pressedBorder != null) {
				this.label.setTextColor(this.pressedBorder);
			}

		}
	}

	@Override
	public void onReleased(ViewHolderInfo viewHolderInfo) {
		if (this.enabled && viewHolderInfo.getRowIndex() == 1) {
			// Restores the normal value only for the parts the press changed, because each is
			// guarded by the same null check as in onPresed.
			if (this.pressedColor != null) {
				this.view.setBackgroundColor(this.normalColor);
			}

			if (this.pressedBorder != null) {
				this.label.setTextColor(this.normalBorder);
			}

		}
	}

	@Override
	public void mouseEntered(ViewHolderInfo viewHolderInfo) {
	}

	@Override
	public void mouseExited(ViewHolderInfo viewHolderInfo) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// A disabled panel gets the fixed defaultColor background; enabling it again restores
		// normalColor.
		int flags = enabled ? 12 : 0;
		Color color = enabled ? this.normalColor : defaultColor;
		this.view.setOrder(flags);
		this.view.setBackgroundColor(color);
	}

	public void setFont(TextStyle textStyle) {
		this.label.setFont(textStyle);
	}
}
