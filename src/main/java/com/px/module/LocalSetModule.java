package com.px.module;

import com.chen.module.Module;

/**
 * The local settings module of the server (type "LocalSetModule"), as its wrapper in
 * PxModuleManager hands it on; its work runs in its own handlers.
 */
public interface LocalSetModule extends Module {
}
