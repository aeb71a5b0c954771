/*
 * Shows a check box as a TextView whose left compound drawable switches between a checked, a
 * normal and an optional disabled image. Clicks on the label go to onClick, which calls
 * setChecked. setChecked swaps the icon, then tells the SelectChangeListener, then tells the
 * SelectButtonGroup. When a group is set, a click can only check the box, never uncheck it, so
 * unchecking in a group has to come from setChecked or setSelected. The enable flag blocks clicks
 * and decides whether the disabled icon is shown.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ICheckBox;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.swing.Icon;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;

public class AndroidCheckBox extends ViewWrap implements View.OnClickListener, ICheckBox {
    private static final String TAG = "AndroidCheckBox";

    /**
     * Starts false, which is why the constructor shows normalImg.
     */
    private boolean checked;
    private boolean enable = true;
    private Drawable checkedImg;
    private Drawable normalImg;
    private Drawable disableImg;
    private SelectButtonGroup group;
    private SelectChangeListener selectChangeListener = null;
    /**
     * The only Android view of this wrapper; getContainerView returns it, and it carries both the
     * text and the icon.
     */
    private final TextView label;

    public AndroidCheckBox(UiBuilder uiBuilder, Context context, Icon normal, Icon checked, Color color) {
        super(uiBuilder);
        this.checkedImg = getDrawable(checked);
        this.normalImg = getDrawable(normal);
        this.label = new TextView(context);
        setIcon(normalImg);
        // The gap between the icon and the text is scaled through uiBuilder.scaleFont(2).
        label.setCompoundDrawablePadding(uiBuilder.scaleFont(2));
        label.setOnClickListener(this);
        label.setGravity(Gravity.CENTER_VERTICAL);
        if (color != null) {
            label.setTextColor(color.getColorValue());
        }
    }

    private Drawable getDrawable(Icon icon) {
        return icon == null ? null : icon.getDrawable();
    }

    @Override
    public void setForeGround(Color color) {
        if (color != null) {
            label.setTextColor(color.getColorValue());
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Nothing happens when the state is unchanged, so repeated calls fire no listener or group
        // callback.
        if (this.checked != checked) {
            this.checked = checked;
            setIcon(checked ? checkedImg : normalImg);
            if (selectChangeListener != null) {
                // The listener receives 1 for checked and 0 for unchecked, and it is notified
                // before the group.
                selectChangeListener.onSelectChange(getId(), this.checked ? 1 : 0);
            }
            if (group != null) {
                group.onSelectChange(this);
            }
        }
    }

    @Override
    public View getContainerView() {
        return label;
    }

    @Override
    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void onClick(View v) {
        // A disabled box ignores clicks. Inside a group, a checked box also ignores clicks. For
        // example, with group set and checked true, the click is dropped, so a grouped box cannot
        // be cleared by tapping it.
        if (enable && (group == null || !checked)) {
            Log.d(TAG, "点击 %s %s", label.getText(), checked);
            setChecked(!checked);
        }
    }

    @Override
    public String getText() {
        return label.getText().toString();
    }

    @Override
    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    @Override
    public SelectChangeListener getSelectChangeListener() {
        return selectChangeListener;
    }

    @Override
    public void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    @Override
    public void setSelected(boolean select) {
        // Routes through setChecked so that the icon, the listener and the group all update the
        // same way as on a click.
        setChecked(select);
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public IView getButtonView() {
        return this;
    }

    @Override
    public final void setFont(TextStyle font) {
        setFont(label, font);
    }

    @Override
    public String toString() {
        return "AndroidCheckBox{" +
                label.getText() + " " + isChecked() +
                '}';
    }

    @Override
    public void setCheckedImg(Icon checkedImg) {
        // The new image is shown right away only if the box is enabled and checked; otherwise it
        // is stored until the next icon swap.
        this.checkedImg = getDrawable(checkedImg);
        if (enable && checked) {
            setIcon(this.checkedImg);
        }
    }

    @Override
    public void setNormalImg(Icon normalImg) {
        // Shown immediately only while the box is enabled and unchecked.
        this.normalImg = getDrawable(normalImg);
        if (enable && !checked) {
            setIcon(this.normalImg);
        }
    }

    @Override
    public void setDisableImg(Icon disableImg) {
        // Only stored here; it becomes visible at the next setEnable(false).
        this.disableImg = getDrawable(disableImg);
    }

    private void setIcon(Drawable icon) {
        // Puts the icon on the left and clears the other three sides; the drawable is drawn with
        // whatever bounds it already has.
        label.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
        // Without a disable image the current icon stays. Re-enabling restores the checked or
        // normal icon. setChecked still swaps icons while disabled.
        if (!enable && disableImg != null) {
            setIcon(disableImg);
        } else if (enable) {
            setIcon(checked ? checkedImg : normalImg);
        }
    }
}
