/*
 * Stores events in two tables: a live event table and a history table. Dispatching is handed to an
 * EventProcessor created with this object. An event enters the live table through contains, which
 * also assigns its retry type, sequence and status 0. setStatus later moves it out of the live
 * table into history with a new status. History can be pruned by date. Each table access is
 * bracketed by that table's lock. Where both tables are held, the event table is locked first and
 * the history table inside it.
 */
package unnamed;

import com.px.cloud.event.impl.EventIdCache;

import java.util.Date;
import java.util.regex.Pattern;

public class EventServiceImpl implements RecordStore, AutoCloseable {
    /**
     * Matches a uuid made only of ASCII digits, which decides whether it is parsed as a numeric
     * code or looked up as a key.
     */
    public static final Pattern NUMERIC_PATTERN = Pattern.compile("^[0-9]+$");
    public TableAccess eventDb;
    public TableAccess historyDb;
    public EventProcessor eventDispatcher;

    public EventServiceImpl(ModuleRegistry context,TableAccess eventDb, TableAccess historyDb) {
        // The dispatcher gets this instance, so it can call back into these table methods.
        this.eventDispatcher = new EventProcessor(context,this);
        this.eventDb = eventDb;
        this.historyDb = historyDb;
    }

    /**
     * 向事件表里添加事件
     *
     * @param event 要添加的事件
     * @return 是否添加成功
     */
    @Override
    public boolean contains(EventRecord event) {
        // A negative id is rejected here; ids already in the process-wide EventIdCache are skipped
        // without touching the table.
        if (event == null || event.getId() < 0) {
            AppLog.debug("EventServiceImpl", "Event is null or id is null");
            return false;
        }
        EventIdCache instance = EventIdCache.getInstance();
        if (instance.contains(event.getId())) {
            return false;
        }
        eventDb.lockWrite();
        try {
            // A null uuid, or a digit string too large for int (for example "99999999999"), throws
            // here; the exception is caught below and the call returns false with nothing stored.
            if (NUMERIC_PATTERN.matcher(event.getUuid()).matches()) {
                int code = Integer.parseInt(event.getUuid());
                // 分组为2的40001/40002映射为类型4
                if ((40001 == code || 40002 == code) && 2 == event.getGroup()) {
                    event.setRetries(4);
                } else {
                    event.setRetries(ElementTypeRegistry.typeForCode(code));
                }
            } else {
                event.setRetries(ElementTypeRegistry.typeForKey(event.getUuid()));
            }
            // The creation time becomes the ordering sequence, and status starts at 0 for every
            // new event.
            event.setSequence(event.getCreateTime());
            event.setStatus(0);
            if (!eventDb.addRecord(event)) {
                return false;
            }
            // The id is cached only after the table accepted the row, so a failed insert can be
            // retried with the same id.
            instance.add(event.getId());
        } catch (Exception e) {
            AppLog.debugFormat("EventServiceImpl", "Exception", e);
            return false;
        } finally {
            eventDb.unLockWrite();
        }
        return true;
    }

    /**
     * 停止所有任务
     */
    @Override
    public void close() {
        eventDispatcher.shutdownExecutors();
    }

    @Override
    public boolean setStatus(EventRecord event, int nextStatus) {
        boolean result = true;
        eventDb.lockWrite();
        try {
            // The delete is keyed by both id and the event's current status, so a stale status
            // makes it fail and the event is not moved.
            if (!eventDb.removeRecord(event.getId(), event.getStatus())) {
                AppLog.warn("EventServiceImpl", "delete data failed" + event.getId());
                return false;
            }

            // The sequence is reset to the move time, so history rows order by when their status
            // changed, not by creation.
            event.setSequence(System.currentTimeMillis());
            event.setStatus(nextStatus);
            historyDb.lockWrite();
            try {
                if (!historyDb.addRecord(event)) {
                    return false;
                }
            } finally {
                historyDb.unLockWrite();
            }
        } catch (Exception e) {
            AppLog.warn("EventServiceImpl", "Update db error", e);
            result = false;
        } finally {
            eventDb.unLockWrite();
        }
        return result;
    }

    @Override
    public void deleteBefore(Date time) {
        historyDb.lockWrite();
        try {
            historyDb.cleanBefore(time);
        } catch (Exception e) {
            AppLog.warn("EventServiceImpl", "Clear db error", e);
        } finally {
            historyDb.unLockWrite();
        }
    }

    /**
     * 根据id查询事件
     */
    @Override
    public EventRecord getRecord(int id) {
        EventRecord event = null;
        eventDb.lockRead();
        try {
            event = eventDb.getRecord(id);
        } catch (Exception e) {
            AppLog.warn("EventServiceImpl", "Read db error", e);
        } finally {
            eventDb.unLockRead();
        }
        return event;
    }


    @Override
    public void delete(EventRecord event) {
        eventDispatcher.submitEvent(event);
    }

    @Override
    public void insert(HermesListener listener) {
        eventDispatcher.start(listener);
    }

}
