/*
 * Declares a network-facing plugin module: adding and removing handlers, binding a socket channel,
 * lifecycle commands (start, stop, cancel, release, flush) and queries for state, counts, slots
 * and named channels. The nested Wrapper lets callers keep one NetworkSession reference while the
 * real session behind it is attached, swapped or removed through setWrapModule. Each call reads
 * the current delegate and forwards to it, or falls back to a default when none is attached. The
 * wrapper keeps no state of its own apart from that one field.
 */
package unnamed;

import java.nio.channels.SocketChannel;

public interface NetworkSession extends PluginModule {
    void addHandler(PrintContext2 handler);

    void bindChannel(SocketChannel channel);

    void cancel();

    InvokeWatcher getConfig();

    int getCount();

    ProcessorHandler2 getChannel(String s);

    int getSize();

    ByteBuffer2 getSlot(int i);

    int getState();

    boolean isReady(int i);

    void release();

    void removeHandler(PrintContext2 handler);

    void setChannel(ProcessorHandler2 channelViewer);

    void setListener(ItemEventListener listener);

    User transform(User user);

    void start();

    void stop();

    void flush();

    /**
     * Forwards every call to the delegate. With no delegate, queries return 0, false or null and
     * commands do nothing, so the wrapper can be used before a module is attached.
     */
    public static class Wrapper extends BaseModule implements NetworkSession {
        /**
         * Stays null until setWrapModule is called; it can be replaced at any time.
         */
        public NetworkSession delegate = null;

        @Override
        public int getState() {
            // Reads the field once into a local so a concurrent setWrapModule cannot null it
            // between the check and the call; every method below follows the same pattern.
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getState() : 0;
        }

        /**
         * Without a delegate this reports false for any index, so callers cannot tell a detached
         * wrapper from an index that is not ready.
         */
        @Override
        public boolean isReady(int i) {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                return moduleBase.isReady(i);
            }
            return false;
        }

        /**
         * When detached, the user is not passed back unchanged; null is returned, so callers must
         * handle null instead of expecting their own object.
         */
        @Override
        public User transform(User user) {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.transform(user) : null;
        }

        @Override
        public InvokeWatcher getConfig() {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getConfig() : null;
        }

        /**
         * The index goes to the delegate unchecked; any range rule is the delegate's.
         */
        @Override
        public ByteBuffer2 getSlot(int i) {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getSlot(i) : null;
        }

        @Override
        public ProcessorHandler2 getChannel(String str) {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getChannel(str) : null;
        }

        /**
         * With no delegate the handler is dropped, not kept, so a delegate attached later never
         * sees it; add handlers again after setWrapModule.
         */
        @Override
        public void addHandler(PrintContext2 userHandler) {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.addHandler(userHandler);
            }
        }

        /**
         * Like addHandler, a channel bound while detached is not remembered for a later delegate.
         */
        @Override
        public void bindChannel(SocketChannel socketChannel) {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.bindChannel(socketChannel);
            }
        }

        /**
         * A detached wrapper reports 0, the same value an empty session would give.
         */
        @Override
        public int getCount() {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getCount() : 0;
        }

        /**
         * A start made before a delegate is attached is lost; attaching a delegate later does not
         * start it.
         */
        @Override
        public void start() {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.start();
            }
        }

        @Override
        public void setChannel(ProcessorHandler2 channelViewer) {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.setChannel(channelViewer);
            }
        }

        @Override
        public void stop() {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.stop();
            }
        }

        @Override
        public void setListener(ItemEventListener listener) {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.setListener(listener);
            }
        }

        /**
         * Removal goes to whichever delegate is current, so if the delegate was swapped after
         * addHandler, the earlier delegate keeps the handler.
         */
        @Override
        public void removeHandler(PrintContext2 userHandler) {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.removeHandler(userHandler);
            }
        }

        @Override
        public int getSize() {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getSize() : 0;
        }

        @Override
        public void flush() {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.flush();
            }
        }

        @Override
        public void cancel() {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.cancel();
            }
        }

        /**
         * Reports the delegate's name and type rather than any of the wrapper's own, or null when
         * detached.
         */
        @Override
        public String getName() {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getName() : null;
        }

        @Override
        public String getType() {
            NetworkSession moduleBase = this.delegate;
            return moduleBase != null ? moduleBase.getType() : null;
        }

        @Override
        public void release() {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.release();
            }
        }

        @Override
        public int init(ModuleContext fwStore) {
            NetworkSession moduleBase = this.delegate;
            // Without a delegate, init reports 0 and does no work.
            return moduleBase != null ? moduleBase.init(fwStore) : 0;
        }

        /**
         * Only the current delegate is destroyed; a delegate replaced earlier through
         * setWrapModule gets no call from here.
         */
        @Override
        public void destroy(ModuleContext fwStore) {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.destroy(fwStore);
            }
        }

        /**
         * Relayed like the other lifecycle calls, so it is lost if no delegate is attached when it
         * arrives.
         */
        @Override
        public void onAllModuleAdded() {
            NetworkSession moduleBase = this.delegate;
            if (moduleBase != null) {
                moduleBase.onAllModuleAdded();
            }
        }

        /**
         * Swapping is a plain assignment: the old delegate gets no stop, release or destroy call,
         * and the new one gets no init or start, so the caller must run those calls itself.
         */
        @Override
        public void setWrapModule(PluginModule moduleBase) {
            // The module must implement NetworkSession or this cast throws ClassCastException.
            // Passing null detaches the delegate and restores the default results.
            this.delegate = (NetworkSession) moduleBase;
        }
    }
}
