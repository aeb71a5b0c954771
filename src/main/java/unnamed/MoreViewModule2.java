/*
 * Declares a module contract for a list of notification messages, with listeners, a message count
 * and two views, and nests MoreViewImpl, a wrapper module that holds a reference to a real
 * implementation. A caller attaches that implementation through setWrapModule, and from then on
 * the wrapper passes arguments and return values straight through to it. The interface's own
 * methods and the inherited PluginModule lifecycle methods (init, onAllModuleAdded, destroy,
 * getName, getType) all read the same field, so replacing or clearing it switches every one of
 * them at once.
 */
package unnamed;

import java.util.List;

public interface MoreViewModule2 extends PluginModule {
    void addItem(NotificationMessage notificationMessage, ShowMessageTask showMessageTaskAppMsg);

    void addListener(ResultCallback2 resultCallback2);

    void clear();

    /**
     * Returns a raw List, while setItems takes a List<NotificationMessage>, so callers reading the
     * items must cast the elements themselves.
     */
    List getItems();

    MsgCounter getMsgCount();

    /**
     * Takes a Class rather than a listener instance, so no reference to the listener itself is
     * needed to remove it.
     */
    void removeListenersOfClass(Class cls);

    void release();

    void removeListener(ResultCallback2 resultCallback2);

    /**
     * The count is set here with a plain int but read back through getMsgCount as a MsgCounter
     * object.
     */
    void updateMsgCount(int i);

    void setItems(List<NotificationMessage> list);

    void showMoreView(int i);

    void showUpdateView(String str, String str2, int i);

    /**
     * Forwarding wrapper: every call goes to target once setWrapModule has set it. Without a
     * target, void calls are dropped, getters return null and init returns 0.
     */
    class MoreViewImpl extends BaseModule implements MoreViewModule2 {
        /**
         * Public and non-final, so code can also assign it directly and skip the cast in
         * setWrapModule; null means no implementation is attached.
         */
        public MoreViewModule2 target = null;

        @Override // unnamed.MoreViewModule2
        public void release() {
            // Each method reads target into a local once, so a concurrent reset cannot make it
            // null between the check and the call.
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.release();
            }
        }

        @Override // unnamed.MoreViewModule2
        public MsgCounter getMsgCount() {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                // Hands back the target's object as returned, with no copy made in this wrapper.
                return moreViewModule2.getMsgCount();
            }
            return null;
        }

        @Override // unnamed.MoreViewModule2
        public void clear() {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.clear();
            }
        }

        @Override // unnamed.MoreViewModule2
        public void addListener(ResultCallback2 resultCallback2) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.addListener(resultCallback2);
            }
        }

        @Override // unnamed.MoreViewModule2
        public void showMoreView(int i) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.showMoreView(i);
            }
        }

        @Override // unnamed.MoreViewModule2
        public List getItems() {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                // A null from this wrapper can mean either that no target is set or that the
                // target itself returned null; callers cannot tell the two apart.
                return moreViewModule2.getItems();
            }
            return null;
        }

        @Override // unnamed.PluginModule
        public void destroy(ModuleContext moduleContext) {
            // The target is read through its PluginModule supertype here, which works because
            // MoreViewModule2 extends PluginModule.
            PluginModule pluginModule = this.target;
            if (pluginModule != null) {
                pluginModule.destroy(moduleContext);
            }
        }

        @Override // unnamed.PluginModule
        public String getName() {
            // Without a target both name and type come back null, so anything that looks the
            // module up by them sees null until setWrapModule runs.
            PluginModule pluginModule = this.target;
            if (pluginModule != null) {
                return pluginModule.getName();
            }
            return null;
        }

        @Override // unnamed.PluginModule
        public String getType() {
            PluginModule pluginModule = this.target;
            if (pluginModule != null) {
                return pluginModule.getType();
            }
            return null;
        }

        @Override // unnamed.PluginModule
        public int init(ModuleContext moduleContext) {
            PluginModule pluginModule = this.target;
            if (pluginModule != null) {
                return pluginModule.init(moduleContext);
            }
            return 0;
        }

        /**
         * The wrapper records none of these lifecycle calls, so a target attached after this call
         * never receives it.
         */
        @Override // unnamed.PluginModule
        public void onAllModuleAdded() {
            PluginModule pluginModule = this.target;
            if (pluginModule != null) {
                pluginModule.onAllModuleAdded();
            }
        }

        @Override // unnamed.PluginModule
        public void setWrapModule(PluginModule pluginModule) {
            // A module that is not a MoreViewModule2 fails here with ClassCastException. Passing
            // null clears the target, so later calls do nothing.
            this.target = (MoreViewModule2) pluginModule;
        }

        @Override // unnamed.MoreViewModule2
        public void removeListener(ResultCallback2 resultCallback2) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.removeListener(resultCallback2);
            }
        }

        /**
         * Both arguments are forwarded exactly as given, null included; this wrapper performs no
         * checks of its own.
         */
        @Override // unnamed.MoreViewModule2
        public void addItem(NotificationMessage notificationMessage, ShowMessageTask showMessageTaskAppMsg) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.addItem(notificationMessage, showMessageTaskAppMsg);
            }
        }

        @Override // unnamed.MoreViewModule2
        public void setItems(List<NotificationMessage> list) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.setItems(list);
            }
        }

        @Override // unnamed.MoreViewModule2
        public void updateMsgCount(int i) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.updateMsgCount(i);
            }
        }

        @Override // unnamed.MoreViewModule2
        public void removeListenersOfClass(Class cls) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.removeListenersOfClass(cls);
            }
        }

        /**
         * The two strings and the int reach the target in the same order they arrive here.
         */
        @Override // unnamed.MoreViewModule2
        public void showUpdateView(String str, String str2, int i) {
            MoreViewModule2 moreViewModule2 = this.target;
            if (moreViewModule2 != null) {
                moreViewModule2.showUpdateView(str, str2, i);
            }
        }
    }
}
