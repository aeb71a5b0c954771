/*
 * Wraps a TextView as a selectable box whose left compound drawable shows its state: the unchecked
 * icon, the checked icon, or a disabled icon. Clicks on the text view go through onClick into
 * setChecked, which swaps the icon and then notifies an optional listener and an optional button
 * group. The clickable flag both gates clicks and decides whether the icon setters may redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Check box drawn as a TextView with the state icon on its left. setChecked is the real state
 * setter, and isChecked, isSelected and setSelected all go through checked.
 */
public class AndroidCheckBox2 extends ViewWrap implements View.OnClickListener, CashierScreen {
    public Drawable checkedDrawable;
    public boolean checked;
    public final TextView textView;
    public boolean clickable = true;
    public SelectChangeListener selectListener = null;
    public SelectButtonGroup group;
    public Drawable uncheckedDrawable;
    public Drawable drawableBackup;

    /**
     * lb supplies the unchecked icon and rb the checked one; the box starts unchecked, so the
     * unchecked icon is drawn first.
     */
    public AndroidCheckBox2(ViewFactory parent, Context context, IconLabel lb, IconLabel rb, Color color) {
        super(parent);
        checkedDrawable = loadDrawable(rb);
        uncheckedDrawable = loadDrawable(lb);
        textView = new TextView(context);
        applyDrawable(uncheckedDrawable);
        textView.setCompoundDrawablePadding(parent.getDimension(2));
        textView.setOnClickListener(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (color != null) textView.setTextColor(color.getColorValue());
    }

    public final Drawable loadDrawable(IconLabel icon) {
        if (icon == null) return null;
        return icon.getIcon();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setChecked(final boolean b) {
        // The box acts only on a real change, so the listener and group hear once per transition;
        // setting the same value again does nothing.
        if (checked != b) {
            checked = b;
            Drawable drawable = checked ? checkedDrawable : uncheckedDrawable;
            applyDrawable(drawable);
            final SelectChangeListener listener = selectListener;
            // The listener receives the view id and 1 for checked or 0 for unchecked, after the
            // new icon is already drawn.
            if (listener != null) listener.onSelectChange(getId(), checked ? 1 : 0);
            final SelectButtonGroup group1 = group;
            // The group is told last, so anything it reads from this box already reflects the new
            // state.
            if (group1 != null) group1.onSelectChange(this);
        }
    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // A click only ever sets the box to checked; unchecking has to come through setChecked or
        // setSelected.
        if (clickable) {
            AppLog.debugFormat("AndroidCheckBox", "点击 %s %s", textView.getText(), checked);
            setChecked(true);
        }
    }

    @Override
    public void setGroup(SelectButtonGroup group1) {
        group = group1;
    }

    @Override
    public void setSelected(boolean selected) {
        setChecked(selected);
    }

    @Override
    public String toString() {
        return "AndroidRadioBox{" + textView.getText() + " " + isChecked() + "}";
    }

    @Override
    public void setTextColor(final Color color) {
        if (color != null) textView.setTextColor(color.getColorValue());
    }

    @Override
    public void setDisabledIcon(IconLabel icon) {
        drawableBackup = loadDrawable(icon);
    }

    @Override
    public void setCheckedIcon(IconLabel icon) {
        checkedDrawable = loadDrawable(icon);
        // While the box is disabled the disabled icon stays in place, so the new checked icon is
        // stored but drawn only if the box is enabled and checked.
        if (clickable && checked) applyDrawable(checkedDrawable);
    }

    public final void applyDrawable(Drawable drawable) {
        // setCompoundDrawables draws the drawable with the bounds it already has, and the top,
        // right and bottom slots are cleared.
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public View getRootView() {
        return textView;
    }

    @Override
    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void setSelectChangeListener(SelectChangeListener listener) {
        selectListener = listener;
    }

    @Override
    public void setSelected2(boolean b) {
        // clickable doubles as the enabled flag: false blocks onClick and keeps setCheckedIcon and
        // setUncheckedIcon from drawing over the disabled icon.
        clickable = b;
        if (!b && (drawableBackup != null)) applyDrawable(drawableBackup);
    }

    @Override
    public final void setFont(TextStyle ts) {
        ViewWrap.applyTextStyle(textView, ts);
    }

    @Override
    public void setUncheckedIcon(IconLabel rb) {
        uncheckedDrawable = loadDrawable(rb);
        if (clickable && !checked) applyDrawable(uncheckedDrawable);
    }

    @Override
    public void performClick() {
        // The click goes through onClick so the clickable check applies; the null view passed
        // there is never read.
        onClick(null);
        super.performClick();
    }

    @Override
    public View2 getButtonView() {
        return this;
    }
}
