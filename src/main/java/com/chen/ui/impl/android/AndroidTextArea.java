/*
 * Shows multi-line text either as a read-only TextView or as an EditText, held in a FrameLayout
 * that getContainerView returns. The first constructor builds only the label; the second builds
 * both views but attaches only the one chosen by editable. Since editable is set only by a
 * constructor, every text, font, colour and filter call goes to the same view for the widget's
 * whole life: the EditText when editable and present, the label otherwise.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.swing.Icon;
import com.chen.ui.impl.android.listener.ClickMouseListener;
import com.chen.ui.impl.android.listener.EditFilterWrap;

public class AndroidTextArea extends ViewWrap implements ILabel {
	private static final String TAG = "AndroidTextArea" ;
	private final EditText input ;
	private final TextView label ;
	private final FrameLayout panel ;
	private boolean editable = false ;
	private int maxLength = 1024 ;

	public AndroidTextArea(UiBuilder mUiBuilder, Context context){
        super(mUiBuilder);
		panel = new FrameLayout(context) ;
		label = new TextView(context) ;
		label.setFocusable(false);
		label.setTextColor(Color.BLACK.getColorValue());
		label.setGravity(Gravity.TOP);
		label.setSingleLine(false);
		label.setMaxLines(256);
		label.setVisibility(View.VISIBLE);
		label.setPadding(0, 0, 0, 0);
		panel.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT)) ;

		// input stays null in this form, which is why the routing checks test input != null as
		// well as editable.
		input = null ;
	}
	
	public AndroidTextArea(UiBuilder mUiBuilder, Context context, boolean editable, boolean opaque, int maxLength){
        super(mUiBuilder);
		this.editable = editable ;
		this.maxLength = maxLength ;
		panel = new FrameLayout(context) ;
		label = new TextView(context) ;
		label.setPadding(0, 0, 0, 0);
		label.setFocusable(false);
		label.setTextColor(Color.BLACK.getColorValue());
		label.setGravity(Gravity.TOP);
		label.setSingleLine(false);

		// Created even for a read-only area, but then never attached to the panel.
		input = new EditText(context);
		
		input.setMaxLines(256);
		input.setGravity(Gravity.TOP | Gravity.LEFT);
		input.setScrollBarStyle(2);
		input.setPadding(0, 0, 0, 0);
		// Colour 0 is fully transparent, so a non-opaque area shows whatever lies behind it.
		if( ! opaque ){
			input.setBackgroundColor(0);
		}
		
		if(editable)
			panel.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT)) ;
		else
			panel.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT)) ;
		
		// A tap on the panel itself is forwarded to the EditText as a click when editable;
		// read-only areas ignore it.
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editable){
					input.performClick();

				}
			}
		});
	}

    /**
     * The first non-null listener creates one ClickMouseListener, set as touch listener on the
     * label and on the input if present; later calls only swap the listener inside it, and a null
     * before any wrapper exists does nothing.
     */
    @Override
    public void setOnClickListener(ClickListener l) {
        if(mActionListener != null) mActionListener.setClickListener(l);
        else if(l != null) {
            mActionListener = new ClickMouseListener(this, l);
            label.setOnTouchListener(mActionListener);
            if (input != null)
                input.setOnTouchListener(mActionListener);
        }
    }

    @Override
    public View getContainerView() {
        return panel;
    }

	@Override
	public String getText() {
		// For example, an area built with editable false returns the label text even though an
		// EditText exists.
		return editable && input != null ? input.getText().toString() : label.getText().toString();
	}

	@Override
	public void setText(String s) {
		if( editable){
			if(input != null) 
				input.setText(s);
		} else{
            label.setText(s);
        }
	}


	@Override
	public final void setFont(TextStyle font) {
		if(editable && input != null) setFont(input, font);
		else setFont(label, font) ;
		
	}

	@Override
	public final void setForeGround(Color c) {
		if(c == null) return;
		if(editable && input != null)
			input.setTextColor(c.getColorValue());
		else
			label.setTextColor(c.getColorValue());
	}

	@Override
	public void setBackGround(Color c) {
		if(c == null) return;
		if(editable && input != null)
			input.setBackgroundColor(c.getColorValue());
		else
			label.setBackgroundColor(c.getColorValue());
	}

	@Override
	public void setToolTipText(String text) {

	}

    @Override
    public void setIcon(Icon icon) {

    }

    @Override
	public void setHorizontalAlignment(int aligment) {

	}

	@Override
	public void setVerticalAlignment(int aligment) {

	}

	@Override
	public void setEditFilter(EditFilter ef) {
		// Filters apply only to editable areas, and a null filter leaves earlier filters in place;
		// setFilters replaces the whole filter array of the EditText.
		if(editable && ef != null){
			input.setFilters(new InputFilter[] {new EditFilterWrap(ef)});
		}
		
	}

	@Override
	public void setOpaque(boolean b) {
	}

	@Override
	public void setLabelWidth(int width) {
	}
}
