/*
 * Adapts an Android TextWatcher to a ViewCallback: after each text change it passes the owning
 * text field to the listener, and it logs anything the listener throws instead of passing it on.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherWrap implements TextWatcher {
	
	public ViewCallback listener;
	public final AndroidTextField owner;
	
	public TextWatcherWrap(AndroidTextField owner, ViewCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The listener can be replaced or set to null at any time; while it is null, the callback
		// is skipped.
		if (this.listener != null) {
			try {
				this.listener.onResult(this.owner);
			} catch (Throwable t) {
				AppLog.error("TextWatcherWrap", t);
			}
		}
	}

	
	public ViewCallback getListener() {
		return listener;
	}

	public void setListener(ViewCallback listener) {
		this.listener = listener;
	}

}
