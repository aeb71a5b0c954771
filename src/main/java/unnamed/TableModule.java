/*
 * Defines access to table records filtered by an int status and other criteria: counts, paged and
 * full queries, lookups by name, additions of Category2 and Dish items, and storage of PrintRecord
 * snapshots. DelegatingModule implements it by forwarding every TableModule and PluginModule call
 * to one wrapped module, set through setWrapModule. Until a module is set, a call returns 0 for an
 * int result or null for an object result, and does nothing when it returns void.
 */
package unnamed;

import java.util.List;

public interface TableModule extends PluginModule {
    int countSince(long minVersion);

    int countByTime(int status, long time);

    int countByName(int status, String like);

    int countByDetail(int status, String dish, String dishType, String dishSet, String dishSetType, int peopleCount);

    int countByFilters(int status, String dish, String dishType, String tableType, int peopleCount, long minCreateTime);

    Category2[] queryItems(int status, int offset, int limit);

    List<Category2> listItems(int status);

    Category2 findItem(int status, String name);

    PrintRecord getSnapshot();

    String getDisplayName(int status, String name);

    String getLabel(int status, String name);

    String getTitle(int status, String name);

    void addItem(Category2 item);

    void addEntry(Dish item);

    void addEntries(List<Dish> items);

    void updateItems(Category2[] items, boolean clearAll);

    void saveSnapshots(PrintRecord[] snapshots);

    RecordStore3<PrintRecord> getSnapshots();

    /**
     * Every method checks delegate on each call, so the wrapped module can be swapped at any time
     * and later calls follow the new one.
     */
    class DelegatingModule extends BaseModule implements TableModule {
        /**
         * Public and null until setWrapModule or a direct assignment sets it.
         */
        public TableModule delegate = null;

        @Override
        public int countSince(long minVersion) {
            return delegate != null ? delegate.countSince(minVersion) : 0;
        }

        @Override
        public int countByName(int status, String name) {
            return delegate != null ? delegate.countByName(status, name) : 0;
        }

        @Override
        public int countByFilters(int status, String dish, String dishType, String tableType, int peopleCount, long minCreateTime) {
            return delegate != null ? delegate.countByFilters(status, dish, dishType, tableType, peopleCount, minCreateTime) : 0;
        }

        @Override
        public int countByTime(int status, long time) {
            return delegate != null ? delegate.countByTime(status, time) : 0;
        }

        @Override
        public int countByDetail(int status, String dish, String dishType, String dishSet, String dishSetType, int peopleCount) {
            return delegate != null ? delegate.countByDetail(status, dish, dishType, dishSet, dishSetType, peopleCount) : 0;
        }

        /**
         * Passes status, offset and limit through unchanged; when no delegate is set, the result
         * is null and not an empty array.
         */
        @Override
        public Category2[] queryItems(int status, int offset, int limit) {
            return delegate != null ? delegate.queryItems(status, offset, limit) : null;
        }

        @Override
        public List<Category2> listItems(int status) {
            return delegate != null ? delegate.listItems(status) : null;
        }

        @Override
        public Category2 findItem(int status, String name) {
            return delegate != null ? delegate.findItem(status, name) : null;
        }

        @Override
        public PrintRecord getSnapshot() {
            return delegate != null ? delegate.getSnapshot() : null;
        }

        @Override
        public String getDisplayName(int status, String name) {
            return delegate != null ? delegate.getDisplayName(status, name) : null;
        }

        @Override
        public String getLabel(int status, String name) {
            return delegate != null ? delegate.getLabel(status, name) : null;
        }

        @Override
        public String getTitle(int status, String name) {
            return delegate != null ? delegate.getTitle(status, name) : null;
        }

        @Override
        public void addItem(Category2 item) {
            if (delegate != null) delegate.addItem(item);
        }

        @Override
        public void addEntry(Dish item) {
            if (delegate != null) delegate.addEntry(item);
        }

        @Override
        public void addEntries(List<Dish> items) {
            if (delegate != null) delegate.addEntries(items);
        }

        /**
         * The clearAll flag is handed to the delegate as is; with no delegate the items are
         * dropped.
         */
        @Override
        public void updateItems(Category2[] items, boolean clearAll) {
            if (delegate != null) delegate.updateItems(items, clearAll);
        }

        @Override
        public void saveSnapshots(PrintRecord[] snapshots) {
            if (delegate != null) delegate.saveSnapshots(snapshots);
        }

        @Override
        public RecordStore3<PrintRecord> getSnapshots() {
            return delegate != null ? delegate.getSnapshots() : null;
        }

        /**
         * getName and getType from PluginModule are also forwarded, so the wrapper reports the
         * wrapped module's name and type, or null when nothing is wrapped.
         */
        @Override
        public String getName() {
            return delegate != null ? delegate.getName() : null;
        }

        @Override
        public String getType() {
            return delegate != null ? delegate.getType() : null;
        }

        /**
         * Returns the delegate's init result, or 0 when no module is wrapped.
         */
        @Override
        public int init(ModuleContext context) {
            return delegate != null ? delegate.init(context) : 0;
        }

        @Override
        public void onAllModuleAdded() {
            if (delegate != null) delegate.onAllModuleAdded();
        }

        /**
         * The cast throws ClassCastException for a PluginModule that is not a TableModule. Passing
         * null makes every call fall back to the defaults.
         */
        @Override
        public void setWrapModule(PluginModule delegate) {
            this.delegate = (TableModule) delegate;
        }

        @Override
        public void destroy(ModuleContext envContext) {
            if (delegate != null) delegate.destroy(envContext);
        }
    }
}
