/*
 * Store of User items looked up by key, name, code or id, with per-user price, count, total, value
 * and note, bulk replacement and range reads. DelegatingItemStore forwards every call to a
 * replaceable delegate, so the backing store can be swapped while running. While no delegate is
 * set, each method returns 0 or null, or does nothing.
 */
package unnamed;

import java.util.List;

public interface ItemStore {

    public int addItemByKey(String key, User user);

    public int addItemWithNote(User user, String key, String note);

    public int indexOfName(String key);

    public double getPrice(User user);

    public void clear();

    public int getCount(User user);

    public double getTotal(User user);

    public void removeItem(User user);

    public void replaceAll(List<User> list, boolean autoCheck);

    public void setItemValue(User user, String value);

    public String getValue(String value);

    public User getItemByName(String name);

    public User getItemById(long id);

    public User[] getItems();

    public User[] getItemsInRange(int from, int to, int orderHint);

    public List<User> getAllItems();

    public User findByKey(String key);

    public User findByCode(String code);

    public User findItem(String key);

    public int size();

    public void setNote(User user, String note);

    public void setLastUpdate(long lastUpdate);

    /**
     * Callers can hold this object before the real store exists. Every method checks the delegate
     * on each call, so setDelegate takes effect from the next call with no other setup.
     */
    class DelegatingItemStore implements ItemStore {
        /**
         * Null until setDelegate is called; it is public, so it can also be assigned directly.
         */
        public ItemStore delegate = null;

        /**
         * Takes an Object and casts it, so anything that is not an ItemStore throws
         * ClassCastException. Passing null returns the store to its no-delegate behaviour.
         */
        public void setDelegate(Object itemstore2) {
            delegate = (ItemStore) itemstore2;
        }

        @Override
        public int addItemByKey(String key, User user) {
            if (delegate != null)
                return delegate.addItemByKey(key, user);
            // Without a delegate, adding reports 0 and nothing is stored.
            return 0;
        }

        @Override
        public int addItemWithNote(User user, String key, String note) {
            if (delegate != null)
                return delegate.addItemWithNote(user, key, note);
            return 0;
        }

        @Override
        public int indexOfName(String key) {
            if (delegate != null)
                return delegate.indexOfName(key);
            // Returns 0 when there is no delegate, which callers cannot tell apart from a
            // delegate's own 0.
            return 0;
        }

        @Override
        public double getPrice(User user) {
            if (delegate != null)
                return delegate.getPrice(user);
            return 0;
        }

        @Override
        public void clear() {
            if (delegate != null)
                delegate.clear();
        }

        @Override
        public int getCount(User user) {
            if (delegate != null)
                return delegate.getCount(user);
            return 0;
        }

        @Override
        public double getTotal(User user) {
            if (delegate != null)
                return delegate.getTotal(user);
            return 0;
        }

        @Override
        public void removeItem(User user) {
            if (delegate != null)
                delegate.removeItem(user);
        }

        @Override
        public void replaceAll(List<User> users, boolean autoCheck) {
            if (delegate != null)
                delegate.replaceAll(users, autoCheck);
        }

        @Override
        public void setItemValue(User user, String value) {
            if (delegate != null)
                delegate.setItemValue(user, value);
        }

        @Override
        public String getValue(String value) {
            if (delegate != null)
                return delegate.getValue(value);
            // Lookups return null without a delegate, so callers must check for null even if the
            // delegate itself never returns null.
            return null;
        }

        @Override
        public User getItemByName(String name) {
            if (delegate != null)
                return delegate.getItemByName(name);
            return null;
        }

        @Override
        public User getItemById(long id) {
            if (delegate != null)
                return delegate.getItemById(id);
            return null;
        }

        @Override
        public User[] getItems() {
            if (delegate != null)
                return delegate.getItems();
            // Array and list getters also return null rather than an empty collection when no
            // delegate is set.
            return null;
        }

        @Override
        public User[] getItemsInRange(int from, int to, int orderHint) {
            if (delegate != null)
                return delegate.getItemsInRange(from, to, orderHint);
            return null;
        }

        @Override
        public List<User> getAllItems() {
            if (delegate != null)
                return delegate.getAllItems();
            return null;
        }

        @Override
        public User findByKey(String key) {
            if (delegate != null)
                return delegate.findByKey(key);
            return null;
        }

        @Override
        public User findByCode(String key) {
            if (delegate != null)
                return delegate.findByCode(key);
            return null;
        }

        @Override
        public int size() {
            if (delegate != null)
                return delegate.size();
            // With no delegate, size reports 0 while getItems reports null, so a loop bounded by
            // size() never indexes the null array.
            return 0;
        }

        @Override
        public User findItem(String key) {
            if (delegate != null)
                return delegate.findItem(key);
            return null;
        }

        @Override
        public void setNote(User user, String note) {
            if (delegate != null)
                delegate.setNote(user, note);
        }

        @Override
        public void setLastUpdate(long lastUpdate) {
            // Void methods, including clear and setLastUpdate, are silently dropped while no
            // delegate is set.
            if (delegate != null)
                delegate.setLastUpdate(lastUpdate);

        }
    }
}
