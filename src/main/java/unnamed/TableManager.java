/*
 * Declares the forty operations a TableManager module offers and provides DelegatingTable, a
 * pass-through implementation of all of them. DelegatingTable holds one wrapped TableManager,
 * installed through setWrapModule or by writing the public delegate field. It sends each interface
 * method, and the module calls init, destroy, onAllModuleAdded, getName and getType, to that
 * module unchanged. With no delegate every call still returns normally: void methods do nothing
 * and the rest give 0, false or null, so callers cannot tell an empty answer from a missing
 * delegate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public interface TableManager extends PluginModule {

    /**
     * DelegatingTable falls back to 0 for count and getTableCountExcludingReopt when nothing is
     * wrapped.
     */
    int count();

    void flush();

    void commit();

    int insertRecord(String specKey, String desc, String productClass, int stock, boolean added);

    int insertEntry(String specKey, String s, String desc, String productClass, int stock);

    int addEntry(String specKey, String desc, OrderInfo6 ti);

    int putItem(String desc, OrderInfo6 ti, boolean push);

    int findIndex(String desc, boolean firstMatch);

    int moveTo(DataWriter2 rebalance, int index);

    String formatId(long id);

    String renderValue(String source, User replacementFieldResolver);

    List<OrderInfo6> getRange(int startIndex, int endIndex);

    List<OrderInfo6> getRangeByName(String name, int startIndex, int endIndex);

    Area getRecord(String productIndex);

    Area findRecord(String key, boolean firstMatch);

    void setRange(long wbStart, long wbLen);

    void setItem(String name, OrderInfo6 item);

    void loadAll(ArrayList<Area> todo);

    void addItem(OrderInfo6 ti);

    /**
     * The only boolean-returning operation; DelegatingTable falls back to false for it.
     */
    boolean tryUpdate(OrderInfo6 ti, boolean replaceIfExisty);

    int findIndexAt(long wbStart, String specKey);

    int replaceEntry(String specKey, String desc, OrderInfo6 ti);

    List<OrderInfo6> listByKey(String key);

    OrderInfo6 getItemByName(String name);

    void renameItem(String oldName, String name);

    Area[] getAllRecords();

    OrderInfo6 getItem(String name);

    OrderInfo6 findItem(String name);

    int countMatches(String name, String name0);

    void truncateTo(long length);

    String getStoragePath();

    OrderInfo6 lookup(String name);

    int getTableCountExcludingReopt();

    RecordStore3<Area> getRecords();

    /**
     * DelegatingTable forwards lockRead, lockWrite, unLockRead and unLockWrite one for one and
     * makes each a no-op without a delegate, so lock and unlock calls made through the wrapper
     * stay paired on the same module as long as the delegate is not replaced between them.
     */
    void lockRead();

    void lockWrite();

    String getDbName();

    void markSave();

    void unLockRead();

    void unLockWrite();

    /**
     * 将所有调用转发给被包装的模块；未设置被包装的模块时返回默认值
     */
    public static class DelegatingTable extends BaseModule implements TableManager {

        /**
         * Starts as null, so a fresh DelegatingTable answers every call with its defaults until
         * setWrapModule or a direct assignment supplies a module.
         */
        public TableManager delegate = null;

        @Override
        public int count() {
            // With no delegate the count is 0, as is every other int result in this class,
            // including insertRecord, findIndex and moveTo.
            if (delegate != null) return delegate.count();
            else return 0;
        }

        @Override
        public void flush() {
            // flush, commit and markSave become no-ops without a delegate, so nothing is written
            // anywhere in that state.
            if (delegate != null) delegate.flush();
        }

        @Override
        public void commit() {
            if (delegate != null) delegate.commit();
        }

        @Override
        public int insertRecord(String specKey, String desc, String productClass, int i, boolean added) {
            if (delegate != null) return delegate.insertRecord(specKey, desc, productClass, i, added);
            else return 0;
        }

        @Override
        public OrderInfo6 getItemByName(String name) {
            return delegate != null ? delegate.getItemByName(name) : null;
        }

        @Override
        public OrderInfo6 getItem(String name) {
            return delegate != null ? delegate.getItem(name) : null;
        }

        @Override
        public int countMatches(String pattern, String resVarName) {
            return delegate != null ? delegate.countMatches(pattern, resVarName) : 0;
        }

        @Override
        public void destroy(ModuleContext context) {
            if (delegate != null) delegate.destroy(context);
        }

        @Override
        public OrderInfo6 lookup(String name) {
            return delegate != null ? delegate.lookup(name) : null;
        }

        @Override
        public String getName() {
            return delegate != null ? delegate.getName() : null;
        }

        @Override
        public String getType() {
            return delegate != null ? delegate.getType() : null;
        }

        @Override
        public int init(ModuleContext context) {
            return delegate != null ? delegate.init(context) : 0;
        }

        @Override
        public int getTableCountExcludingReopt() {
            return delegate != null ? delegate.getTableCountExcludingReopt() : 0;
        }

        @Override
        public RecordStore3<Area> getRecords() {
            // getRecords, getAllRecords and the list-returning range and key lookups give null
            // rather than an empty collection without a delegate, so callers iterating the result
            // must check for null first.
            return delegate != null ? delegate.getRecords() : null;
        }

        @Override
        public void lockRead() {
            if (delegate != null) delegate.lockRead();
        }

        @Override
        public void lockWrite() {
            if (delegate != null) delegate.lockWrite();
        }

        @Override
        public String getDbName() {
            return delegate != null ? delegate.getDbName() : null;
        }

        @Override
        public void markSave() {
            if (delegate != null) delegate.markSave();
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) delegate.onAllModuleAdded();
        }

        @Override
        public void setWrapModule(PluginModule wrapModule) {
            // The cast throws ClassCastException for a module that does not implement
            // TableManager, leaving the previous delegate in place; passing null clears the
            // delegate and returns the wrapper to its defaults.
            this.delegate = (TableManager) wrapModule;
        }

        @Override
        public void unLockRead() {
            if (delegate != null) delegate.unLockRead();
        }

        @Override
        public void unLockWrite() {
            if (delegate != null) delegate.unLockWrite();
        }

        @Override
        public void setItem(String name, OrderInfo6 item) {
            if (delegate != null) delegate.setItem(name, item);
        }

        @Override
        public void renameItem(String oldName, String newName) {
            if (delegate != null) delegate.renameItem(oldName, newName);
        }

        @Override
        public void truncateTo(long wbStart) {
            // Writes such as setItem, renameItem, truncateTo and setRange are dropped when
            // unwrapped, and nothing records that they were attempted.
            if (delegate != null) delegate.truncateTo(wbStart);
        }

        @Override
        public String getStoragePath() {
            return delegate != null ? delegate.getStoragePath() : null;
        }

        @Override
        public int putItem(String name, OrderInfo6 item, boolean replaceIfExisty) {
            return delegate != null ? delegate.putItem(name, item, replaceIfExisty) : 0;
        }

        @Override
        public Area[] getAllRecords() {
            return delegate != null ? delegate.getAllRecords() : null;
        }

        @Override
        public OrderInfo6 findItem(String name) {
            return delegate != null ? delegate.findItem(name) : null;
        }

        @Override
        public void setRange(long wbStart, long wbLen) {
            if (delegate != null) delegate.setRange(wbStart, wbLen);
        }

        @Override
        public List<OrderInfo6> listByKey(String key) {
            return delegate != null ? delegate.listByKey(key) : null;
        }

        @Override
        public int findIndex(String name, boolean firstMatch) {
            return delegate != null ? delegate.findIndex(name, firstMatch) : 0;
        }

        @Override
        public int replaceEntry(String specKey, String desc, OrderInfo6 ti) {
            return delegate != null ? delegate.replaceEntry(specKey, desc, ti) : 0;
        }

        @Override
        public int findIndexAt(long wbStart, String specKey) {
            return delegate != null ? delegate.findIndexAt(wbStart, specKey) : 0;
        }

        @Override
        public int moveTo(DataWriter2 rebalance, int index) {
            return delegate != null ? delegate.moveTo(rebalance, index) : 0;
        }

        @Override
        public String formatId(long id) {
            // String results such as formatId and renderValue are null without a delegate, not the
            // input or an empty string.
            return delegate != null ? delegate.formatId(id) : null;
        }

        @Override
        public String renderValue(String source, User replacementFieldResolver) {
            return delegate != null ? delegate.renderValue(source, replacementFieldResolver) : null;
        }

        @Override
        public List<OrderInfo6> getRange(int startIndex, int endIndex) {
            return delegate != null ? delegate.getRange(startIndex, endIndex) : null;
        }

        @Override
        public List<OrderInfo6> getRangeByName(String name, int startIndex, int endIndex) {
            return delegate != null ? delegate.getRangeByName(name, startIndex, endIndex) : null;
        }

        @Override
        public int insertEntry(String specKey, String k, String desc, String productClass, int stock) {
            return delegate != null ? delegate.insertEntry(specKey, k, desc, productClass, stock) : 0;
        }

        @Override
        public int addEntry(String specKey, String desc, OrderInfo6 ti) {
            return delegate != null ? delegate.addEntry(specKey, desc, ti) : 0;
        }

        @Override
        public void addItem(OrderInfo6 ti) {
            // addItem and loadAll are dropped without a delegate; loadAll leaves the caller's list
            // untouched in that case.
            if (delegate != null) delegate.addItem(ti);
        }

        @Override
        public void loadAll(ArrayList<Area> todo) {
            if (delegate != null) delegate.loadAll(todo);
        }

        @Override
        public Area getRecord(String productIndex) {
            return delegate != null ? delegate.getRecord(productIndex) : null;
        }

        @Override
        public Area findRecord(String key, boolean firstMatch) {
            return delegate != null ? delegate.findRecord(key, firstMatch) : null;
        }

        @Override
        public boolean tryUpdate(OrderInfo6 ti, boolean replaceIfExisty) {
            return delegate != null ? delegate.tryUpdate(ti, replaceIfExisty) : false;
        }
    }

}
