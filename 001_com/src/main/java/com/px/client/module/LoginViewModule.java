package com.px.client.module;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.module.PxClientModuleManager;

/**
 * Shows the login and lock screens.
 */
public interface LoginViewModule extends Module {

    void showLoginView();

    void showLockView();

    void showAutoLockView();
}

