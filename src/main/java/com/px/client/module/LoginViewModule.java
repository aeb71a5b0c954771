package com.px.client.module;

import com.chen.module.Module;

/**
 * Shows the login and lock screens.
 */
public interface LoginViewModule extends Module {

    void showLoginView();

    void showLockView();

    void showAutoLockView();
}

