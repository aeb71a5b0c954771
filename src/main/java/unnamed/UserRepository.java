/*
 * Adapts an IdSqlLiteManager over the "user" table to ItemRepository2, and each repository call
 * forwards to that store. The anonymous subclass takes ids from User.getId, reports version 0x5a,
 * and its findById and list overrides return null and an empty array. The constructor calls
 * initCurrentId on the new store before it returns.
 */
package unnamed;

import java.util.List;

/**
 * 用户信息仓库。
 */
public class UserRepository implements ItemRepository2 {

    public final IdSqlLiteManager<User> store;

    /**
     * 用户数据存储仓库。
     * @param store 指定的存储。
     */
    public UserRepository(DataDirectory store) {

        this.store = new IdSqlLiteManager<User>(store.getDb(),
                "user",
                User.DEFAULT,
                false) {

            @Override
            public long getIdOf(User item) {
                // A null user maps to id 0.
                return item == null ? 0 : item.getId();
            }
            
            @Override
            public User findById(long itemId) {
                return null;
            }

            @Override
            public User[] list(long start, long count) {
                return new User[0];
            }

            @Override
            public int getVersion() {
                return 0x5a;
            }
        };

        this.store.initCurrentId();
    }

    @Override
    public List<User> getAll() {
        return store.queryAll();
    }

    @Override
    public void remove(User item) {
        store.remove(item);
    }

    @Override
    public void update(User item) {
        store.add(item);
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public void initCurrentId() {
        store.initCurrentId();
    }

    @Override
    public long nextId() {
        return store.nextId();
    }

    @Override
    public void add(User item) {
        // add goes through store.save, while update goes through store.add.
        store.save(item);
    }
}
