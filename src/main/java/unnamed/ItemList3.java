package unnamed;

import java.util.List;

/**
 * Classname: ItemList3
 */
public interface ItemList3 extends PluginModule {
    int indexOfKey(long id);

    int indexOfKeyFor(long id,
                      String name,
                      int[] orderBy);

    int indexOfName(String name, int[] orderBy);

    int indexOfItem(UserGroup entry);

    void addItem(UserGroup record);

    UserGroup[] getRange(int startIndex, int length);

    int removeItem(UserGroup item);

    long getKeyByName(String name);

    UserGroup getItemByKey(long id);

    void addAllItems(List<UserGroup> items);

    RecordStore3<UserGroup> newIterator();

    int size();

    /**
     * Forwards every call to the module given in setWrapModule. Without a delegate, lookups answer
     * 0 or null, and additions and removals are dropped.
     */
    public static class DelegatingItemList
            extends BaseModule
            implements ItemList3 {
        public ItemList3 delegate = null;

        @Override
        public UserGroup getItemByKey(long id) {
            return delegate != null ? delegate.getItemByKey(id) : null;
        }

        @Override
        public void addAllItems(List<UserGroup> items) {
            if (delegate != null)
                delegate.addAllItems(items);
        }

        @Override
        public int indexOfName(String name, int[] orderBy) {
            return delegate != null ? delegate.indexOfName(name, orderBy) : 0;
        }
        @Override
        public int indexOfItem(UserGroup entry) {
            return delegate != null ? delegate.indexOfItem(entry) : 0;
        }

        // 将Module接口的默认实现代理到目标Module上
        @Override
        public void destroy(ModuleContext ctx) {
            if (delegate != null)
                delegate.destroy(ctx);
        }

        @Override
        public RecordStore3<UserGroup> newIterator() {
            return delegate != null ? delegate.newIterator() : null;
        }

        @Override
        public String getName() {
            // Without a delegate, getName and getType answer null.
            return delegate != null ? delegate.getName() : null;
        }

        @Override
        public String getType() {
            return delegate != null ? delegate.getType() : null;
        }

        @Override
        public int init(ModuleContext ctx) {
            // Without a delegate, init reports 0.
            return delegate != null ? delegate.init(ctx) : 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null)
                delegate.onAllModuleAdded();
        }

        @Override
        public void setWrapModule(PluginModule module) {
            // The module must implement ItemList3 or the cast throws ClassCastException. Passing
            // null clears the delegate.
            delegate = (ItemList3) module;
        }

        @Override
        public int indexOfKeyFor(long id, String name, int[] orderBy) {
            return delegate != null ? delegate.indexOfKeyFor(id, name, orderBy) : 0;
        }

        @Override
        public int indexOfKey(long id) {
            // Without a delegate, every index lookup answers 0 rather than a negative value.
            return delegate != null ? delegate.indexOfKey(id) : 0;
        }

        @Override
        public void addItem(UserGroup record) {
            if (delegate != null)
                delegate.addItem(record);
        }

        @Override
        public UserGroup[] getRange(int startIndex, int length) {
            return delegate != null ? delegate.getRange(startIndex, length) : null;
        }

        @Override
        public int size() {
            return delegate != null ? delegate.size() : 0;
        }

        @Override
        public long getKeyByName(String name) {
            return delegate != null ? delegate.getKeyByName(name) : 0;
        }

        @Override
        public int removeItem(UserGroup item) {
            return delegate != null ? delegate.removeItem(item) : 0;
        }
    }
}
