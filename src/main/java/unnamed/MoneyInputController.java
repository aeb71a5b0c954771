/*
 * Binds a money input field to the currently selected pay option item. setItem swaps the item,
 * clears the previous item's discount listener, copies the new amount into the field through
 * refresh, and may post a pay-URL task through maybePrompt. Keypad presses arrive in onKeyPressed,
 * which rewrites the field text. checkChange validates each text change and pushes the parsed
 * amount into the item, resetting the field when the item refuses it. Items of pay type 17 are
 * read-only: the field is made unfocusable and keypad input is ignored.
 */
package unnamed;

import java.math.BigDecimal;

public class MoneyInputController implements ChangeChecker2 {
    public final PayInputView host;
    public InputField inputView;
    public PayOptionItem item = null; 
    public ControllerView listener;  
    public boolean firstInput = true;
    // Set while the cashier types an amount; a click on a pay row ends it.
    public boolean editing = false;
    
    public MoneyInputController(PayInputView host) {
        super();
        this.host = host;
    }

    public void setInputView(InputField editText) {
        this.inputView = editText;
        // Hands this controller, a ChangeChecker2, to the field so its checkChange can judge
        // edits.
        editText.setStyle(this);
    }
    
    public void refresh() {
        PayOptionItem item = this.item;
        if(item != null ) {
            listener.setTitle(item.getItemName());
            // A read-only item always shows its stored amount with the caret at the start,
            // whatever was typed.
            boolean isReadonly = isSpecialItem();
            inputView.setFocusable(!isReadonly);
            
            if(isReadonly) {
                inputView.setText( NumericUtils.formatTwoDecimalsNoNegZero(item.getMoney()));    
                inputView.setSelectionRange(0, 0);
            } else {
                // The field is only overwritten when the amount and the parsed text differ by a
                // significant amount, so text the cashier is typing that already matches, such as
                // "12.5" against 12.50, keeps its caret.
                boolean changed = NumericUtils.isSignificant(item.getMoney() - 
                        NumericUtils.parseLeadingDouble(inputView.getText()));
                if(changed) {                
                    inputView.setText( NumericUtils.formatTwoDecimalsNoNegZero(item.getMoney()));
                    int position = inputView.getText().length(); 
                    // Selecting the whole text means the next digit key replaces the amount
                    // instead of appending to it.
                    inputView.setSelectionRange(0, position);
                    inputView.selectAll();
                }
            }
         }
    }
    
    public final void maybePrompt() {
        PayOptionItem item = this.item;
        if(item == null) {
            return;
        }
        
        switch(item.getPayType()) {
        default:
            break;
            
        // Pay types 12 and 11 share this branch, and it runs only with the double-screen setting
        // on. The task is also registered as the item's discount listener, which setItem clears
        // before switching items.
        case 12:
        case 11:            
            ModuleRegistry2 set = host.getModuleRegistry();
            if(set.getSet().getSettingsBean().isDoubleScreen()) {
                GetPayUrlTask t = new GetPayUrlTask(item, host);
                item.setDiscountListener(t);
                set.getHost().post(t);
            }
        }
    }
        

    //检查
    @Override
    public boolean checkChange(String oldText, String newText) {
        // Identical text is accepted without touching the item. Otherwise the text must pass
        // isNumericWithDecimals with 2 and must not exceed 99999999, so "100000000" is rejected
        // outright.
        if(!oldText.equals(newText)) {
            if(NumericUtils.isNumericWithDecimals(newText, 2) 
                    && !(NumericUtils.parseLeadingDouble(newText) > 99999999)) {     
                double value = NumericUtils.parseLeadingDouble(newText);
                if (item.applyMoney(value)) {
                    return true;
                } else {                    
                    //补正编辑的金额
                    if( BigDecimal.valueOf(value).compareTo( BigDecimal.valueOf(item.getMoney())) != 0 ){
                        inputView.setText( NumericUtils.formatTwoDecimalsNoNegZero(item.getMoney()));
                        return false;
                    }
                    
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }
    
    public void updateDisplay() {
        if(isSpecialItem()){
            inputView.setText(NumericUtils.formatTwoDecimalsNoNegZero(item.getMoney()));
        }    
    }
    
    public void setListener(ControllerView listener) {
        this.listener = listener;
    }

    public void selectAll() {
        inputView.selectAll();
    }

    public void onKeyPressed(String key) {
        if(isSpecialItem()) {
            return;
        }
        editing = true;
    
        String oldText = inputView.getText(); 
        
        // "clear" must be tested before the length check below, since at five characters it would
        // otherwise be treated as a quick-amount key.
        if(key.equals("clear")) {
            inputView.setText("");

            if(item != null) {
                // Only when the host reports disabled is the emptied text run through checkChange
                // directly.
                if(item.getPayList().getModuleRegistry().getHost().isDisabled()) {
                    checkChange(oldText, "");
                }
            }
        } else if(key.equals("c")) {          
            if(oldText.length() > 0) {
                inputView.setText(oldText.substring(0, oldText.length() - 1));
            }
        } else if(key.length() >= 2 && !key.equals("00")) { //总累加量
            double value = NumericUtils.parseLeadingDouble(key);
            if(firstInput && item.getPayType() == 6) {
                firstInput = false;
            } else {
                value += NumericUtils.parseLeadingDouble(oldText);
            }            
            
            oldText = NumericUtils.formatTwoDecimalsNoNegZero(value);
            inputView.setText(oldText);
            
        } else { //常用按钮             
            int index = inputView.getSelectionStart(); //光标位置                
            int end = inputView.getSelectionEnd();
            
            try {
                // Single characters and "00" replace the selected range, and the caret lands after
                // the inserted key. For example, "12" fully selected plus key "5" gives "5" with
                // the caret at 1.
                String text = oldText.substring(0, index) + key + oldText.substring(end);                  
                inputView.setText(text);
                int keyLength = key.length();
                index += keyLength;
                inputView.setSelectionRange(index, index);
            } catch (Throwable t) {
                AppLog.error("MoneyInput", t);
            }
        }
    }

    public void setItem(PayOptionItem item) {       
        // Reset so the first quick-amount key on a type-6 item replaces rather than adds.
        firstInput = true;
        
        if(this.item != null) {
            this.item.setDiscountListener(null);
        }
        // Computed before the assignment. Re-selecting the same item therefore keeps the current
        // cursor instead of selecting all.
        boolean isOtherItem = this.item == item ? false: true;
        this.item = item;
        refresh();
            
        if (isOtherItem){
            if(!isSpecialItem()) {
                int position = inputView.getText().length(); 
                inputView.setSelectionRange(0, position);
            }
        }
                
        maybePrompt();
    }

    public PayOptionItem getItem() {
        return item;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
    
    public boolean isSpecialItem(){
        PayOptionItem item = this.item;
        return (item != null && item.getPayType() == 17);
    }
}
