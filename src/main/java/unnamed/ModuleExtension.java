/*
 * Defines a module contract on top of PluginModule covering lifecycle, timing, message storage,
 * listener registration and state, plus Delegate, a BaseModule that implements it by forwarding.
 * Delegate holds one wrapped ModuleExtension, set by setWrapModule or directly through its public
 * field, and each method it overrides passes its arguments straight to that module and returns its
 * result. While nothing is wrapped, void calls do nothing and value calls return null, 0 or false,
 * so a Delegate can be used before wrapping. Subclasses can override single methods and leave the
 * rest forwarding.
 */
package unnamed;

/**
 * Module contract covering lifecycle, state, data access and listener hooks on top of
 * PluginModule.
 */
public interface ModuleExtension extends PluginModule {
    /**
     * 暂停
     */
    void onMqEnabled();

    /**
     * 恢复
     */
    void onMqDisabled();

    /**
     * 获取状态值
     *
     * @return 状态值
     */
    Object getState();

    /**
     * 安装监听
     */
    void register(int id, CommandListener listener);

    void addPayListener(int key, PayListener val);

    void dispatch(int key, JsonValue val);

    void register(String key, ResultCallback6 val);

    /**
     * 添加数据
     */
    void dispatch(H5Message item);

    /**
     * 添加数据
     */
    void addItems(H5Message[] items);

    /**
     * 校验数据
     */
    boolean isDuplicateMessage(String secret, String finger);

    /**
     * 转成数据数组
     *
     * @param from  起始位置
     * @param count 数据数量
     */
    H5Message[] getItems(int from, int count);

    /**
     * 获取启动时间
     */
    long getStartTime();

    /**
     * 设置启动时间
     */
    void setStartTime(long time);

    /**
     * 从外部观察数据
     */
    void flush(CardService observer);


    /**
     * 获取结束时间
     */
    long getEndTime();

    /**
     * 获取数据数量
     */
    int getCount();

    /**
     * 释放数据
     */
    void release();

    /**
     * 回复状态
     */
    void reset();

    /**
     * The store of the cloud events received (EventRecord), which also takes the event bus
     * listener that delivers them.
     */
    RecordStore getStore();

    /***
     * 模块的代理实现，主要用于对模块的功能的扩展，功能扩展可继承{@link Delegate}
     */
    class Delegate extends BaseModule implements ModuleExtension {
        /**
         * Public, so it can be set directly without the cast in setWrapModule.
         */
        public ModuleExtension delegate = null;

        @Override
        public RecordStore getStore() {
            // Returns null when nothing is wrapped, so callers must handle a missing store.
            return null != delegate ? delegate.getStore() : null;
        }

        @Override
        public void onMqEnabled() {
            // Only forwarded; Delegate keeps no state of its own for this phase.
            if (null != delegate) {
                delegate.onMqEnabled();
            }
        }

        @Override
        public void onMqDisabled() {
            if (null != delegate) {
                delegate.onMqDisabled();
            }
        }

        @Override
        public boolean isDuplicateMessage(String finger, String secret) {
            if (null != delegate) {
                return delegate.isDuplicateMessage(finger, secret);
            }
            return false;
        }

        @Override
        public long getStartTime() {
            // Times read as 0 without a wrapped module, so a 0 result does not show whether a
            // module is wrapped.
            if (null != delegate) {
                return delegate.getStartTime();
            }
            return 0;
        }

        @Override
        public void destroy(ModuleContext moduleContext) {
            // The wrapped module is not cleared after destroy, so later calls still reach it.
            if (null != delegate) {
                delegate.destroy(moduleContext);
            }
        }

        @Override
        public long getEndTime() {
            if (null != delegate) {
                return delegate.getEndTime();
            }
            return 0;
        }

        @Override
        public String getName() {
            // Name and type come from the wrapped module; both are null until a module is
            // supplied.
            if (null != delegate) {
                return delegate.getName();
            }
            return null;
        }

        @Override
        public String getType() {
            if (null != delegate) {
                return delegate.getType();
            }
            return null;
        }

        @Override
        public int getCount() {
            if (null != delegate) {
                return delegate.getCount();
            }
            return 0;
        }

        @Override
        public int init(ModuleContext moduleContext) {
            // Returns the wrapped module's init result, or 0 when nothing is wrapped.
            if (null != delegate) {
                return delegate.init(moduleContext);
            }
            return 0;
        }

        @Override
        public void release() {
            if (null != delegate) {
                delegate.release();
            }
        }

        @Override
        public void onAllModuleAdded() {
            if (null != delegate) {
                delegate.onAllModuleAdded();
            }
        }

        @Override
        public void setWrapModule(PluginModule wrapModule) {
            // The cast throws ClassCastException for a PluginModule that is not a ModuleExtension;
            // passing null clears the wrapped module, after which every method falls back to its
            // default.
            delegate = (ModuleExtension) wrapModule;
        }

        @Override
        public void reset() {
            if (null != delegate) {
                delegate.reset();
            }
        }

        @Override
        public Object getState() {
            if (null != delegate) {
                return delegate.getState();
            }
            return null;
        }

        @Override
        public void setStartTime(long time) {
            if (null != delegate) {
                delegate.setStartTime(time);
            }
        }

        @Override
        public H5Message[] getItems(int from, int count) {
            // Returns null, not an empty array, without a wrapped module; from and count are
            // passed through unchecked.
            if (null != delegate) {
                return delegate.getItems(from, count);
            }
            return null;
        }

        @Override
        public void flush(CardService observer) {
            if (null != delegate) {
                delegate.flush(observer);
            }
        }

        @Override
        public void dispatch(H5Message item) {
            // Items are handed over as given; Delegate neither copies nor checks them.
            if (null != delegate) {
                delegate.dispatch(item);
            }
        }

        @Override
        public void addItems(H5Message[] items) {
            if (null != delegate) {
                delegate.addItems(items);
            }
        }

        @Override
        public void dispatch(int key, JsonValue val) {
            if (null != delegate) {
                delegate.dispatch(key, val);
            }
        }

        @Override
        public void addPayListener(int key, PayListener val) {
            if (null != delegate) {
                delegate.addPayListener(key, val);
            }
        }

        @Override
        public void register(String key, ResultCallback6 val) {
            // With no wrapped module the listener is dropped, not queued, so registering before
            // wrapping has no effect.
            if (null != delegate) {
                delegate.register(key, val);
            }
        }

        @Override
        public void register(int key, CommandListener listener) {
            // Same rule as the String-keyed overload: forwarded only when a module is wrapped.
            if (null != delegate) {
                delegate.register(key, listener);
            }
        }
    }
}
