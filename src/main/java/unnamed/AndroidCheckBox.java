/*
 * Wraps a TextView as a check box whose only visual state is the left compound drawable:
 * checkedDrawable, uncheckedDrawable or, once disabled, disabledDrawable. Clicks reach onClick,
 * which flips selected through setChecked. setChecked is the single place that swaps the icon,
 * notifies the optional SelectChangeListener with 1 or 0 and then tells the SelectButtonGroup, and
 * setSelected and performClick both funnel into it. The group and listener are plain fields set
 * after construction. The enabled flag gates clicks but not direct setChecked calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class AndroidCheckBox extends ViewWrap implements View.OnClickListener, CashierScreen {
    public final TextView textView;
    public Drawable checkedDrawable;
    public Drawable uncheckedDrawable;
    public SelectButtonGroup group;
    public boolean selected;
    public boolean enabled = true;
    public SelectChangeListener changeListener = null;
    public Drawable disabledDrawable;

    /**
     * Starts unchecked, so the unchecked icon shows first, and a null IconLabel leaves that side
     * without an icon. Gravity 16 is Android's Gravity.CENTER_VERTICAL.
     */
    public AndroidCheckBox(ViewFactory factory, Context context, IconLabel default_icon, IconLabel icon, Color color) {
        super(factory);
        this.checkedDrawable = this.toDrawable(icon);
        this.uncheckedDrawable = this.toDrawable(default_icon);
        this.textView = new TextView(context);
        this.setCompoundIcon(this.uncheckedDrawable);
        this.textView.setCompoundDrawablePadding(factory.dp2px(2));
        this.textView.setOnClickListener(this);
        this.textView.setGravity(16);
        if (color != null) {
            this.textView.setTextColor(color.getColorValue());
        }

    }

    public final Drawable toDrawable(IconLabel icon) {
        return icon == null ? null : icon.getIcon();
    }

    @Override
    public boolean isChecked() {
        return this.selected;
    }

    @Override
    public void setHint(String hint) {
        this.textView.setText(hint);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.textView.setMaxLines(maxLines);
    }

    @Override
    public void setChecked(boolean show) {
        // Acts only on a real change, so setting the current state again fires neither the
        // listener nor the group. The listener runs before the group, which receives this box.
        if (this.selected != show) {
            this.selected = show;
            this.setCompoundIcon(this.selected ? this.checkedDrawable : this.uncheckedDrawable);
            if (this.changeListener != null) {
                this.changeListener.onSelectChange(this.getId(), this.selected ? 1 : 0);
            }

            if (this.group != null) {
                this.group.onSelectChange(this);
            }
        }

    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void onClick(View v) {
        if (this.enabled) {
            // inside a group a selected box cannot be unselected by clicking
            if (this.group == null || !this.selected) {
                AppLog.debugFormat("AndroidCheckBox", "点击 %s %s", new Object[]{this.textView.getText(), this.selected});
                this.setChecked(!this.selected);
            }
        }
    }

    @Override
    public void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    @Override
    public void setSelected(boolean selected) {
        this.setChecked(selected);
    }

    @Override
    public String toString() {
        return "AndroidCheckBox{" + this.textView.getText() + " " + this.isChecked() + "}";
    }

    @Override
    public void setTextColor(Color innerX) {
        if (innerX != null) {
            this.textView.setTextColor(innerX.getColorValue());
        }

    }

    @Override
    public void setDisabledIcon(IconLabel receipt) {
        this.disabledDrawable = this.toDrawable(receipt);
    }

    @Override
    public void setCheckedIcon(IconLabel receipt) {
        this.checkedDrawable = this.toDrawable(receipt);
        // While disabled or unchecked, the new checked icon is only stored and appears the next
        // time setChecked switches the box to checked.
        if (this.enabled && this.selected) {
            this.setCompoundIcon(this.checkedDrawable);
        }

    }

    @Override
    public View getRootView() {
        return this.textView;
    }

    @Override
    public String getText() {
        return this.textView.getText().toString();
    }

    @Override
    public void setSelectChangeListener(SelectChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void setSelected2(boolean b) {
        // This sets the enabled flag. Disabling shows disabledDrawable if one was set, while
        // re-enabling leaves the current icon until setChecked or an icon setter replaces it.
        this.enabled = b;
        if (!this.enabled && this.disabledDrawable != null) {
            this.setCompoundIcon(this.disabledDrawable);
        }

    }

    @Override
    public final void setFont(TextStyle ts) {
        applyTextStyle(this.textView, ts);
    }

    @Override
    public void setUncheckedIcon(IconLabel receipt) {
        this.uncheckedDrawable = this.toDrawable(receipt);
        if (this.enabled && !this.selected) {
            this.setCompoundIcon(this.uncheckedDrawable);
        }

    }

    @Override
    public View2 getButtonView() {
        return this;
    }

    @Override
    public void performClick() {
        // Passes a null view, which onClick never reads, so the call goes through the same enabled
        // and group checks as a tap before the base performClick runs.
        this.onClick((View)null);
        super.performClick();
    }

    public final void setCompoundIcon(Drawable icon) {
        // Sets only the left drawable and clears top, right and bottom. setCompoundDrawables uses
        // the bounds already set on the drawable rather than its intrinsic size.
        this.textView.setCompoundDrawables(icon, (Drawable)null, (Drawable)null, (Drawable)null);
    }
}
