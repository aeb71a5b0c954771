package com.chen.module;

import com.chen.db.DBManager;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the loaded modules, one per type, and the data folder they keep their databases in.
 * Adding a module of a type already held replaces (and destroys) the old one. unnamed.ModuleContext
 * is the same manager in the program's version.
 */
public class ModuleManager {
    private static final String TAG = "ModuleManager";
    private final ArrayList<Module> modules = new ArrayList<Module>(64);
    private final HashMap<String, Module> modulesByType = new HashMap<String, Module>(256);
    private final DBManager dbManager;

    public ModuleManager(String dbRootDir) {
        dbManager = new DBManager(dbRootDir);
    }

    /**
     * Loads the module: true when its init gave 0. A module that fails to load is logged and not
     * kept.
     */
    public boolean add(Module module) {
        if (module == null) {
            return false;
        }
        Module old = getModule(module.getType());
        if (old == module) {
            return false;
        }
        remove(old);
        try {
            int ret = module.init(this);
            if (ret == 0) {
                modules.add(module);
                modulesByType.put(module.getType(), module);
                return true;
            }
            Log.e(TAG, "加载模块 %s %s 失败, 错误码为 %d", module.getType(), module.getName(), ret);
        } catch (Throwable e) {
            Log.e(TAG, "加载模块 %s %s 失败", module.getType(), module.getName());
            Log.e(TAG, e);
        }
        return false;
    }

    public Module getModule(String type) {
        return modulesByType.get(type);
    }

    /** Removes and destroys the module, if it is the one held for its type. */
    public void remove(Module module) {
        if (module != null && getModule(module.getType()) == module) {
            modulesByType.remove(module.getType());
            modules.remove(module);
            try {
                module.destroy(this);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    /** Tells every module, the last added first, that all modules are in. */
    public final void onAllModuleAdded() {
        for (int i = modules.size() - 1; i >= 0; i--) {
            if (i < modules.size()) {
                try {
                    Log.i(TAG, "loadModule %s %s", modules.get(i).getType(), modules.get(i).getName());
                    modules.get(i).onAllModuleAdded();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }
    }

    /** Removes and destroys every module, the last added first. */
    public void clear() {
        for (int i = modules.size() - 1; i >= 0; i--) {
            if (i < modules.size()) {
                remove(modules.get(i));
            }
        }
    }

    public DBManager getDbManager() {
        return dbManager;
    }
}
