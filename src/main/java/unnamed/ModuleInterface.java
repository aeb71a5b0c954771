/*
 * Declares a plugin module contract covering CardService nodes, string key and name entries, order
 * and bill formatting, and pay-state reporting, and ForwardingModule implements every member by
 * handing the same arguments to one delegate. The delegate field is its only state; setWrapModule
 * fills it, and until then each call falls back to a default. Wrapping must happen before any
 * lifecycle or setter call that should reach the wrapped module, because the forwarder keeps
 * nothing from calls made while it has no delegate.
 */
package unnamed;

/**
 * Plugin module contract. ForwardingModule passes every call on to a wrapped implementation.
 */
public interface ModuleInterface extends PluginModule
{
    void setReadOnly(boolean readOnly);

    boolean isConnected();

    int resolveIndex(Entity info);

    CloudAccount getConfig();

    CardService getRootNode();

    String formatLine(ServerOrder order, int lineNo, StringBuilder buf);

    String formatField(ServerOrder order, ServerBillArg arg, int length, byte fillChar);

    CallNumberResult findBinding(Duty duty);

    /**
     * The long third argument is a timestamp and the int fourth is an index, in that order.
     */
    ApiResult3 reportSpacePayState(String name, String key, long timestamp, int index);

    /**
     * The long comes second here but third in reportSpacePayState. Callers must keep this order.
     */
    ApiResult3 createEntry(String name, long timestamp, String key, String value, int index, boolean flag, boolean insertHead);

    void setFlag(String name, String key, boolean value);

    boolean isAllowed(CardService node);

    boolean matchesPattern(String name, String pattern, String path);

    boolean canAccess(ModuleRegistry ctx, CardService node);

    boolean canHandle(Duty duty);

    String[] listNames(CardService node);

    int compareValues(String key, String name);

    CardService getSelected();

    String resolvePath(String name, String path);

    void setSelected(CardService node);

    boolean removeNode(CardService node);

    /**
     * containsKey and containsEntry share the same (key, name) argument order, so callers must not
     * swap them between the two.
     */
    boolean containsKey(String key, String name);

    CardService getCurrent();

    boolean containsEntry(String key, String name);

    CardService getDefault();

    void setName(String newName);

    void putValue(String key, String name);

    int lookupIndex(String name);

    String getKey();

    String transformValue(String value);

    boolean isDirty();

    void setEnabled(boolean enabled);

    boolean hasChanges();

    void setVisible(boolean visible);

    /**
     * Sends each call to the delegate. With no delegate, void calls do nothing and the others
     * return null, false or 0. Callers cannot tell that apart from a real null, false or 0 answer.
     */
    class ForwardingModule extends BaseModule implements ModuleInterface
    {
        /**
         * Normally set through setWrapModule. Because the field is public it can also be replaced
         * directly.
         */
        public ModuleInterface delegate = null;

        /**
         * With no delegate the flag is dropped, not stored. A module wrapped later keeps its own
         * state and never sees earlier setReadOnly, setEnabled, setVisible, setName, setSelected,
         * setFlag or putValue calls.
         */
        @Override
        public void setReadOnly(boolean readOnly)
        {
            if (delegate != null) delegate.setReadOnly(readOnly);
        }

        /**
         * With no delegate this reports false, so an unwrapped forwarder looks the same as a
         * disconnected module.
         */
        @Override
        public boolean isConnected()
        {
            if (delegate != null) return delegate.isConnected();
            return false;
        }

        @Override
        public CallNumberResult findBinding(Duty ctx)
        {
            if (delegate != null) return delegate.findBinding(ctx);
            return null;
        }

        @Override
        public String resolvePath(String name, String path)
        {
            if (delegate != null) return delegate.resolvePath(name, path);
            return null;
        }

        /**
         * The parameters are named name and value here, but they map to the interface's key and
         * name in the same order.
         */
        @Override
        public boolean containsEntry(String name, String value)
        {
            if (delegate != null) return delegate.containsEntry(name, value);
            return false;
        }

        @Override
        public CardService getDefault()
        {
            if (delegate != null) return delegate.getDefault();
            return null;
        }

        /**
         * With no delegate set, destroy does nothing.
         */
        @Override
        public void destroy(ModuleContext ctx)
        {
            if (delegate != null) delegate.destroy(ctx);
        }

        @Override
        public void putValue(String key, String name)
        {
            if (delegate != null) delegate.putValue(key, name);
        }

        @Override
        public String getName()
        {
            if (delegate != null) return delegate.getName();
            return null;
        }

        @Override
        public String getType()
        {
            if (delegate != null) return delegate.getType();
            return null;
        }

        /**
         * Passes the name on unchanged. The fallback of 0 is an int, not a "not found" marker.
         */
        @Override
        public int lookupIndex(String name)
        {
            if (delegate != null) return delegate.lookupIndex(name);
            return 0;
        }

        /**
         * Returns 0 when no delegate is set.
         */
        @Override
        public int init(ModuleContext ctx)
        {
            if (delegate != null) return delegate.init(ctx);
            return 0;
        }

        /**
         * With no delegate this returns null, not the input value, so callers that chain the
         * result must handle null.
         */
        @Override
        public String transformValue(String left)
        {
            if (delegate != null) return delegate.transformValue(left);
            return null;
        }

        @Override
        public boolean isDirty()
        {
            if (delegate != null) return delegate.isDirty();
            return false;
        }

        /**
         * Like setReadOnly, this is lost if no delegate is set at the time of the call.
         */
        @Override
        public void setEnabled(boolean enabled)
        {
            if (delegate != null) delegate.setEnabled(enabled);
        }

        @Override
        public void onAllModuleAdded()
        {
            // This is forwarded only if the delegate was set before the notification arrives. A
            // module wrapped later never receives it.
            if (delegate != null) delegate.onAllModuleAdded();
        }

        @Override
        public boolean hasChanges()
        {
            if (delegate != null) return delegate.hasChanges();
            return false;
        }

        @Override
        public void setWrapModule(PluginModule m)
        {
            // Throws ClassCastException if m is not a ModuleInterface. Passing null puts the
            // forwarder back into no-op mode.
            delegate = (ModuleInterface) m;
        }

        @Override
        public void setVisible(boolean visible)
        {
            if (delegate != null) delegate.setVisible(visible);
        }

        /**
         * Root, default, current and selected nodes are each a separate delegate call. Without a
         * delegate each is null, so none of them can be used as a fallback for another.
         */
        @Override
        public CardService getRootNode()
        {
            if (delegate != null) return delegate.getRootNode();
            return null;
        }

        @Override
        public void setSelected(CardService node)
        {
            if (delegate != null) delegate.setSelected(node);
        }

        @Override
        public CardService getCurrent()
        {
            if (delegate != null) return delegate.getCurrent();
            return null;
        }

        @Override
        public void setName(String newName)
        {
            if (delegate != null) delegate.setName(newName);
        }

        @Override
        public String getKey()
        {
            if (delegate != null) return delegate.getKey();
            return null;
        }

        @Override
        public CloudAccount getConfig()
        {
            if (delegate != null) return delegate.getConfig();
            return null;
        }

        @Override
        public CardService getSelected()
        {
            if (delegate != null) return delegate.getSelected();
            return null;
        }

        /**
         * The parameter names differ from the interface, but the arguments pass through in the
         * same order. The last boolean is insertHead.
         */
        @Override
        public ApiResult3 createEntry(String name, long left, String key, String suffix, int filter, boolean asRegex, boolean flag)
        {
            if (delegate != null)
                return delegate.createEntry(name, left, key, suffix, filter, asRegex, flag);
            return null;
        }

        /**
         * Returns false with no delegate, so a caller cannot tell a missing delegate from a node
         * that could not be removed.
         */
        @Override
        public boolean removeNode(CardService node)
        {
            if (delegate != null) return delegate.removeNode(node);
            return false;
        }

        /**
         * The caller's StringBuilder is passed by reference, so anything the delegate appends goes
         * into the caller's buffer. With no delegate the buffer is left as it was and null is
         * returned.
         */
        @Override
        public String formatLine(ServerOrder info, int count, StringBuilder buffer)
        {
            if (delegate != null) return delegate.formatLine(info, count, buffer);
            return null;
        }

        @Override
        public int compareValues(String name, String value)
        {
            if (delegate != null) return delegate.compareValues(name, value);
            return 0;
        }

        /**
         * The Entity argument is passed through unchanged. With no delegate the result is 0.
         */
        @Override
        public int resolveIndex(Entity s)
        {
            if (delegate != null) return delegate.resolveIndex(s);
            return 0;
        }

        @Override
        public boolean containsKey(String name, String value)
        {
            if (delegate != null) return delegate.containsKey(name, value);
            return false;
        }

        /**
         * Returns null, not an empty array, when there is no delegate, so callers must check for
         * null before iterating.
         */
        @Override
        public String[] listNames(CardService node)
        {
            if (delegate != null) return delegate.listNames(node);
            return null;
        }

        @Override
        public boolean matchesPattern(String name, String pattern, String path)
        {
            if (delegate != null) return delegate.matchesPattern(name, pattern, path);
            return false;
        }

        /**
         * isAllowed and canAccess both answer false without a delegate, so every access check
         * through an unwrapped forwarder is refused.
         */
        @Override
        public boolean isAllowed(CardService node)
        {
            if (delegate != null) return delegate.isAllowed(node);
            return false;
        }

        @Override
        public boolean canAccess(ModuleRegistry ctx, CardService node)
        {
            if (delegate != null) return delegate.canAccess(ctx, node);
            return false;
        }

        /**
         * Here flag and mode carry the interface's timestamp and index, passed in the same
         * positions.
         */
        @Override
        public ApiResult3 reportSpacePayState(String name, String key, long flag, int mode)
        {
            if (delegate != null) return delegate.reportSpacePayState(name, key, flag, mode);
            return null;
        }

        @Override
        public void setFlag(String name, String key, boolean flag)
        {
            if (delegate != null) delegate.setFlag(name, key, flag);
        }

        /**
         * mode fills the interface's length slot, and fillChar is passed on as the same byte.
         */
        @Override
        public String formatField(ServerOrder info, ServerBillArg arg, int mode, byte fillChar)
        {
            if (delegate != null) return delegate.formatField(info, arg, mode, fillChar);
            return null;
        }

        /**
         * Returns false with no delegate, so no Duty is handled and findBinding above likewise
         * yields null.
         */
        @Override
        public boolean canHandle(Duty ctx)
        {
            if (delegate != null) return delegate.canHandle(ctx);
            return false;
        }
    }
}
