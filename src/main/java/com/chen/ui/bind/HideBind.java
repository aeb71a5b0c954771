/*
 * Binds a Boolean to a view's visibility: true shows it (0), false hides it (4) and null leaves it
 * unchanged; getType reports 3.
 */
package com.chen.ui.bind;

import com.chen.iui.IView;

public class HideBind implements IBind {
	private static final String TAG = "HideBind";
	private final IView view;

	public HideBind(IView view) {
		this.view = view;
	}

	@Override
	public void bind(Object data) {
		if (data != null) {
			// 0 = visible, 4 = invisible
			view.setVisibility((Boolean) data ? 0 : 4);
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public int getType() {
		return 3;
	}

}
