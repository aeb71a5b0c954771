package unnamed;

/**
 * One exported row for an item source. Group names are resolved once, in the constructor.
 */
public class NamedItemRecord implements RowSource {
    public final ItemSource source;
    public final int index;
    public final StringArrayWriter output;
    public final String deviceNames;

    public NamedItemRecord(UserModule paramDb,
                           ItemSource paramConfig, int paramInt,
                           StringArrayWriter paramValuesBuffer) {
        this.source = paramConfig;
        this.index = paramInt;
        this.output = paramValuesBuffer;
        // Unresolved group ids are skipped without an empty slot, e.g. ids 3,5 with only 5 found
        // give just that name. A null array gives an empty string.
        long[] arrayOfLong = NumericUtils.splitToLongArray(paramConfig.getGroupIds());
        StringBuilder localStringBuilder = new StringBuilder();
        if (arrayOfLong != null) {
            for (int i = 0; i < arrayOfLong.length; i++) {
                UserGroup localRecord = paramDb.findGroup(arrayOfLong[i]);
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
        // Column order is index, code, name, title, category, description, group names, remark.
        this.output.reset();
        this.output.writeInt(this.index);
        this.output.writeString(this.source.getCode());
        this.output.writeString(this.source.getName());
        this.output.writeString(this.source.getTitle());
        this.output.writeString(this.source.getCategory());
        this.output.writeString(this.source.getDescription());
        this.output.writeString(this.deviceNames);
        this.output.writeString(this.source.getRemark());
        return this.output.getValues();
    }

    @Override
    public int getTypeId() {
        return -1426063361;
    }
}
