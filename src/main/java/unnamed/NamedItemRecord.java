/*
 * Turns one User into a row of eight strings for a table, with the user's group names resolved
 * once in the constructor into a comma-separated string. getRowValues refills the
 * StringArrayWriter it was given, so rows that share one writer overwrite each other's buffer.
 */
package unnamed;

public class NamedItemRecord implements RowSource {
    public final User source;
    public final int index;
    public final StringArrayWriter output;
    public final String deviceNames;

    public NamedItemRecord(UserModule paramDb,
                           User paramConfig, int paramInt,
                           StringArrayWriter paramValuesBuffer) {
        this.source = paramConfig;
        this.index = paramInt;
        this.output = paramValuesBuffer;
        // Group ids are resolved through paramDb.getAt and ids that resolve to null are skipped.
        // Groups [3, 9, 4] where 9 is missing give "Name3,Name4"; a null or empty array gives "".
        // Later renames of a group do not appear in this row.
        long[] arrayOfLong = paramConfig.getGroups();
        StringBuilder localStringBuilder = new StringBuilder();
        if (arrayOfLong != null) {
            for (int i = 0; i < arrayOfLong.length; i++) {
                UserGroup localRecord = paramDb.getAt(arrayOfLong[i]);
                if (localRecord != null) {
                    if (localStringBuilder.length() > 0) {
                        localStringBuilder.append(",");
                    }
                    localStringBuilder.append(localRecord.getName());
                }
            }
        }
        this.deviceNames = localStringBuilder.toString();
    }

    @Override
    public String[] getRowValues() {
        // Column order is index, user name, name, staff number, sex, phone, group names, state (the
        // staff page's headers).
        this.output.reset();
        // The buffer is reset first so values from a previous row do not carry over.
        this.output.writeInt(this.index);
        this.output.writeString(this.source.getName());
        this.output.writeString(this.source.getDisplayName());
        this.output.writeString(this.source.getNumberId());
        this.output.writeString(this.source.getSexText());
        this.output.writeString(this.source.getPhone());
        this.output.writeString(this.deviceNames);
        this.output.writeString(this.source.getStateText());
        return this.output.getValues();
    }

    @Override
    public int getTypeId() {
        return -1426063361;
    }
}
