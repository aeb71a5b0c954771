package unnamed;

import java.util.ArrayList;

/**
 * The access point's table of terminal sessions, one slot per terminal id (0 to 255). Ids 10 to
 * 239 are ordering terminals polled in the main loop, ids 240 to 249 are the reserved ones.
 */
public class EntryTable {
    public final DeviceSession[] slots = new DeviceSession[256];

    public synchronized DeviceSession get(int id) {
        return id < 0 || id >= slots.length ? null : slots[id];
    }

    /**
     * The session at the id; a terminal seen for the first time gets a new session with the
     * given reply id.
     */
    public synchronized DeviceSession getAt(int id, int re) {
        DeviceSession session = slots[id & 0xff];
        if (session == null) {
            session = new DeviceSession(id & 0xff, re);
            slots[id & 0xff] = session;
        }
        return session;
    }

    public synchronized void remove(int id) {
        if (id >= 0 && id < slots.length) {
            slots[id] = null;
        }
    }

    public synchronized DeviceSession[] getAll() {
        ArrayList<DeviceSession> list = new ArrayList<DeviceSession>();
        for (DeviceSession session : slots) {
            if (session != null) {
                list.add(session);
            }
        }
        return list.toArray(new DeviceSession[list.size()]);
    }

    /** Whether an ordering terminal (id 10 to 239) is known. */
    public synchronized boolean hasLoopEntries() {
        return hasEntries(10, 240);
    }

    /** Whether a reserved terminal (id 240 to 249) is known. */
    public synchronized boolean hasReEntries() {
        return hasEntries(240, 250);
    }

    private boolean hasEntries(int from, int to) {
        for (int i = from; i < to; i++) {
            if (slots[i] != null) {
                return true;
            }
        }
        return false;
    }
}
