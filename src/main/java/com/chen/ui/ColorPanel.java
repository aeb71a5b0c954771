/*
 * Turns a BaseButton view holding a label into a text button whose background and text colours
 * come from normal, hovered and pressed colour pairs. onStateChange picks a pair from the
 * inherited mousePressed and mouseEnter flags and applies it through two setters that skip
 * repeated colours. Each colour setter calls onStateChange, so a change shows at once. The press
 * and release handlers also write the pressed and normal colours directly. Clicks arrive through
 * onClick or doAction, which share one 500 ms debounce timestamp before calling clickListener, and
 * setEnable blocks onClick and the press handlers and greys the background.
 */
package com.chen.ui;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.util.Log;
import com.chen.util.TimeTool;

public class ColorPanel extends BaseButton {

    private static final String TAG = "ColorPanel";

    /**
     * Background used while disabled, in place of normal.
     */
    private static final Color DISABLE_COLOR = new Color(0xFF7F7E8A);

    /**
     * Last colour passed to setViewBackGroundColor, compared by reference to skip repeated view
     * updates; the press and release handlers do not update it.
     */
    private Color currentColor;
    private Color currentTextColor;
    /**
     * Time of the last accepted click, shared by onClick and doAction; starting at 0 lets the
     * first click through.
     */
    private long clickTimeStamp = 0;
    private boolean enable = true;

    private Color normal;
    private Color hoverd;
    private Color pressed;
    private Color textNormal;
    private Color textHoverd;
    private Color textPressed;

    private final ILabel label;

    public ColorPanel(UiBuilder ui, String text, TextStyle textFont, Color normal, Color pressed, Color textNormal, Color textPressed) {
        super(ui);
        this.normal = normal;
        // There are no hover colours at start, so hovering shows the normal pair until setHoverd
        // or setTextHoverd is called.
        this.hoverd = null;
        this.pressed = pressed;
        this.textNormal = textNormal;
        this.textHoverd = null;
        this.textPressed = textPressed;
        this.label = ui.newLabel(text, textFont);
        this.view.add(label, new LayoutParams(17));
        this.setViewBackGroundColor((normal));
        this.setLabelForeGround(textNormal);
    }


    @Override
    protected void onStateChange() {
        Color bkColor;
        Color textColor;
        // Pressed wins, then hover, then normal, and a null pressed colour falls through: while
        // held and hovered, with pressed null and hoverd set, the background is hoverd.
        if (mousePressed) {
            bkColor = pressed;
            textColor = textPressed;
        } else {
            bkColor = null;
            textColor = null;
        }

        if (bkColor == null) {
            if (mouseEnter && hoverd != null) {
                bkColor = hoverd;
            } else {
                bkColor = normal;
            }
        }
        if (textColor == null) {
            if (mouseEnter && textHoverd != null) {
                textColor = textHoverd;
            } else {
                textColor = textNormal;
            }
        }

        setViewBackGroundColor(bkColor);
        setLabelForeGround(textColor);
    }

    public void setText(String name) {
        this.label.setText(name);
    }

    public Color getNormal() {
        return normal;
    }

    public void setNormal(Color normal) {
        this.normal = normal;
        onStateChange();
    }

    public Color getPressed() {
        return pressed;
    }

    public void setPressed(Color pressed) {
        this.pressed = pressed;
        onStateChange();
    }

    public Color getTextNormal() {
        return textNormal;
    }

    public void setTextNormal(Color textNormal) {
        this.textNormal = textNormal;
        onStateChange();
    }

    public Color getTextPressed() {
        return textPressed;
    }

    public void setTextPressed(Color textPressed) {
        this.textPressed = textPressed;
        onStateChange();
    }

    public Color getHoverd() {
        return hoverd;
    }

    public void setHoverd(Color hoverd) {
        this.hoverd = hoverd;
        onStateChange();
    }

    public Color getTextHoverd() {
        return textHoverd;
    }

    public void setTextHoverd(Color textHoverd) {
        this.textHoverd = textHoverd;
        onStateChange();
    }

    private void setViewBackGroundColor(Color color) {
        // The comparison is by reference, so an equal but distinct Color object still updates the
        // view; a null colour is recorded but leaves the view's background as it was.
        if (color != currentColor) {
            currentColor = color;
            if (color != null) {
                this.view.setBackGroundColor(color.getColorValue());
            }
        }
    }


    private void setLabelForeGround(Color textColor) {
        if (textColor != currentTextColor) {
            currentTextColor = textColor;
            if (textColor != null) {
                this.label.setForeGround(textColor);
            }
        }
    }
    
	public IView setId(int id) {
		this.view.setId(id);
		return getIView();
	}


    @Override
    protected void doAction() {
        if (clickListener != null) {
            long nowTime = TimeTool.currentTimeMillis();
            // ignore clicks within 500 ms of the previous one
            synchronized (this) {
                if (nowTime - this.clickTimeStamp < 500) {
                    return;
                }
                // Ignored clicks do not move the timestamp: with clicks at 1000, 1300 and 1600 ms,
                // the second is dropped (300 < 500) and the third fires (600 since 1000).
                this.clickTimeStamp = nowTime;
            }
            Log.d(TAG, "点击 " + this.label.getText());
            clickListener.onClick(view);
        }
    }

    @Override
    public void onClick(CMouseEvent event) {
        // Same debounce as doAction, and also guarded by enable.
        if (enable && clickListener != null) {
            long nowTime = TimeTool.currentTimeMillis();
            synchronized (this) {
                if (nowTime - this.clickTimeStamp < 500) {
                    return;
                }
                this.clickTimeStamp = nowTime;
            }
            Log.d(TAG, "点击 " + this.label.getText());
            clickListener.onClick(view);
        }
    }

    @Override
    public void onPresed(CMouseEvent event) {
        if (enable) {
            // Only button 1 changes colours, and each colour is skipped when its pressed value is
            // null.
            if (event.getButton() == 1) {
                if (this.pressed != null) {
                	view.setBackGroundColor(pressed.getColorValue());
				}
                if (this.textPressed != null) {
                	label.setForeground(this.textPressed);
				}
            }
        }
    }

    @Override
    public void onReleased(CMouseEvent event) {
        if (enable) {
            if (event.getButton() == 1) {
                if (this.pressed != null) {
                	// Restores normal only when a pressed colour exists, mirroring the check in
                	// onPresed.
                	view.setBackGroundColor(normal.getColorValue());
				}
                if (this.textPressed != null) {
                	label.setForeground(this.textNormal);
				}
            }
        }
    }
    

    /**
     * Empty override, so this class does no colour work of its own when the pointer enters or
     * leaves.
     */
    @Override
    public void mouseEntered(CMouseEvent event) {
    }


    @Override
    public void mouseExited(CMouseEvent event) {

    }

    public void setFont(TextStyle font) {
        label.setFont(font);
    }


	public TextStyle getFont() {
		return label.getFont();
	}
	
	public ILabel getLabel() {
		return label;
	}
	
	public void setEnable(boolean enable){
		this.enable = enable;
		// Re-enabling resets the background to normal whatever the press or hover state, and
		// leaves the text colour as it is.
		view.setCursor(enable ? 12 : 0);
		view.setBackGroundColor(enable ? this.normal.getColorValue() : DISABLE_COLOR.getColorValue());
	}

}
