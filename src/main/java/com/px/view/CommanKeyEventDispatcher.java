package com.px.view;

import com.chen.awt.event.KeyEvent;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.BaseKeyEventDispatcher;

/**
 * The main screen's shortcut keys (quick key set 1): actions 1 to 8 open the left bar's tab of
 * the same number. As unnamed.CommandMenuPresenter in the newer version, whose action 9 opens a
 * quick dish-finish screen that the 2.28 client does not have.
 */
public class CommanKeyEventDispatcher extends BaseKeyEventDispatcher {

	private final PxClientModuleManager context;

	public CommanKeyEventDispatcher(PxClientModuleManager context) {
		super("Comman");
		this.context = context;
		addKeyMap(context.getClientSetModule().getQuickKeyManager().getKeysByType(1));
	}

	@Override
	protected void onKeyEvent(int action, KeyEvent e) {
		// Only presses (401) are handled, and only the tab actions consume the event.
		if (e.getID() == 401 && action >= 1 && action <= 8) {
			e.consume();
			context.getMainViewModule().onShowTab(action);
		}
	}
}
