/*
 * Per-terminal session holding its own id and peer id, a ClientInfo for the device, two
 * MessageData nodes and a table of PaymentSession entries keyed by task code. Entries are added
 * once per task code, looked up by findDish and purged by removeExpiredDishes, each under
 * dishLock, so these can be called from different threads. A second lock, taken by acquireLock and
 * released by releaseLock, is separate from dishLock and guards no member here. reset and flush
 * move a plain counter up and down without any lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements PrintContext2 mostly with fixed values. Only the id, version, layout, title,
 * priority, device and reference counter carry state.
 */
public class DeviceSession extends ClientSession2 implements PrintContext2 {
    /**
     * Keys are String.valueOf(taskCode), so task code 17 is stored under "17"; every read and
     * write goes through dishLock.
     */
    public final HashMap<String, PaymentSession> dishes;
    public final ReentrantLock dishLock;
    public final ClientInfo deviceInfo;
    public MessageData primaryNode;
    public MessageData secondaryNode;
    /**
     * Written by setStatusCode and read back by getLineCount, while getStatusCode ignores it.
     */
    public int priority;
    /** The device that this terminal logged in as. */
    public DevUser devUser;

    /**
     * Raised by reset and lowered by flush with no lock and no bound, so it can go negative.
     */
    public int refCount = 0;
    /**
     * Each acquireLock must be matched by a releaseLock on the same thread; ReentrantLock.unlock
     * from a thread that does not hold it throws IllegalMonitorStateException.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Starts at 5; getPageCount returns it and setMaxRetry replaces it.
     */
    public int maxRetry = 5;

    /**
     * Only this constructor creates dishes and dishLock. Sessions built from a User and key
     * have them null, so the dish methods would throw NullPointerException there.
     */
    public DeviceSession(int id, int re) {
        setId(id);
        setRe(re);
        dishLock = new ReentrantLock();
        dishes = new HashMap<>(32);
        this.deviceInfo = new ClientInfo();
        deviceInfo.setVersion(72);
        deviceInfo.setId(id);
        // The id is also used as the address, so id 7 gives ip and ipId "7".
        deviceInfo.setIp(String.valueOf(id));
        deviceInfo.setIpId(String.valueOf(id));
    }

    public void setNodes(MessageData primary, MessageData secondary) {
        this.primaryNode = primary;
        this.secondaryNode = secondary;
    }


    @Override
    public int getPageCount() {
        return maxRetry;
    }

    public void removeExpiredDishes() {
        dishLock.lock();
        try {
            // collect the expired keys first, then remove them outside the iteration
            ArrayList<String> list;
            // Removing from a HashMap while iterating its entrySet would throw
            // ConcurrentModificationException, hence the separate key list.
            Iterator<Map.Entry<String, PaymentSession>> iterator = dishes.entrySet().iterator();
            list = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<String, PaymentSession> entry = iterator.next();
                // Only a value strictly greater than 2400000 expires; equal is kept.
                if (entry.getValue().getElapsed() > 2400000L) {
                    list.add(entry.getKey());
                }
            }
            for (String key : list) {
                // The log call runs while dishLock is still held; the null branch keeps the
                // message from failing if no session is returned.
                PaymentSession dish = dishes.remove(key);
                AppLog.debugFormat("Te", "%d remove dish %s keepTime=%s", getId(), key,
                        dish == null ? 0L : dish.getElapsed());
            }
        } finally {
            dishLock.unlock();
        }
    }


    public final void acquireLock() {
        lock.lock();
    }

    public boolean hasDistinctIds() {
        return getId() != getRe();
    }

    public boolean isReservedId() {
        // Any id of 240 or above counts.
        return getId() >= 240;
    }

    public void setMaxRetry(int n) {
        maxRetry = n;
    }

    @Override
    public int getVersion() {
        return deviceInfo.getVersion();
    }

    @Override
    public String toString() {
        return "Te{" + getId() + "," + getRe() + "}";
    }




    public MessageData getSecondaryNode() {
        return secondaryNode;
    }

    public final void releaseLock() {
        lock.unlock();
    }

    public MessageData getPrimaryNode() {
        return primaryNode;
    }

    public byte getIdByte() {
        // The cast keeps only the low 8 bits: id 300 gives 44, and id 200 gives -56.
        return (byte) getId();
    }

    public byte getPeerIdByte() {
        return (byte) getRe();
    }

    @Override
    public void flush() {
        refCount--;
    }

    public void addDish(int taskCode, MessageData request) {
        dishLock.lock();
        try {
            String key = String.valueOf(taskCode);
            // A second addDish for the same task code keeps the first session and drops the new
            // request.
            if (dishes.get(key) == null) {
                dishes.put(key, new PaymentSession(request));
            }
        } finally {
            dishLock.unlock();
        }
        // Logged after the lock is released and even when nothing was added.
        AppLog.debugFormat("Te", "%d add dish %d", getId(), taskCode);
    }

    public PaymentSession findDish(int taskCode) {
        PaymentSession dish = null;
        dishLock.lock();
        try {
            String key = String.valueOf(taskCode);
            dish = dishes.get(key);
        } finally {
            dishLock.unlock();
        }
        // The lookup runs under the lock, but logging is done afterwards so the lock is not held
        // during I/O.
        if (dish != null) {
            AppLog.debugFormat("Te", "%d find old dish %d", getId(), taskCode);
        } else {
            AppLog.debugFormat("Te", "%d not find old dish %d", getId(), taskCode);
        }
        return dish;
    }

    @Override
    public String getTitle() {
        return getIdStr();
    }

    @Override
    public int getLineCount() {
        return priority;
    }

    @Override
    public DevUser getSettings() {
        AppLog.info("Te", "i am te ");
        return devUser;
    }

    @Override
    public void setSettings(DevUser settings) {
        this.devUser = settings;
    }

    @Override
    public User getCurrentNode() {
        return null;
    }

    @Override
    public void setCurrentNode(User node) {

    }

    @Override
    public User getSelectedNode() {
        return null;
    }

    @Override
    public void setSelectedNode(User node) {

    }

    @Override
    public String[] getPrintPlaceNames() {
        return null;
    }

    @Override
    public boolean isAuto() {
        return false;
    }

    @Override
    public void setTags(String[] tags) {

    }

    @Override
    public int getStatusCode() {
        // Fixed at 32768 no matter what setStatusCode stored.
        return 32768;
    }

    @Override
    public void setStatusCode(int statusCode) {
        priority = statusCode;
    }

    @Override
    public boolean isCompatibleWith(PrintContext2 context) {
        // Matches only the same instance, never an equal-looking one.
        return context == this;
    }

    @Override
    public void reset() {
        refCount++;
    }

    @Override
    public ClientInfo getLayout() {
        return deviceInfo;
    }

    @Override
    public PacketSink getPrinterConfig() {
        return null;
    }

    @Override
    public LogSink2 getPrintQueue() {
        return null;
    }

    @Override
    public OrderActionCallback getTemplate() {
        return null;
    }

    @Override
    public DataChannel getRenderer() {
        return null;
    }

    public DeviceSession(User serverRoot, String key) {
        setRootNode(serverRoot);
        this.dishes = null;
        this.dishLock = null;
        this.deviceInfo = new ClientInfo();
        // The device id comes from NumericUtils.parseLeadingInt(key), while ip and ipId keep the
        // full key.
        deviceInfo.setId(NumericUtils.parseLeadingInt(key));
        deviceInfo.setIp(key);
        deviceInfo.setIpId(key);
        // Both constructors set version 72, so getVersion reports it unless deviceInfo is changed
        // later.
        this.deviceInfo.setVersion(72);
    }

    @Override
    public void post(Runnable task) {

    }
}
