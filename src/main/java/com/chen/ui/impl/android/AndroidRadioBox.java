/*
 * Wraps an Android TextView as a radio-style check button whose left compound drawable shows the
 * normal, checked or disabled image, and a click on the label checks it. Every state change goes
 * through setChecked, which swaps the image and then notifies the select listener and then the
 * group, in that order. setSelected and isSelected are aliases for the same checked flag, and
 * setFont and setForeGround act on the same label.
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

public class AndroidRadioBox extends ViewWrap implements View.OnClickListener, ICheckBox {
    private final static String TAG = "AndroidCheckBox" ;

    /**
     * The only Android view of this widget; getContainerView returns it, so it is what parent
     * layouts hold and what receives clicks.
     */
    private final TextView label ;
    private boolean checked ;
    private boolean enable = true ;
    private SelectChangeListener selectChangeListener = null ;
    private SelectButtonGroup group ;

    /**
     * Drawables are resolved from Icons when set; a null Icon becomes a null drawable, which
     * leaves no image.
     */
    private Drawable checkedImg ;
    private Drawable normalImg ;
    private Drawable disableImg ;

    public AndroidRadioBox(UiBuilder mUiBuilder, Context context, Icon normalIcon,
			Icon checkedIcon, Color color){
        super(mUiBuilder) ;
        
        checkedImg = getDrawable(checkedIcon);
        normalImg = getDrawable(normalIcon);
        
        label = new TextView(context);
        // A new box is unchecked, so it starts with the normal image.
        setIcon(normalImg) ;
        // Gap between image and text, taken from the builder's font scaling of 2 so it grows with
        // the text size.
        label.setCompoundDrawablePadding(mUiBuilder.scaleFont(2));
        label.setOnClickListener(this);
        label.setGravity(Gravity.CENTER_VERTICAL);
        if(color != null){
        	label.setTextColor(color.getColorValue()) ;
        }
	}
	
	private Drawable getDrawable(Icon icon){
		return icon == null ? null : icon.getDrawable();
	}

	@Override
	public void setForeGround(Color c) {
		if( c != null)
			label.setTextColor(c.getColorValue());
	}

	public boolean isChecked() {
		return checked ;
	}

	/**
	 * Does nothing when the state is unchanged, so repeated calls fire no events; on a change the
	 * listener gets this id with 1 for checked or 0 for unchecked, e.g. setChecked(true) on an
	 * unchecked box sends (id, 1).
	 */
	public void setChecked(boolean b){
        if(checked != b){
            checked = b ;
            setIcon(checked ? checkedImg : normalImg) ;
            if( selectChangeListener != null)
                selectChangeListener.onSelectChange(getId(), checked ? 1 : 0);
            if( group != null)
                group.onSelectChange(this);
        }
		
	}

    @Override
    public View getContainerView() {
        return label;
    }
	
	public void setText(String s) {
		label.setText(s) ;

	}

	@Override
	public void onClick(View v) {
		// A click only ever asks for checked; on a box that is already checked setChecked(true) is
		// a no-op, so a click never unchecks it by itself.
		if( enable){
			Log.d(TAG, "点击 %s %s", label.getText(), checked);
            setChecked(true);
        }
	}

	public String getText() {
		return label.getText().toString();
	}

	@Override
	public void setSelectChangeListener(SelectChangeListener l) {
		selectChangeListener = l ;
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
    public void setSelected(boolean selected) {
        setChecked(selected);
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
		setFont(label, font) ;
	}

	public String toString(){
        return "AndroidRadioBox{" + label.getText() + " " + isChecked() + "}" ;
    }


	/**
	 * Repaints only when enabled and currently checked; otherwise the new image appears at the
	 * next change to the checked state.
	 */
	public void setCheckedImg(Icon checkedIcon) {
		checkedImg = getDrawable(checkedIcon);
		if(enable){
			if(checked) setIcon(checkedImg) ;
		}
	}

	/**
	 * Same rule as setCheckedImg, but for the unchecked state.
	 */
	public void setNormalImg(Icon normalIcon) {
		normalImg = getDrawable(normalIcon);
		if(enable){
			if(! checked) setIcon(normalImg) ;
		}
	}
	
	public void setDisableImg(Icon disableIcon){
		disableImg = getDrawable(disableIcon);
	}
	
	/**
	 * setCompoundDrawables uses the bounds already set on the drawable; a null drawable clears the
	 * left image.
	 */
	private void setIcon(Drawable icon){
		label.setCompoundDrawables(icon, null, null, null);
	}

	/**
	 * Disabling shows disableImg only if one was set; enabling changes only the flag, so clicks
	 * work again but the icon stays until the checked state changes or an image setter runs.
	 */
	public void setEnable(boolean b) {
		enable = b ;
		if(!enable){
			if(disableImg != null) setIcon(disableImg) ;
		}
	}
	
}
