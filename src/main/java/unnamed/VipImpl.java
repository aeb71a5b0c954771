package unnamed;

import java.util.List;

/**
 * Stands in the client registry for the member card module: forwards every call to the module
 * given through setWrapModule. Until one is set, calls do nothing and queries give null or false.
 */
public class VipImpl extends BaseModule implements DataRepository {
    public DataRepository delegate = null;

    public final DataRepository getDelegate() {
        return delegate;
    }

    @Override
    public List<Credit> filterItems(String pattern, List<Credit> source) {
        DataRepository d = getDelegate();
        return d != null ? d.filterItems(pattern, source) : null;
    }

    @Override
    public List<Credit> filterItemsPaged(String pattern, List<Credit> source, int offset, boolean reverse, boolean cacheResult) {
        DataRepository d = getDelegate();
        return d != null ? d.filterItemsPaged(pattern, source, offset, reverse, cacheResult) : null;
    }

    @Override
    public List<MemberCard4> filterRecords(String pattern, List<MemberCard4> source, boolean offset, StringBuilder reverse) {
        DataRepository d = getDelegate();
        return d != null ? d.filterRecords(pattern, source, offset, reverse) : null;
    }

    @Override
    public MemberCard4 findRecord(String pattern) {
        DataRepository d = getDelegate();
        return d != null ? d.findRecord(pattern) : null;
    }

    @Override
    public Credit findItem(String pattern) {
        DataRepository d = getDelegate();
        return d != null ? d.findItem(pattern) : null;
    }

    @Override
    public void addEntry(String pattern, StatusListener payload, long timeoutMs) {
        DataRepository d = getDelegate();
        if (d != null) {
            d.addEntry(pattern, payload, timeoutMs);
        }
    }

    @Override
    public void updateStatus(ElementFactory pattern, int timeoutMs) {
        DataRepository d = getDelegate();
        if (d != null) {
            d.updateStatus(pattern, timeoutMs);
        }
    }

    @Override
    public void putEntry(StatusListener payload, long timeoutMs) {
        DataRepository d = getDelegate();
        if (d != null) {
            d.putEntry(payload, timeoutMs);
        }
    }

    @Override
    public MemberCard4[] getAllRecords() {
        DataRepository d = getDelegate();
        return d != null ? d.getAllRecords() : null;
    }

    @Override
    public Credit[] getAllItems() {
        DataRepository d = getDelegate();
        return d != null ? d.getAllItems() : null;
    }

    @Override
    public List<MemberCard4> filterRecordsPaged(String pattern, List<MemberCard4> source, int offset, boolean reverse, boolean cacheResult) {
        DataRepository d = getDelegate();
        return d != null ? d.filterRecordsPaged(pattern, source, offset, reverse, cacheResult) : null;
    }

    @Override
    public MemberCard4 findRecordById(long token) {
        DataRepository d = getDelegate();
        return d != null ? d.findRecordById(token) : null;
    }

    @Override
    public MemberCard4 findRecordByName(String pattern) {
        DataRepository d = getDelegate();
        return d != null ? d.findRecordByName(pattern) : null;
    }

    @Override
    public Credit findItemByName(String pattern) {
        DataRepository d = getDelegate();
        return d != null ? d.findItemByName(pattern) : null;
    }

    @Override
    public void removeRecord(MemberCard4 session) {
        DataRepository d = getDelegate();
        if (d != null) {
            d.removeRecord(session);
        }
    }

    @Override
    public String[] getNames() {
        DataRepository d = getDelegate();
        return d != null ? d.getNames() : null;
    }

    @Override
    public void applyUpdate(ElementFactory key, DataAccessor task) {
        DataRepository d = getDelegate();
        if (d != null) {
            d.applyUpdate(key, task);
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        DataRepository d = getDelegate();
        if (d != null) {
            d.setReadOnly(readOnly);
        }
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule module) {
        // A module that is not a DataRepository throws ClassCastException; null clears it.
        this.delegate = (DataRepository) module;
    }
}
