package unnamed;

/**
 * Name lookup over a DeviceInfo store. The store can be swapped by setStore and the cursor
 * restarted by reset.
 */
public interface FileIndex extends RecordCursor
{
    long getLength();

    DeviceInfo getStore();

    String getPath();

    void reset();

    void setStore(DeviceInfo store);

    String[] collectNames(FileIndex cursor, boolean includeHidden);

    String[] listNames(ItemRecord cursor);

    String[] listNames(ItemRecord cursor, boolean includeHidden);

    int insertAll(String[] plainKeys);

    int indexOf(String plainKey);

    String getSource();

    String getName();

    int size();

    String getLabel();

    int getCount2();
}
