package com.px.order.view.combo.dialog.practice;

import com.px.client.module.PxClientModuleManager;

/**
 * The owner of a practice-choosing dialog: told when the choice ends, OK or cancelled.
 */
public interface IFoodPracticeSelect {

    PxClientModuleManager getContext();

    void onSelectedEnd(boolean ok);
}
