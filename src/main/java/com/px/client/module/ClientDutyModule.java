package com.px.client.module;

import com.chen.module.Module;
import com.px.client.db.SimplePreCheckTask;

/**
 * Shows the shift, print and member screens.
 */
public interface ClientDutyModule extends Module {

    void showSwitchDutyView();

    void showPrintView();

    void showVipView(long waitTime, SimplePreCheckTask task);
}

