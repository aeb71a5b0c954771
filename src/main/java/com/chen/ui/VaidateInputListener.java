/*
 * The listener attaches to a ValidateInput's text field. It swaps the layout's border painter when
 * focus is gained or lost, and it shows the clear button only while the field holds text. A click
 * on the clear button empties the text. initListener needs the field to be set first, and
 * ValidateInput.setInput calls removeListener and then initListener when the field is replaced.
 */
package com.chen.ui;

import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.util.StringTool;

public class VaidateInputListener implements FocusListener, EditListener, ClickListener {
	private static final String TAG = "VaidateInputListener";
	private final ValidateInput input;
	private Painter normalPaint;
	private Painter focusPaint;
	private IView clearButton;

	public VaidateInputListener(ValidateInput input) {
		this.input = input;
	}

	public void initListener() {
		ITextField textField = input.getInput();
		if (textField != null) {
			textField.addFocusListener(this);
			textField.addEditListener(this);
		}
	}

	public void removeListener() {
		ITextField textField = input.getInput();
		if (textField != null) {
			textField.addFocusListener(null);
			textField.removeEditListener(this);
		}
	}

	@Override
	public void focusGained(IView view) {
		// The check is by identity, so events from any other view are ignored.
		if (view == input.getInput()) {
			// A null painter leaves the current border in place.
			if (focusPaint != null) {
				input.getLayout().setBorder(focusPaint);
				input.getLayout().repaint();
			}
		}
	}

	@Override
	public void focusLost(IView view) {
		if (view == input.getInput()) {
			if (normalPaint != null) {
				input.getLayout().setBorder(normalPaint);
				input.getLayout().repaint();
			}
		}
	}

	@Override
	public void onUpdate(ITextField textField) {
		if (textField == input.getInput()) {
			if (clearButton != null) {
				// 4: invisible, 0: visible
				clearButton.setVisibility(StringTool.isEmpty(textField.getText()) ? 4 : 0);
			}
		}
	}

	public void setClearButton(IView clearButton) {
		// A null button or the same button again is ignored. A new one gets this click listener
		// and a visibility that matches the current text.
		if (this.clearButton != clearButton && clearButton != null) {
			clearButton.setOnClickListener(this);
			this.clearButton = clearButton;
			ITextField textField = input.getInput();
			if (textField != null) {
				clearButton.setVisibility(StringTool.isEmpty(textField.getText()) ? 4 : 0);
			}
		}
	}

	public void setFocusPaint(Painter focusPaint) {
		this.focusPaint = focusPaint;
	}

	public void setNormalPaint(Painter normalPaint) {
		this.normalPaint = normalPaint;
	}

	@Override
	public void onClick(IView view) {
		// The text is cleared through ValidateInput.setText, so the change goes to the text view.
		if (input != null) {
			input.setText("");
		}
	}

}
