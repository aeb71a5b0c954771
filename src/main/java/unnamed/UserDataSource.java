/*
 * Holds users, their groups and table rows for a user module, filled either from a DataAccessor's
 * member cards or from an ElementFactory's data service. process prefers the accessor and falls
 * back to the factory only when the accessor yields no cards. init must run first, since setNodes
 * notifies listeners through the registry it stores. Lookups scan the arrays linearly, skip null
 * entries, and return null, 0 or the key itself when nothing matches.
 */
package unnamed;

public class UserDataSource implements UserModule {

    public User[] nodes;

    public RowData[] rows;

    public UserGroup[] groups;

    public ModuleRegistry2 set;

    @Override
    public int init(ModuleContext ms) {
        this.set = (ModuleRegistry2) ms;
        return 0;
    }

    @Override
    public void destroy(ModuleContext ms) {

    }

    @Override
    public String getName() {
        return "用户";
    }

    @Override
    public String getType() {
        return "User";
    }

    @Override
    public void setWrapModule(PluginModule wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public RowData[] getItems() {
        return rows;
    }

    @Override
    public double getDoubleValue(String name) {
        // Any case of "root" returns -1 before any user is searched.
        if (name.equalsIgnoreCase("root"))
            return -1;

        if (nodes == null) {
            return 0;
        }

        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null && name.equals(nodes[i].getName())) {
                // Only the first user with an exact name match counts, and its group ids feed
                // maxValue.
                return maxValue(nodes[i].getGroups());
            }
        }
        return 0;
    }

    @Override
    public UserGroup getAt(long id) {
        if (groups == null)
            return null;

        for (int i= 0; i < groups.length; i++) {
            if (groups[i] == null)
                continue;
            if (id == groups[i].getId()) {
                return groups[i];
            }
        }

        return null;
    }

    /**
     * Walks group ids in order: the first negative erase limit is returned at once, otherwise the
     * largest non-negative limit, or 0 if none. Example: limits 5, 12, -1 give -1; limits 5, 12
     * give 12; ids with no group are skipped.
     */
    public double maxValue(long[] groups) {
        if (groups == null)
            return 0;

        double max = 0;
        for (int i = 0; i < groups.length; i++) {
            UserGroup value = getAt(groups[i]);
            if (value != null) {
                double limit = value.getEraseLimit();
                if (limit < 0) {
                    return limit;
                } else if (limit > max) {
                    max = limit;
                }
            }
        }
        return max;
    }

    @Override
    public User findByName(String id) {
        if (id == null || nodes == null)
            return null;

        int n = nodes.length;
        for (int i = 0; i < n; i++) {
            User value = nodes[i];
            if (value != null && value.getName().equals(id))
                return value;
        }
        // This case-insensitive pass runs only after no exact match, so with users ADMIN and
        // admin, id admin returns admin even though ADMIN comes first.
        for (int i = 0; i < n; i++) {
            User value = nodes[i];
            if (value != null && value.getName().equalsIgnoreCase(id)) {
                return value;
            }
        }
        return null;
    }


    @Override
    public String resolve(String key) {
        if (key == null || nodes == null)
            return key;

        int n = nodes.length;
        for (int i = 0; i < n; i++) {
            User user = nodes[i];
            if (user != null && user.getNumberId().equals(key))
                return user.getDisplayName();
        }
        return key;
    }

    @Override
    public void process(ElementFactory kd, DataAccessor t) {
        boolean isFuture = fillFrom(t);
        if (isFuture)
            return;

        if (kd != null) {
            setNodes(kd.getDataService().listItems(0, Integer.MAX_VALUE));
            String[] attribute = kd.getDataService().listNames(0, Integer.MAX_VALUE, -1);
            // Rows come from a flat name array in groups of 7, and only when kd.getCount() is 0,
            // otherwise rows keep their earlier value. With 15 names, 2 rows are built and the
            // last name is dropped by integer division.
            if (attribute != null && kd.getCount() == 0) {
                int n = (attribute.length) / 7;
                RowData[] table = new RowData[n];
                for (int i = 0; i < table.length; i++) {
                    table[i] = new RowData(attribute, i * 7);
                }
                rows = table;
            }
            groups = kd.getItemProvider().fetchItems(0, Integer.MAX_VALUE);
        }
    }

    @Override
    public User[] getAll() {
        return nodes;
    }

    public final boolean fillFrom(DataAccessor t) {
        if ( t != null) {
            User[] objs = t.getMemberCards();
            if (objs != null) {
                setNodes(objs);
                groups = t.getPaymentRecords();
                // One row per card with seven columns, matching the groups of 7 in process; a null
                // card leaves a null row.
                RowData[] table = new RowData[objs.length];
                for (int i = 0; i < table.length; i++) {
                    // nodes is objs here, set just above.
                    User node = nodes[i];
                    if (node != null) {
                        table[i] = new RowData(node.getName(), node.getDisplayName(), node.getNumberId(),
                                node.getSexText(), node.getPhone(),
                                NumericUtils.joinLongsWithComma(node.getGroups()), node.getStateText());
                    }
                }
                rows = table;
                return true;
            }
        }
        return false;
    }

    public void setNodes(User[] nodes) {
        this.nodes = nodes;
        this.set.getSet().notifyListeners(2);
    }
}
