package com.chen.module;

/**
 * A part of the server or client that the ModuleManager loads: init is called when it is added
 * (0 means loaded), onAllModuleAdded once every module is in, destroy when it is removed. The
 * manager finds a module by its type; setWrapModule hands the loaded module to the wrapper that
 * stands for its type. unnamed.PluginModule is the same in the program's version.
 */
public interface Module {

    String getName();

    String getType();

    void setWrapModule(Module module);

    int init(ModuleManager mm);

    void onAllModuleAdded();

    void destroy(ModuleManager mm);
}
