package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Per-connection client state. channel, sendChannel and writeChannel back the root, current and
 * selected nodes respectively.
 */
public class ServerClientInfo implements PrintContext2, OrderActionCallback {
    public final ClientInfo info = new ClientInfo();
    public SessionHandler session;
    public byte[] key = null;
    public User channel;
    public User sendChannel;
    public User writeChannel;
    public int type;
    public String[] printPlaceNames = null;
    public int refCount = 0;
    /** The device that this connection logged in as (168/23), until the connection closes. */
    public DevUser devUser;
    /** Run when the connection closes: the release of its device, a device request still waiting. */
    public final ArrayList<Runnable> closeTasks = new ArrayList<>();

    public ServerClientInfo(String ip, int id) {
        this.info.setIp(ip);
        this.info.setId(id);
        this.info.setIpId(ip + "-" + id);
        this.info.setConnTime(Clock.now());
        // Version starts at 4; setMode overwrites it.
        this.info.setVersion(4);
    }

    public void setKey(byte[] k) {
        // Only 16-byte keys are accepted. Null or other lengths are ignored, and the existing key
        // is kept.
        if (k != null && k.length == 16) {
            // A key with equal content leaves the existing array reference in place.
            if (this.key == null || Arrays.equals(k, this.key) == false) {
                this.key = k;
            }
        }
    }

    @Override
    public User getCurrentNode() {
        return this.sendChannel;
    }

    /**
     * Returns the value stored by setStatusCode. getStatusCode, by contrast, always returns 16384.
     */
    @Override
    public int getLineCount() {
        return this.type;
    }

    @Override
    public String[] getPrintPlaceNames() {
        return printPlaceNames;
    }

    @Override
    public int getVersion() {
        return this.info.getVersion();
    }

    @Override
    public String toString() {
        return "ServerClientInfor{" + this.info.toString() +
                "printPlaceNames=" + NumericUtils.joinWithPipe(this.printPlaceNames) + "}";
    }

    @Override
    public void setCurrentNode(User d) {
        this.sendChannel = d;
    }

    @Override
    public String getTitle() {
        return this.info.getIpId();
    }

    @Override
    public void flush() {
        // Decrements the counter that reset() increments. There is no lower bound, so it can go
        // negative.
        this.refCount--;
    }

    /**
     * Drops the channels, key, session, place names and device, after running the close tasks.
     * writeChannel, info and refCount are kept. getRendererChannel throws afterwards because
     * session is null.
     */
    public void clear() {
        Runnable[] tasks;
        synchronized (closeTasks) {
            tasks = closeTasks.toArray(new Runnable[0]);
            closeTasks.clear();
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (Throwable e) {
                AppLog.error("ServerClientInfo", e);
            }
        }
        this.devUser = null;
        this.channel = null;
        this.sendChannel = null;
        this.key = null;
        this.session = null;
        this.printPlaceNames = null;
    }

    public byte[] getKey() {
        return key;
    }

    public void setMode(int m) {
        this.info.setVersion(m);
    }

    @Override
    public User getRootNode() {
        return this.channel;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public void setRootNode(User d) {
        this.channel = d;
    }

    @Override
    public void setStatusCode(int n) {
        this.type = n;
    }

    public void setSession(SessionHandler ss) {
        this.session = ss;
    }

    @Override
    public User getSelectedNode() {
        return this.writeChannel;
    }

    @Override
    public void setTags(String[] mr) {
        this.printPlaceNames = mr;
    }

    @Override
    public void setSelectedNode(User d) {
        this.writeChannel = d;
    }

    @Override
    public void reset() {
        this.refCount++;
    }

    @Override
    public boolean isCompatibleWith(PrintContext2 any) {
        // Matches the same object, or another ServerClientInfo sharing the same root channel by
        // reference, the same uuid and the same ip. Any other type, or a null uuid or ip, throws
        // inside the try and yields false.
        if (any == this) return true;
        if (any == null) return false;
        try {
            ServerClientInfo cp = (ServerClientInfo) any;
            if (cp.getRootNode() == this.channel &&
                    this.info.getUuid().equals(cp.info.getUuid()) &&
                    this.info.getIp().equals(cp.info.getIp())) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public PacketSink getPrinterConfig() {
        return this.session;
    }

    @Override
    public ClientInfo getLayout() {
        return this.info;
    }

    public String getIdentity() {
        return this.info.getIpId();
    }

    public void setLastSeen(long t) {
        this.info.setLastTime(t);
    }

    @Override
    public boolean isAuto() {
        return false;
    }

    @Override
    public DataChannel getRenderer() {
        // Dereferences session without a check, so this throws when no session is set.
        return this.session.getConnection();
    }

    @Override
    public int getStatusCode() {
        return 16384;
    }

    /** The messages a channel opened on this connection (164/11) sends to it: its device's replies and data. */
    @Override
    public LogSink2 getPrintQueue() {
        return this::send;
    }

    @Override
    public void post(Runnable r) {
        synchronized (closeTasks) {
            closeTasks.add(r);
        }
    }

    @Override
    public DevUser getSettings() {
        return devUser;
    }

    @Override
    public void setSettings(DevUser pp) {
        this.devUser = pp;
    }

    /** This connection as a listener of the server's changes (155/53). */
    @Override
    public OrderActionCallback getTemplate() {
        return this;
    }

    /** The device that the targeted changes (print jobs, cash box) go to. */
    @Override
    public DevUser getRootView() {
        return devUser;
    }

    /**
     * A table's change as DataChangeListener2 reads it: 142, the action, the table's fields (its
     * id alone for action 3, none for 7) and the change id. True when the connection is gone.
     */
    @Override
    public boolean onItemEvent(int action, TableOrderInfo t, int cid) {
        if (action == 7 || t == null) {
            return send(142, action, cid);
        }
        if (action == 3) {
            return send(142, action, t.getOrderId(), cid);
        }
        return send(142, action, t.getOrderId(), t.getAreaId(), t.getName(), t.getDisplayName(), t.getNum(),
                t.getUseNum(), t.getState(), t.getWaiter(), t.getStartTime(), t.getMoney(), cid, t.timeOutSize,
                t.getDeposit() == null ? "" : t.getDeposit().toBase64(), t.getFirstStartTime(), t.openType);
    }

    /** A data change: its type, action, the data for this connection's version and the change id. */
    @Override
    public boolean onItemAction(int type, int action, int cid, Saveable2<? extends Saveable2<?>> data) {
        return send(type, action, data.toBase64(getVersion()), cid);
    }

    private boolean send(Object... message) {
        SessionHandler handler = this.session;
        return handler == null || handler.dataChannel.sendMsg(message) != 0;
    }
}
