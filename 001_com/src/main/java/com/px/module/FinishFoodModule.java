package com.px.module;

import com.chen.module.Module;

/**
 * The finished dishes module of the server, as its wrapper in PxModuleManager hands it on; its
 * work runs in its own handlers.
 */
public interface FinishFoodModule extends Module {
}
