/*
 * Connects the on-screen amount text field to the active InputItemView, which stands for one
 * payment entry. checkChange filters every edit: it accepts only numbers with at most two decimals
 * and no more than 99,999,999, and lets the current item accept or overrule the value. onClick
 * applies keypad keys to the text. setMoneyInput and setCurrentInputType must be called before
 * setCurrentInput, because updateInfo and checkChange use those fields and currentInput. Switching
 * items detaches the old item's pay-money listener and refreshes the field. For types 11 and 12 on
 * a double-screen setup, it also schedules a GetPayUrlTask.
 */
package com.px.bill.view.right;


import com.chen.iui.ILabel;
import com.chen.iui.ITextField;
import com.chen.iui.listener.EditFilter;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.input.InputItemView;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;

public class MoneyInput implements EditFilter {
	private static final String TAG = "MoneyInput";
	private ITextField moneyInput;
	private ILabel currentInputType;
	private InputItemView currentInput = null;
	private boolean first = true;
	private final PayInputView payInputView;
	public MoneyInput(PayInputView payInputView){
		this.payInputView = payInputView;
	}

	public void setMoneyInput(ITextField moneyInput) {
		this.moneyInput = moneyInput;
		this.moneyInput.setEditFilter(this);
	}
	
	public void setCurrentInputType(ILabel currentInputType) {
		this.currentInputType = currentInputType;
	}

	/**
	 * 实收金额 改变事件
	 */
	@Override
	public boolean checkChange(String pre, String end) {
		String text = end;
		// Text that has not changed passes without any checks.
		if (!pre.equals(text)) {
			if (!NumTool.checkNum(text, 2)) {
				return false;
			}
			if (NumTool.atod(text)>9.9999999E7) {
				return false;
			}
			double money = NumTool.atod(text);
			// If the item accepts the amount, the edit stays. If not, and the item kept a
			// different amount, the field is rewritten to that amount and the edit is rejected; if
			// the amounts are equal, the edit is allowed.
			if(currentInput.onMoneyChanged(money)){
				return true;
			}
			if(money!=currentInput.getMoney()){
				moneyInput.setText(NumTool.floatString((currentInput.getMoney())));
				return false;
			}
		}
		return true;
	}
	
	

	public void requestViewFocus() {
		moneyInput.requestViewFocus();
	}

	public void onClick(String key) {
		String text = moneyInput.getText();
		if (key.equals("clear")) {
			moneyInput.setText("");
		} else if (key.equals("c")) {
			if (text.length() > 0)
			moneyInput.setText(text.substring(0, text.length() - 1));
		} else if (key.length() >= 2 && !key.equals("00")) {
			double value = NumTool.atod(key);
			if (first && currentInput.getType()==6) {
				first = false;
			} else {
				value += NumTool.atod(text);
			}
			moneyInput.setText(NumTool.floatString(value));
		} else {
			// Any other key replaces the current selection and the caret moves past the inserted
			// text; an out-of-range substring is caught and logged.
			int selectStart = moneyInput.getSelectionStart();
			int selectEnd = moneyInput.getSelectionEnd();
			try {
				moneyInput.setText(text.substring(0, selectStart) + key + text.substring(selectEnd));
				int off = selectStart + key.length();
				moneyInput.setSelection(off, off);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	public void setCurrentInput(InputItemView inputItemView) {
		// Resetting first makes the next quick amount replace the text again for the new item.
		first = true;
		if (this.currentInput != null) {
			this.currentInput.setPayMoneyChangedListener(null);
		}
		this.currentInput = inputItemView;
		updateInfo();
		updatePayUrl();
	}

	public void updateInfo() {
		InputItemView inputItemView = currentInput;
		if (inputItemView != null) {
			currentInputType.setText(inputItemView.getMoneyName());
			// The field is rewritten only when the item's amount differs from the field text. All
			// of the text is then selected so the next typing replaces it.
			if(NumTool.haveMoney(inputItemView.getMoney()-NumTool.atod(moneyInput.getText()))){
				moneyInput.setText(NumTool.floatString((inputItemView
						.getMoney())));
				moneyInput.setSelection(0, moneyInput.getText().length());
				moneyInput.requestViewFocus();
			}
			
		}
	}

	public InputItemView getCurrentInput() {
		return currentInput;
	}
	
	/**
	 * 生成二维码或二维码展示
	 */
	private void updatePayUrl(){
		InputItemView input = currentInput;
		int type=input.getType();
		if(type==12||type==11){
			PxClientModuleManager context = payInputView.getContext();
			ClientSetModule setModule = context.getClientSetModule();
			if (setModule.getLocalSet().isDoubleScreen()) {
				GetPayUrlTask task=new GetPayUrlTask(input, payInputView);
				// The task becomes the item's pay-money listener until the next setCurrentInput
				// detaches it.
				input.setPayMoneyChangedListener(task);
				context.getUiBuilder().invokeLater(task);
			}
		}
	}
}
