/*
 * Wraps a single-line EditText as a text or password field. Focus changes arrive at onFocusChange
 * and go first to the listener from addFocusListener and then to the one passed at construction,
 * each guarded so a throwing listener is only logged. Edits are reported through one lazily added
 * TextWatcherWrap whose listener can be swapped, and input filtering goes through an
 * EditFilterWrap. Password mode is applied when the field is built and again whenever the input
 * type is changed.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IPasswordField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditFilter;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.TextFieldListener;
import com.chen.ui.impl.android.listener.EditFilterWrap;
import com.chen.util.Log;

public class AndroidTextField extends ViewWrap implements IPasswordField , View.OnFocusChangeListener {
    private static final String TAG = "AndroidTextField";
    private final EditText textField;
    private FocusListener focusListener = null;
    /**
     * Fixed at construction; it hides the text in toString and adds password variations in
     * setInputType and setRawInputType.
     */
    private final boolean password;
    private final TextFieldListener textFieldListener;
    private EditFilter editFilter ;
    private TextWatcherWrap documentListener ;

    public AndroidTextField(UiBuilder mUiBuilder, Context context, String text, String defaultText, boolean password,
                            TextFieldListener textFieldListener, Color color){
        super(mUiBuilder) ;
        this.password = password ;
        textField = new EditText(context);
        textField.setGravity(Gravity.CENTER_VERTICAL);
        textField.setHighlightColor(0xfff08914);
        textField.setSingleLine() ;
        textField.setPadding(0, 0 , 0, 0);
        if(text != null)
            textField.setText(text);
        if(defaultText != null)
            textField.setHint(defaultText);
        
		if(password) {
			textField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) ;
		}
        
        this.textFieldListener = textFieldListener;
        textField.setOnFocusChangeListener(this);
        if(color != null){
            textField.setTextColor(color.getColorValue());
        }

    }

	@Override
	public void addFocusListener(FocusListener fl) {
		// Only one focus listener is kept: a later call replaces the earlier one, and null removes
		// it.
		focusListener = fl ;
		
	}

	@Override
    public View getContainerView() {
        return textField;
    }

	@Override
	public void setText(String s) {
		textField.setText(s) ;
	}

	public String getText() {
		return textField.getText().toString();
	}

	@Override
	public void setEmptyColor(Color c) {
		
	}

	@Override
	public final void setFont(TextStyle font) {
		setFont(textField, font) ;
	}

	/**
	 * Hands out the underlying EditText for callers that need Android-specific access.
	 */
	@Override
	public Object getInput() {
		return textField;
	}
	
	@Override
	public void setHorizontalAlignment(int alignment) {
		// Only 0 is handled, mapped to Gravity.CENTER, which also centres vertically; any other
		// value leaves the gravity as it is.
		if(alignment == 0)
			textField.setGravity(Gravity.CENTER);
	}

	@Override
	public void setVerticalAlignment(int alignment) {
		int ali ;
		switch(alignment){
		case 1 : ali = Gravity.TOP ; break ;
		case 3 : ali = Gravity.BOTTOM ; break ;
		default : ali = Gravity.CENTER_VERTICAL ; break ;
		}
		
		// Keeps the low four bits, the horizontal part, and replaces the vertical part; e.g.
		// gravity CENTER (0x11) with alignment 1 gives 0x01 | TOP (0x30) = 0x31, top and
		// horizontally centred.
		int old = textField.getGravity();
		old = old & 0x000f ;
		
		textField.setGravity(ali | old);
	}
	

	@Override
	public void addEditListener(EditListener el) {
		// The watcher is added to the EditText only once; later calls, even with null, just swap
		// its listener, so watchers never pile up.
		if(documentListener != null){
			documentListener.setEditListener(el);
		}else if(el != null){
			documentListener = new TextWatcherWrap(this, el) ;
			textField.addTextChangedListener(documentListener);
		}
	}
	
	@Override
	public void removeEditListener(EditListener el) {
		// Clears only when el is the current listener instance; the watcher itself stays attached
		// and can be reused by addEditListener.
		if( documentListener != null 
				&& documentListener.getEditListener() == el){
			documentListener.setEditListener(null);
		}
	}

	@Override
	public void setEmptyBackGround(boolean tf) {
		if( tf){
			textField.setBackgroundColor(0);
		}
	}

	@Override
	public void setEditable(boolean tf) {
		// Editability is the enabled state, so isEnable reports what setEditable last set.
		textField.setEnabled(tf);
	}

	@Override
	public void setSelection(int start, int end) {
		textField.setSelection(start, end);
	}

	@Override
	public int getSelectionStart(){
		return textField.getSelectionStart();
	}
	
	@Override
	public int getSelectionEnd(){
		return textField.getSelectionEnd();
	}

	@Override
	public void setEditFilter(EditFilter ef) {
		editFilter = ef ;
		if(ef != null){
			// setFilters replaces the whole array, so a null filter clears every filter on the
			// field, not only the one set here.
			textField.setFilters(new InputFilter[] {new EditFilterWrap(ef)});
		}else{
			textField.setFilters(new InputFilter[0]);
		}
	}
	
	@Override
	public boolean isEnable() {
		return textField.isEnabled() ;
	}

	@Override
	public void enableInputMethods(boolean b) {
		
	}

	@Override
	public String getDefaultValue() {
		CharSequence hint = textField.getHint();
		return hint == null ? null : hint.toString() ;
	}
	
    @Override
	public final void setForeGround(Color c) {
		if(c != null)
			textField.setTextColor(c.getColorValue());
	}
	
	@Override
	public String toString(){
		// For password fields the text is shown as ****, so the entered value never appears in
		// this string.
		return "AndroidTextField@" + hashCode() 
				+ "{" + getDefaultValue() + "|" + (password ? "****" : textField.getText())
				+ '}';
	}

	@Override
	public void setDefaultValue(String str) {
		textField.setHint(str);
	}
	
	@Override
	public void setInputType(int type) {
		if(password){
			// For password fields the matching password variation is added; e.g. TYPE_CLASS_NUMBER
			// (2) has no TYPE_CLASS_TEXT (1) bit, so it gets the number password variation.
			if((type & InputType.TYPE_CLASS_TEXT) > 0 ){
				type |= InputType.TYPE_TEXT_VARIATION_PASSWORD ;

			}else if((type & InputType.TYPE_CLASS_NUMBER) > 0){
				type |= InputType.TYPE_NUMBER_VARIATION_PASSWORD ;
			}
		}
		textField.setInputType(type);
	}

	@Override
	public void setRawInputType(int type) {
		if(password){
			if((type & InputType.TYPE_CLASS_TEXT) > 0 ){
				type |= InputType.TYPE_TEXT_VARIATION_PASSWORD ;

			}else if((type & InputType.TYPE_CLASS_NUMBER) > 0){
				type |= InputType.TYPE_NUMBER_VARIATION_PASSWORD ;
			}
		}
		textField.setRawInputType(type);
	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {
		// Both listeners are notified through the guarded helper, so an exception in the first
		// does not stop the second.
		onFocusChange(focusListener, isFocus);
		onFocusChange(textFieldListener, isFocus);
	}

	@Override
	public void setDigits(final int inputType, final char[] digits) {
		// Replaces the key listener so only the chars in digits are accepted, and inputType is
		// what the keyboard is told; the array is used as passed, so later changes to it take
		// effect.
		textField.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return digits;
            }

            @Override
            public int getInputType() {
                return inputType ;
            }
        });
	}

	/**
	 * Catches Throwable and logs it so focus handling continues; null listeners are skipped.
	 */
	private void onFocusChange(FocusListener fl, boolean isFocus){
		try{
			if(fl != null){
				if(isFocus)
					fl.focusGained(this);
				else
					fl.focusLost(this);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

    @Override
    public EditFilter getEditFilter() {
        return editFilter;
    }
}
