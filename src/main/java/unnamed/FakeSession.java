/*
 * Provides a PrintContext2 that gives fixed answers instead of real session state. The root node
 * is the user passed in and the title is the device id. The layout is created on first request,
 * and only the print place names can be set. Most other getters return null, zero or constants,
 * and every other setter, post, flush and reset does nothing. The session always reports itself as
 * auto and is never compatible with another session.
 */
package unnamed;

import java.util.Arrays;

public class FakeSession implements PrintContext2 {
    public final User muser;
    public final String devId;
    public ClientInfo info = null;
    public int flags = 0;
    public String[] printPlaces;

    public FakeSession(User muser, String devId) {
        this.muser = muser;
        this.devId = devId;
    }

    @Override
    public ClientInfo getLayout() {
        // Created on first call and reused afterward, so callers share one ClientInfo.
        if (this.info == null) {
            this.info = new ClientInfo();
        }
        return this.info;
    }

    @Override
    public int getPageCount() {
        // Reports the flags field, which nothing in this class changes from 0.
        return this.flags;
    }

    @Override
    public User getCurrentNode() {
        return null;
    }

    @Override
    public void setCurrentNode(User muser) {
    }

    @Override
    public User getRootNode() {
        return this.muser;
    }

    @Override
    public void setRootNode(User muser) {
    }

    @Override
    public User getSelectedNode() {
        return null;
    }

    @Override
    public void setSelectedNode(User muser) {
    }

    @Override
    public String getTitle() {
        return this.devId;
    }

    /**
     * Always false, even when compared with itself.
     */
    @Override
    public boolean isCompatibleWith(PrintContext2 session) {
        return false;
    }

    @Override
    public boolean isAuto() {
        return true;
    }

    /**
     * The runnable is dropped and never run.
     */
    @Override
    public void post(Runnable r) {
    }

    @Override
    public int getStatusCode() {
        return 16384;
    }

    @Override
    public void setStatusCode(int code) {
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

    @Override
    public void flush() {
    }

    @Override
    public void reset() {
    }

    @Override
    public DevUser getSettings() {
        return null;
    }

    @Override
    public void setSettings(DevUser settings) {
    }

    @Override
    public String[] getPrintPlaceNames() {
        return this.printPlaces;
    }

    @Override
    public void setTags(String[] places) {
        this.printPlaces = places;
    }

    @Override
    public String toString() {
        return "FakeSession{muser=" + this.muser + ", devId='" + this.devId + '\'' + ", info=" + this.info + ", printPlaces=" + Arrays.toString(this.printPlaces) + '}';
    }

    @Override
    public int getVersion() {
        return NumberTables.seed;
    }

    @Override
    public int getLineCount() {
        return 0;
    }
}
