/*
 * Declares a record store over Saveable2 entities keyed by long ids, adding id allocation,
 * explicit transactions, data recovery, and separate read and write locking.
 */
package unnamed;

public interface TransactionalRepository<T extends Saveable2<T>> extends RecordStore3<T> {

    public void initCurrentId();

    public T findById(long id);

    public int remove(T entity);

    public void setCurrentID(long id);

    public void beginTransaction();

    public void commitTransaction();

    public long nextId();

    public void recoverData();

    public void lockRead();

    public void unLockRead();

    public void lockWrite();

    public void unLockWrite();

}
