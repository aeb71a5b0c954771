package com.px.client.module;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.PrintModuleMainView;
import com.px.vip.view.CRMVipMainView;
import com.px.vip.view.VipMainView;

/**
 * Shows the shift, print and member screens.
 */
public interface ClientDutyModule extends Module {

    void showSwitchDutyView();

    void showPrintView();

    void showVipView(long waitTime, SimplePreCheckTask task);
}

