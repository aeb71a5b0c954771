/*
 * Keeps the registered PluginModule objects both in an ordered list and in a map keyed by type,
 * and shares a data directory and an optional logger with them. addModule replaces any module of
 * the same type, calls init, and registers the module only if init returns 0.
 * notifyAllModulesAdded then calls onAllModuleAdded on each module, last added first, and
 * removeAllModules destroys modules in the same reverse order. addModule and removeModule keep the
 * list and the map in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleContext {
    public final ArrayList<PluginModule> modules;
    public final HashMap<String, PluginModule> modulesByType;
    public final DataDirectory dataDirectory;
    public final DebugLogger logger;
    public boolean logEnabled = false;

    public ModuleContext(String baseDirectory) {
        modules = new ArrayList<>(64);
        modulesByType = new HashMap<>(256);
        dataDirectory = new DataDirectory(baseDirectory);
        logger = new DebugLogger();
    }

    /**
     * Returns false for null, for the instance already registered under its type, and when init
     * returns non-zero or throws. The old module of that type is destroyed before init runs, so a
     * failed init leaves that type empty.
     */
    public boolean addModule(PluginModule module) {
        if (module != null) {
            PluginModule existMod = getModule(module.getType());
            if (existMod == module) {
                return false;
            }
            // removeModule ignores null, which covers the case where no module of this type exists
            // yet.
            removeModule(existMod); // 重复的module
            try {
                int result = module.init(this);
                if (result == 0) {
                    modules.add(module);
                    modulesByType.put(module.getType(), module); // 以module type为索引
                    return true;
                } else {
                    AppLog.error("ModuleManager", "加载模块 %s %s 失败, 错误码为 %d", module.getType(), module.getName(), result);
                }
            } catch (Throwable ex) {
                AppLog.error("ModuleManager", "加载模块 %s %s 失败", module.getType(), module.getName());
                AppLog.error("ModuleManager", ex);
            }
        }
        return false;
    }

    public final void notifyAllModulesAdded() {
        // Walking backward with the size check lets callbacks remove modules without skipping or
        // overrunning; an error from one module is logged and the rest still run.
        for (int i = modules.size() - 1; i >= 0; i--) {
            try {
                if (i < modules.size()) {
                    try {
                        AppLog.infoFormat("ModuleManager", "loadModule %s %s", modules.get(i), modules.get(i).getName());
                        modules.get(i).onAllModuleAdded();
                    } catch (Throwable e) {
                        AppLog.error("ModuleManager", e);
                    }
                }
            } catch (Throwable e) {
                AppLog.error("ModuleManager", e);
            }
        }
    }

    public final PluginModule getModule(String moduleType) {
        return modulesByType.get(moduleType);
    }

    public final void removeModule(PluginModule mdl) {
        if (mdl != null) {
            String moduleType = mdl.getType();
            // Acts only when the map holds this exact instance, so a module whose type slot was
            // taken by another is neither unlinked nor destroyed.
            if (getModule(moduleType) == mdl) {
                modulesByType.remove(moduleType);
                modules.remove(mdl);
                try {
                    mdl.destroy(this);
                } catch (Throwable ex) {
                    AppLog.error("ModuleManager", ex);
                }
            }
        }
    }

    public final void removeAllModules() {
        for (int i = modules.size() - 1; i >= 0; i--) {
            try {
                if (i < modules.size()) {
                    removeModule(modules.get(i));
                }
            } catch (Throwable e) {
                AppLog.error("ModuleManager", e);
            }
        }
    }

    public DataDirectory getDataDirectory() {
        return dataDirectory;
    }

    /**
     * Returns the same DataDirectory object, viewed as its SqliteDbManager type.
     */
    public SqliteDbManager getDbManager() {
        return dataDirectory;
    }

    /**
     * Messages are dropped while logEnabled is false, which is its initial value.
     */
    public void log(Object tag, String message) {
        if (logEnabled) {
            logger.log(tag, message);
        }
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }
}
