/*
 * Declares a plugin module whose operations add, replace, swap, flag and remove ServerOrder
 * entries, clear or refresh them, and read or write CxtSet snapshots and a scale value. The nested
 * wrapper extends BaseModule and holds one delegate of this same interface. setWrapModule installs
 * that delegate, and every other method checks it on each call, so nothing is queued or replayed
 * for a delegate installed later. The delegate field is the only state the wrapper itself
 * declares, and because each call reads it afresh, replacing it redirects all later calls at once.
 */
package unnamed;

import java.util.List;

/**
 * Module for an item list; ForwardingModuleWrapper below passes every call through to a delegate
 * of the same type.
 */
public interface ForwardingModule2 extends PluginModule {
    /**
     * Each method forwards to delegate. While delegate is null, void calls do nothing, object
     * getters return null and init returns 0.
     */
    static class ForwardingModuleWrapper extends BaseModule implements ForwardingModule2 {
        /**
         * Stays null until setWrapModule runs. Being public, it can also be assigned directly.
         */
        public ForwardingModule2 delegate = null;

        @Override
        public void refresh() {
            if (delegate != null) delegate.refresh();
        }
        @Override
        public void addItemWithCount(ServerOrder order, int count) {
            if (delegate != null) delegate.addItemWithCount(order, count);
        }

        @Override
        public void swapItem(ServerOrder src, ServerOrder dst) {
            // The arguments reach the delegate in the order given, src then dst. The wrapper
            // checks neither that they differ nor that they are non-null.
            if (delegate != null) delegate.swapItem(src, dst);
        }

        @Override
        public void setItemFlag(ServerOrder order, boolean o) {
            if (delegate != null) delegate.setItemFlag(order, o);
        }

        /**
         * Destroying the wrapper does not clear delegate, so later calls on the wrapper still
         * reach the destroyed delegate until setWrapModule replaces it.
         */
        @Override
        public void destroy(ModuleContext moduleContext) {
            if (delegate != null) delegate.destroy(moduleContext);
        }

        @Override
        public void removeItem(ServerOrder order) {
            if (delegate != null) delegate.removeItem(order);
        }

        @Override
        public String getName() {
            if (delegate != null) return delegate.getName();
            // With no delegate, callers get null rather than a name.
            return null;
        }

        @Override
        public String getType() {
            // As with getName, a null here can come either from a missing delegate or from a
            // delegate that returned null.
            if (delegate != null) return delegate.getType();
            return null;
        }

        @Override
        public int init(ModuleContext moduleContext) {
            // Without a delegate this returns 0, which callers cannot tell apart from a delegate
            // that returned 0.
            if (delegate != null) return delegate.init(moduleContext);
            return 0;
        }

        @Override
        public void onAllModuleAdded() {
            // A delegate set after this notification has already gone out never receives it,
            // because the wrapper does not replay it.
            if (delegate != null) delegate.onAllModuleAdded();
        }

        @Override
        public void clear() {
            if (delegate != null) delegate.clear();
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException unless module is a ForwardingModule2. Passing
            // null turns the wrapper back into a no-op.
            this.delegate = (ForwardingModule2) module;
        }

        @Override
        public void addItemFlagged(ServerOrder order, boolean c, String cText, float kgTotal) {
            // kgTotal and the text go through unchanged, with no range or null check at this
            // level.
            if (delegate != null) delegate.addItemFlagged(order, c, cText, kgTotal);
        }

        @Override
        public void addItemDetailed(ServerOrder order, int count, String unit, int type) {
            if (delegate != null) delegate.addItemDetailed(order, count, unit, type);
        }

        @Override
        public void addItemTags(ServerOrder order, String[] tags, int val) {
            // The tags array is passed as the same reference, so the caller and the delegate share
            // its contents and later edits by either side are seen by both.
            if (delegate != null) delegate.addItemTags(order, tags, val);
        }

        @Override
        public void addItems(ServerOrder order, List<ServerOrder> orders) {
            // The orders list is handed over as the same reference rather than a copy, and a null
            // list passes straight through.
            if (delegate != null) delegate.addItems(order, orders);
        }

        @Override
        public void setScale(String text, float price) {
            if (delegate != null) delegate.setScale(text, price);
        }

        @Override
        public void addItemOptions(ServerOrder order, boolean group, boolean clone, boolean freeAmount, String desc, float value) {
            if (delegate != null) delegate.addItemOptions(order, group, clone, freeAmount, desc, value);
        }

        @Override
        public CxtSet getSnapshot() {
            if (delegate != null) return delegate.getSnapshot();
            // A null snapshot here means either no delegate or a delegate that returned null.
            return null;
        }

        @Override
        public void replaceItem(ServerOrder src, ServerOrder dst) {
            if (delegate != null) delegate.replaceItem(src, dst);
        }

        @Override
        public void addItem(ServerOrder order) {
            if (delegate != null) delegate.addItem(order);
        }

        @Override
        public void setSnapshotAt(int number, CxtSet set) {
            // number is forwarded without any bounds check, so any valid range is decided by the
            // delegate.
            if (delegate != null) delegate.setSnapshotAt(number, set);
        }

        @Override
        public void setSnapshot(CxtSet set) {
            if (delegate != null) delegate.setSnapshot(set);
        }

        @Override
        public void applyChange(boolean c, String s2, float price, ServerOrder src, ServerOrder dst, OrderDetail2[] details) {
            // All six arguments pass through unchanged, and the details array is shared by
            // reference like the other array parameters.
            if (delegate != null) delegate.applyChange(c, s2, price, src, dst, details);
        }
    }

    void refresh();

    CxtSet getSnapshot();

    /**
     * Unlike setSnapshot, this form carries an int position alongside the set. The wrapper
     * forwards both as received.
     */
    void setSnapshotAt(int number, CxtSet set);

    void setScale(String text, float price);

    void addItem(ServerOrder order);

    void addItemWithCount(ServerOrder order, int count);

    void addItemDetailed(ServerOrder order, int count, String unit, int type);

    void addItems(ServerOrder order, List<ServerOrder> orders);

    void replaceItem(ServerOrder src, ServerOrder dst);

    void addItemFlagged(ServerOrder order, boolean c, String cText, float kgTotal);

    void addItemOptions(ServerOrder order, boolean group, boolean clone, boolean freeAmount, String desc, float value);

    void addItemTags(ServerOrder order, String[] tags, int val);

    void setSnapshot(CxtSet set);

    void applyChange(boolean c, String s2, float price, ServerOrder src, ServerOrder dst, OrderDetail2[] details);

    void swapItem(ServerOrder src, ServerOrder dst);

    void setItemFlag(ServerOrder order, boolean o);

    void removeItem(ServerOrder order);

    void clear();
}
