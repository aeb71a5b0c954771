/*
 * Keeps State records in a BaseDataManager list matched by each record's id. saveOrAdd updates a
 * matching stored record in place or appends a new one while holding the write lock. findById
 * scans the same list for the first id match.
 */
package unnamed;

import java.util.List;

public class CloudTokenStore extends BaseDataManager<State> {

    public CloudTokenStore(ModuleRegistry app, String name, String suffix) {
        super.init(app, name, suffix, State.FACTORY);
    }

    @Override
    public long getId(State data) {
        // A null record maps to id 0.
        return data == null ? 0 : data.getId();
    }

    @Override
    public void initMap() {
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Null input is ignored. Only the first stored record with an equal id is changed: it receives
     * the new values through copyData and is saved, and the passed object is added only when
     * nothing matches. Any Throwable is logged and swallowed, and the finally always releases the
     * write lock.
     */
    public void saveOrAdd(State data) {
        if (data != null) {
            lockWrite();
            try {
                List<State> datas = db.getDatas();
                int size = datas.size();
                boolean isAdd = true;
                long id = data.getId();
                for (int i = 0; i < size; i++) {
                    State user = datas.get(i);
                    if (id == user.getId()) {
                        user.copyData(data);
                        isAdd = false;
                        db.save(user);
                        break;
                    }
                }
                if (isAdd) {
                    db.add(data);
                }
            } catch (Throwable ex) {
                AppLog.error("CloudTokenManager", ex);
            } finally {
                unLockWrite();
            }
        }
    }

    /**
     * Returns the first record whose id equals id, or null when none matches, including when the
     * list is empty.
     */
    public State findById(long id) {
        State data = null;
        List<State> datas = db.getDatas();
        for (State d : datas) {
            if (id == d.getId()) {
                data = d;
                break;
            }
        }
        return data;
    }
}
