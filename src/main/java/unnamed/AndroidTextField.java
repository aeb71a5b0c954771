/*
 * Adapts an Android EditText to the program's text-field interfaces, with the EditText itself as
 * the root view. The constructor configures the widget and registers the object as its own focus
 * listener, so each focus change flows through onFocusChange into notifyFocus, first for the
 * replaceable focusListener and then for the fixed focusAction. Text changes reach a ViewCallback
 * through one TextWatcherWrap, which is created on first use and afterwards only re-pointed. The
 * input filter and the length limit share the EditText's filter array, and setInputFilter and
 * setMaxLength rebuild it together; maxLength, which is -1 while unset, decides whether the limit
 * is kept.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;

public class AndroidTextField extends ViewWrap implements PasswordField,View.OnFocusChangeListener {
	public final EditText editText;
	/**
	 * Fixed at construction; the constructor, setInputType, setSingleLine and toString read it to
	 * keep the text hidden.
	 */
	public final boolean password;
	public ObserverRegistry focusListener = null;
	public final FocusAction focusAction;
	public TextWatcherWrap textWatcher;
	public ChangeChecker2 textFilter;
	/**
	 * -1 means no limit has been set; any value from 0 up makes setInputFilter keep a length
	 * filter beside the input filter.
	 */
	public int maxLength = -1;
	
	public AndroidTextField(ViewFactory creator, Context ctx, String text, String hint
			, boolean password, FocusAction listener, Color textColor) {
		super(creator);
		this.password = password;
		editText = new EditText(ctx);
		editText.setGravity(16);
		editText.setHighlightColor(-1013484);
		editText.setSingleLine();
		editText.setPadding(0, 0, 0, 0);
		if (text != null) {
			editText.setText(text);
		}

		if (hint != null) {
			editText.setHint(hint);
		}

		// Applied only when password is true; a plain field keeps the EditText's default input
		// type.
		if(password) {
			editText.setInputType(129);
		}

		this.focusAction = listener;
		// The field receives its own focus events, and onFocusChange forwards each one to both
		// observers.
		editText.setOnFocusChangeListener(this);
		if(textColor != null) {
			editText.setTextColor(textColor.getColorValue());
		}

	}
	
	@Override
	public void setFocusListener(ObserverRegistry focusListener) {
		this.focusListener = focusListener;
	}

	/** A text field's watcher is its focus observer (setFocusListener; notifyFocus calls it). */
	@Override
	public void addTextWatcher(ObserverRegistry watcher) {
		setFocusListener(watcher);
	}

	@Override
	public void detachListener(ViewCallback listener) {
		// Clears the listener only when the given one is the current listener, compared by
		// identity, so passing an older listener leaves a newer one in place.
		if(textWatcher != null && textWatcher.getListener() == listener) {
			textWatcher.setListener(null);
		}

	}

	@Override
	public void setHint(String text) {
		// Replaces the field's text, not its hint; setHint2 and setHint3 set the hint.
		editText.setText(text);
	}

	@Override
	public void setHint2(String hint) {
		editText.setHint(hint);
	}

	@Override
	public void setGravity(int gravity) {
		// Only 0 has an effect, and it sets gravity 17; any other value leaves the current gravity
		// unchanged.
		if (gravity == 0) {
			editText.setGravity(17);
		}

	}

	@Override
	public void setEnabled2(boolean enabled) {
		editText.setEnabled(enabled);
	}

	@Override
	public void setCursorPosition(int index) {
		editText.setSelection(index);
	}

	@Override
	public void clearBackground(boolean b) {
		// Passing false leaves the background as it is rather than restoring an earlier one.
		if(b) {
			editText.setBackgroundColor(0);
		}

	}

	@Override
	public int getSelectionStart() {
		return editText.getSelectionStart();
	}

	@Override
	public boolean isEnable() {
		return editText.isEnabled();
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		// focusListener is notified before focusAction; notifyFocus skips either one when it is
		// null.
		notifyFocus(focusListener, focus);
		notifyFocus(focusAction, focus);
	}

	@Override
	public void onStateChanged(boolean selected) {

	}

	@Override
	public void onTextColorChanged(Color color) {

	}

	@Override
	public String toString() {
		// For a password field the text is shown as "****", so the string form does not carry it.
		return "AndroidTextField@" + hashCode() + "{" + getHint() + "|" +
				(!password ? editText.getText() : "****") + '}';
	}

	@Override
	public View getRootView() {
		return editText;
	}

	@Override
	public int getSelectionEnd() {
		return editText.getSelectionEnd();
	}

	@Override
	public void setInputType(int inputType) {
		// password fields keep their text hidden for text and number input
		if (this.password) {
			// Only one branch applies, so a type with both bits 1 and 2 set, such as 3, gets only
			// 128. For example, 1 becomes 129, the value the constructor uses, and 2 becomes 18. A
			// non-password field passes its type through unchanged.
			if ((inputType & 1) > 0) {
				inputType |= 128;
			} else if ((inputType & 2) > 0) {
				inputType |= 16;
			}
		}

		editText.setInputType(inputType);
	}

	@Override
	public String getText() {
		return editText.getText().toString();
	}

	@Override
	public String getHint() {
		CharSequence hint = editText.getHint();
		return hint == null ? null : hint.toString();
	}

	@Override
	public final void setFont(TextStyle font) {
		ViewWrap.applyTextStyle(editText, font);
	}

	@Override
	public void setTextChangeListener(ViewCallback listener) {
		// The watcher is added to the EditText only once; later calls just swap its listener, so
		// repeated calls never stack watchers. A null listener passed before any watcher exists
		// does nothing.
		if (textWatcher != null) {
			textWatcher.setListener(listener);
		} else if (listener != null) {
			textWatcher = new TextWatcherWrap(this, listener);
			this.editText.addTextChangedListener(this.textWatcher);
		}

	}

	@Override
	public void setSelectionRange(int start, int stop) {
		editText.setSelection(start, stop);
	}

	@Override
	public void setInputFilter(ChangeChecker2 filter) {
		this.textFilter = filter;
		// setFilters replaces the whole array, so once a limit exists setMaxLength rebuilds both
		// filters. For example, after setMaxLength(6), setInputFilter(f) gives [filter f, limit 6]
		// and setInputFilter(null) gives [limit 6].
		if (maxLength >= 0) {
			// The length limit set by setMaxLength is kept beside the filter.
			setMaxLength(maxLength);
		} else if(filter != null) {
			this.editText.setFilters(new InputFilter[]{new ChangeInputFilter(filter)});
		} else {
			// With neither a filter nor a limit the array is emptied, which removes any filters
			// set earlier.
			this.editText.setFilters(new InputFilter[0]);
		}

	}

	@Override
	public ChangeChecker2 getInputFilter() {
		return textFilter;
	}

	@Override
	public final void setTextColor(Color textColor) {
		if(textColor != null) {
			this.editText.setTextColor(textColor.getColorValue());
		}

	}

	@Override
	public void setKeyChars(final int inputType, final char[] chars) {
		// The listener accepts only the characters in chars and reports inputType as the field's
		// input type; it replaces any earlier key listener.
		editText.setKeyListener(new NumberKeyListener() {

			@Override
			public char[] getAcceptedChars() {
				return chars;
			}

			@Override
			public int getInputType() {
				return inputType;
			}

		});
	}

	@Override
	public void setEditable(boolean editable) {
		// Unlike setFocusable, this also hides the cursor when editing is turned off.
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
		editText.setCursorVisible(editable);
	}

	@Override
	public void setFocusable(boolean editState) {
		editText.setFocusable(editState);
		editText.setFocusableInTouchMode(editState);
	}

	@Override
	public ChangeChecker2 getStyle() {
		return getInputFilter();
	}

	@Override
	public void setStyle(ChangeChecker2 checker) {
		setInputFilter(checker);
	}

	@Override
	public void setListener(ViewCallback l) {
		setTextChangeListener(l);
	}

	@Override
	public void removeListener(ViewCallback l) {
		detachListener(l);
	}

	@Override
	public String getText11() {
		return getText();
	}

	@Override
	public void setHint3(String hintText) {
		setHint2(hintText);
	}

	/** The end of the selection, as the keypads that type into the field read it (TextInputUtil). */
	@Override
	public int getMaxLength() {
		return editText.getSelectionEnd();
	}

	/** Limits the text to that many characters, beside the input filter. */
	@Override
	public void setMaxLength(int textLength) {
		this.maxLength = textLength;
		InputFilter lengthFilter = new InputFilter.LengthFilter(textLength);
		// The input filter, when present, is placed ahead of the length limit; setMaxLength(0)
		// then allows no text at all.
		editText.setFilters(textFilter != null
				? new InputFilter[]{new ChangeInputFilter(textFilter), lengthFilter}
				: new InputFilter[]{lengthFilter});
	}

	@Override
	public void setGravity3(int gravity) {
		setGravity(gravity);
	}

	/** The start of the selection (the cursor), as the keypads that type into the field read it. */
	@Override
	public int getGravity() {
		return editText.getSelectionStart();
	}

	@Override
	public void setSingleLine(boolean flag) {
		editText.setSingleLine(flag);
		// the single line's transformation replaces the password mask, which a password field keeps
		if (password) {
			editText.setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
		}
	}

	/** Selects from the first position to the second, as the keypads put the cursor after a key. */
	@Override
	public void setPadding(int leftPadding, int topPadding) {
		editText.setSelection(leftPadding, topPadding);
	}

	/** Inserts the characters at that position of the text. */
	@Override
	public void setChars(int cursorPostion, char[] chars) {
		editText.getText().insert(cursorPostion, new String(chars));
	}

	public final void notifyFocus(ObserverRegistry listener, boolean focus) {
		// On gaining focus the field removes itself from the registry, and on losing focus it adds
		// itself back, so the registry holds it while it is unfocused. A failure is logged and
		// does not propagate out of the focus callback.
		if (listener != null) {
			try {
				if(focus) {
					listener.removeObserver(this);
				} else {
					listener.addObserver(this);
				}
			} catch (Throwable e) {
				AppLog.error("AndroidTextField", e);
			}
		}

	}
}
