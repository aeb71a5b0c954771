package com.chen.module;

/**
 * Base of the wrappers that stand for a module type in the manager's typed getters and pass every
 * call on to the module given to setWrapModule. A wrapper is never loaded itself, so it has nothing
 * to set up or tear down. unnamed.BaseModule is the same base in the program's version.
 */
public abstract class ModuleWrap implements Module {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getType() {
        return getClass().getSimpleName();
    }

    @Override
    public int init(ModuleManager mm) {
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
    }

    @Override
    public abstract void setWrapModule(Module module);
}
