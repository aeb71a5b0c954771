package unnamed;

/**
 * The client's user module: the staff and user groups of the restaurant as the client knows them.
 */
public interface UserModule extends PluginModule {
    double getDoubleValue(String key);

    UserGroup getAt(long id);

    void process(ElementFactory factory, DataAccessor accessor);

    User findByName(String name);

    RowData[] getItems();

    String resolve(String value);

    User[] getAll();

    /** The user with this account name, or null (findByName). */
    default User findUser(String name) {
        return findByName(name);
    }

    /** Every user (getAll). */
    default User[] getUsers() {
        return getAll();
    }
}
