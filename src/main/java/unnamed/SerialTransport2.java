package unnamed;

/**
 * The serial link to the ordering-pad base station (AP): opens the device that the shared
 * EventBusHolder finder resolves, reports each change of the device's port name to the session
 * callback as (previous, new), and while polling is on probes a silent AP every checkTime ms,
 * closing the link when it no longer answers so the next open finds it again.
 */
public class SerialTransport2 {

    public final long checkTime;
    public final AppModule module;
    public final PairCallback<String> sessionCallback;
    public ArchiveReader device;
    public String deviceName;
    public boolean polling = true;
    public long lastActivity;

    public SerialTransport2(long checkTime, AppModule module, PairCallback<String> sessionCallback) {
        this.checkTime = checkTime;
        this.module = module;
        this.sessionCallback = sessionCallback;
    }

    public synchronized void open() {
        if (isOpen()) {
            return;
        }
        close();
        ArchiveReader opened = EventBusHolder.getBus().resolve();
        if (opened == null) {
            return;
        }
        this.device = opened;
        this.lastActivity = Clock.nowMillis();
        String name = opened.getName();
        if (name != null && !name.equals(this.deviceName)) {
            String previous = this.deviceName;
            this.deviceName = name;
            if (this.sessionCallback != null) {
                this.sessionCallback.accept(previous, name);
            }
        }
    }

    public boolean isOpen() {
        ArchiveReader d = this.device;
        return d != null && d.isDone();
    }

    public void reset() {
        ArchiveReader d = this.device;
        if (d != null) {
            d.reset();
        }
    }

    public void setPolling(boolean polling) {
        this.polling = polling;
        this.lastActivity = Clock.nowMillis();
    }

    /** Reads what is available; 0 when nothing came, negative when the link is closed. */
    public synchronized int read(byte[] buf) {
        if (!isOpen()) {
            return -1;
        }
        int count = this.device.read(buf);
        long now = Clock.nowMillis();
        if (count > 0) {
            this.lastActivity = now;
        } else if (this.polling && this.checkTime > 0L && now - this.lastActivity >= this.checkTime) {
            this.lastActivity = now;
            if (!ApChecker.verifyAp(this.device, this.deviceName)) {
                AppLog.debugFormat("SerialTransport", "AP %s does not answer, closing", this.deviceName);
                close();
            }
        }
        return count;
    }

    /** Sends a command and returns the AP's reply, or null when the link is closed. */
    public synchronized ByteBuffer2 send(byte[] command) {
        if (!isOpen()) {
            return null;
        }
        ByteBuffer2 reply = this.device.sendAndReceive(command);
        if (reply != null && reply.size() > 0) {
            this.lastActivity = Clock.nowMillis();
        }
        return reply;
    }

    /** Writes the first length bytes of data; false when the link is closed or the write fails. */
    public synchronized boolean send(byte[] data, int length) {
        return isOpen() && this.device.write(data, length);
    }

    public void write(byte[] data) {
        send(data, data.length);
    }

    public String describe() {
        return (this.deviceName == null ? "" : this.deviceName) + (isOpen() ? " open" : " closed");
    }

    public synchronized void close() {
        ArchiveReader d = this.device;
        this.device = null;
        if (d != null) {
            d.close();
        }
    }
}
