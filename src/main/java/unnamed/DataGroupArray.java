/*
 * Looks up typed, versioned byte payloads in an array and decodes them into records or strings.
 * Each getter finds the group with findGroup, then wraps its data in a ByteBuffer2 and decodes it
 * with the group's version.
 */
package unnamed;

public class DataGroupArray {
    public final VersionedPayload[] groups;

    public DataGroupArray(VersionedPayload[] groups) {
        this.groups = groups;
    }

    /**
     * Linear scan that skips null entries and returns the first group of the given type, or null
     * when none matches or groups is null.
     */
    public VersionedPayload findGroup(int type) {
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                VersionedPayload group = groups[i];
                if (group != null && group.getType() == type) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * data only serves as a prototype for decoding. No group gives null, and a group with null
     * data gives an empty array.
     */
    @SuppressWarnings("unchecked")
    public <T extends Saveable2<T>> T[] getArray(int type, T data) {
        VersionedPayload group = findGroup(type);
        if (group != null) {
            if (group.getData() != null) {
                return data.readArrayWithEmpty(new ByteBuffer2(group.getData()), group.getVersion());
            } else {
                return data.newArray(0);
            }
        }
        return null;
    }

    /**
     * Decodes with readArray rather than readArrayWithEmpty and returns element 0. Returns null if
     * the group, its data or the decoded array is absent or empty.
     */
    @SuppressWarnings("unchecked")
    public <T extends Saveable2<T>> T getFirstItem(int type, T data) {
        VersionedPayload group = findGroup(type);
        if (group != null && group.getData() != null) {
            T[] arr = data.readArray(new ByteBuffer2(group.getData()), group.getVersion());
            if (arr != null && arr.length > 0) {
                return arr[0];
            }
        }
        return null;
    }

    public String[] getStringArray(int type) {
        VersionedPayload group = findGroup(type);
        if (group == null || group.getData() == null) {
            return null;
        }
        try {
            return IoUtils.readStringArray(new ByteBuffer2(group.getData()));
        } catch (Throwable ioe) {
            AppLog.error("SaveableArrayDataGroup", ioe);
            return null;
        }
    }

    public String getFirstString(int type) {
        String[] arr = getStringArray(type);
        if (arr != null && arr.length > 0) {
            return arr[0];
        }
        return null;
    }
}
