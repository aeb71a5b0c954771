/*
 * Declares a plugin module that holds two collections, Credit items and MemberCard4 records. It
 * offers lookups by pattern, id and name, pattern filtering with offset and order options, entry
 * adding and status updates with timeouts, removal, bulk getters and a read-only switch.
 */
package unnamed;

import java.util.List;

public interface DataRepository extends PluginModule {
    List<Credit> filterItems(String pattern, List<Credit> source);

    List<Credit> filterItemsPaged(String pattern, List<Credit> source, int offset, boolean reverse, boolean cacheResult);

    List<MemberCard4> filterRecords(String pattern, List<MemberCard4> source, boolean offset, StringBuilder reverse);

    MemberCard4 findRecord(String pattern);

    Credit findItem(String pattern);

    void addEntry(String pattern, StatusListener payload, long timeoutMs);

    void updateStatus(ElementFactory pattern, int timeoutMs);

    void putEntry(StatusListener payload, long timeoutMs);

    MemberCard4[] getAllRecords();

    Credit[] getAllItems();

    List<MemberCard4> filterRecordsPaged(String pattern, List<MemberCard4> source, int offset, boolean reverse, boolean cacheResult);

    MemberCard4 findRecordById(long token);

    MemberCard4 findRecordByName(String pattern);

    Credit findItemByName(String pattern);

    void removeRecord(MemberCard4 session);

    String[] getNames();

    void applyUpdate(ElementFactory key, DataAccessor task);

    void setReadOnly(boolean readOnly);
}
