/*
 * Collects per-key request statistics in a concurrent map, creating a RequestStat the first time a
 * key is recorded. It can return a snapshot of the stats or write them out after a host name.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InvokeWatcher {
    public final RequestStat defaultEntry = new RequestStat();
    public final Map<String, RequestStat> entries = new ConcurrentHashMap<>(512);

    /**
     * Always null here, so every new entry gets the unknown-operation label unless an override
     * supplies a name.
     */
    public String lookupName(String key) {
        return null;
    }

    public void record(String key, long value) {
        RequestStat entry = entries.get(key);
        if (entry == null) {
            String name = lookupName(key);
            if (name == null) {
                // no known name: use a generic "unknown operation" label
                entry = new RequestStat();
                entry.init(key, "未知操作");
            } else {
                entry = new RequestStat();
                entry.init(key, name);
            }
            // If another thread stored an entry for the key first, that entry is kept and used, so
            // all values for one key land in a single RequestStat.
            RequestStat old = ((ConcurrentHashMap<String, RequestStat>) entries).putIfAbsent(key, entry);
            if (old != null) entry = old;
        }
        entry.record(value);
    }

    public RequestStat[] getEntries() {
        // toArray on a ConcurrentHashMap view does not return null, so a copy of the current
        // values comes back, in the map's iteration order.
        Object[] items = entries.values().toArray();
        if (items != null) {
            RequestStat[] result = new RequestStat[items.length];
            System.arraycopy(items, 0, result, 0, items.length);
            return result;
        }
        return null;
    }

    public void writeEntries(DataWriter2 writer, String hostName, int command) {
        // With no entries nothing is written, not even the host name.
        if (entries.isEmpty()) {
            return;
        }
        Object[] items = entries.values().toArray();
        if (items != null) {
            try {
                writer.writeUTF(hostName);
                Saveable2.writeSaveableArray(writer, items, command);
            } catch (Throwable e) {
                AppLog.error("IFaceInvokeWatcher", e);
            }
        }
    }
}
