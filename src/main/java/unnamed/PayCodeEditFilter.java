/*
 * Adds a 24-character cap to the base character filter and passes accepted edits and submit
 * requests to a PayCodeInputHandler wrapping the given listener.
 */
package unnamed;

/**
 * 类描述：用户输入监听器，用来监听支付授权码输入事件
 */
public class PayCodeEditFilter extends AlphaNumericFilter {
	
    public final PayCodeInputHandler callbackFilter;
	
	public PayCodeEditFilter(PayCodeListener payCodeCallBack) {
		super(true, false, false);
		// A null listener fails at construction, so the handler always has one.
		if(payCodeCallBack == null){
			throw new IllegalArgumentException("payCodeCallBack == null");
		}
		this.setMaxLength(24);
		callbackFilter = new PayCodeInputHandler(payCodeCallBack);
	}

	public boolean filterInput(String lastText, boolean enter) {
	    
		return callbackFilter.requestPay(lastText, enter);
	}

	@Override
	public boolean checkChange(String lastText, String currentText) {
	    AppLog.infoFormat("PayCodeEditFilter", "checkChange pre:%s, end:%s", lastText, currentText);
		boolean check = super.checkChange(lastText, currentText);
		// The handler only hears about edits that the base filter accepted.
		if(check){
            callbackFilter.onTextChange(lastText, currentText);
		}
		return check; 
	}

	public void reset() {
		callbackFilter.reset();
	}

}
