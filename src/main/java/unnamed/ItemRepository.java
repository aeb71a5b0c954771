package unnamed;

/**
 * Lookups of items and groups by id, name or code, plus an enable switch and a reload.
 */
public interface ItemRepository extends PluginModule {
    boolean isEnabled();

    long getNextId(long parentId);

    TableOrderInfo findItemByName(String name);

    OrderInfo6 findGroupByName(String name);

    ProductInfo2 getItemById(long identifier);

    int[] getSortedIndexes(long categoryId);

    TableOrderInfo[] getAllItems();

    TableOrderInfo[] getItemsByGroup(long categoryId);

    Area[] getAllGroups();

    ProductInfo2[] getAllNodes();

    TableOrderInfo findItemByCode(String code);

    String getNameById(long identifier);

    TableOrderInfo[] getAllEntries();

    int getCountById(long identifier);

    void bindDetails(ElementFactory factory, DataAccessor accessor);

    void setActive(boolean enabled);

    void reload();

    /** Every table (getAllItems). */
    default TableOrderInfo[] getTables() {
        return getAllItems();
    }

    /** The table with this name, or null (findItemByName). */
    default TableOrderInfo findByName(String name) {
        return findItemByName(name);
    }

    /**
     * Whether a free table (state 0) stands outside every join table (getAllItems), so that
     * one can still be joined.
     */
    default boolean hasAvailableTable() {
        TableOrderInfo[] tables = getAllItems();
        if (tables != null) {
            for (TableOrderInfo table : tables) {
                if (table != null && table.getState() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether two tables outside every join table (getAllItems) can be joined: opened and not
     * waiting to be cleaned (state neither 0 nor 4), not a reopened bill ("反结") and not a "P"
     * table, as the join-table choose page lists them.
     */
    default boolean hasAvailable() {
        TableOrderInfo[] tables = getAllItems();
        int count = 0;
        if (tables != null) {
            for (TableOrderInfo table : tables) {
                if (table != null && table.getState() != 0 && table.getState() != 4
                        && !table.getName().endsWith("反结") && !table.getName().startsWith("P")) {
                    count++;
                }
            }
        }
        return count >= 2;
    }
}
