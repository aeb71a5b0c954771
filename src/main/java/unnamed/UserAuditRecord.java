/*
 * Carries a user id with an array of key-value audit texts and converts it to and from a binary
 * stream and JSON. The binary form holds the id, then the array; each doRead must read in the
 * order its doWrite writes. The JSON form uses the keys userId and auditTexts.
 */
package unnamed;

import java.io.EOFException;

public class UserAuditRecord extends Saveable2<UserAuditRecord> {

    private static final String KEY_USERID = "userId";
    private static final String KEY_AUDITTEXTS = "auditTexts";

    static {
        new UserAuditRecord();
    }

    public Long userId;
    public KeyValuePair[] auditTexts;

    @Override
    public UserAuditRecord newObject() {
        return new UserAuditRecord();
    }

    @Override
    public void doWrite(DataWriter2 out) {
        out.writeValue(userId);
        Saveable2.writeSaveableArray(out, auditTexts);
    }

    /**
     * Returns true on every path that does not throw.
     */
    @Override
    public boolean doRead(DataReader in) throws EOFException {
        userId = in.readLong();
        auditTexts = KeyValuePair.DEFAULT.readArray(in);
        return true;
    }

    @Override
    public UserAuditRecord[] newArray(int size) {
        return new UserAuditRecord[size];
    }

    /**
     * The flag-taking variants match the plain ones and pass flags on to the array helpers.
     */
    @Override
    public void doWrite(DataWriter2 out, int flags) {
        out.writeValue(userId);
        Saveable2.writeSaveableArray(out, auditTexts, flags);
    }

    @Override
    public boolean doRead(DataReader in, int flags) throws EOFException {
        userId = in.readLong();
        auditTexts = KeyValuePair.DEFAULT.readArray(in, flags);
        return true;
    }

    @Override
    public void doRead(JsonObject2 in) {
        userId = in.getLong(KEY_USERID);
        // Array elements are built from the KeyValuePair.DEFAULT prototype.
        auditTexts = (KeyValuePair[]) in.readObjectArray(KEY_AUDITTEXTS, KeyValuePair.DEFAULT);
    }

    @Override
    public void doWrite(JsonObject2 out) {
        out.put(KEY_USERID, userId);
        out.putObjectArray(KEY_AUDITTEXTS, auditTexts);
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setAuditTexts(KeyValuePair[] auditTexts) {
        this.auditTexts = auditTexts;
    }

}
