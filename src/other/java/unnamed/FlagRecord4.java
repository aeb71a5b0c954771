package unnamed;

/**
 * Boolean field under protocol code CODE_517 whose value is taken once from the record's isValid
 * at construction.
 */
public abstract class FlagRecord4 extends BaseField {
    public boolean enabled;

    public FlagRecord4(Validatable record) {
        super(ProtocolCode.CODE_517, record);
        this.enabled = record.isValid();
    }

    @Override
    public String getText() {
        return new Boolean(this.enabled).toString();
    }

    public boolean isValid() {
        return this.enabled;
    }

    @Override
    public byte[] toBytes() {
        // Two bytes follow the base bytes: the first is 1 when enabled, else 0, and the second
        // stays 0; a 4-byte base gives 6 bytes.
        byte[] old = super.toBytes();
        byte[] data = new byte[old.length + 2];
        System.arraycopy(old, 0, data, 0, old.length);
        if (this.enabled) {
            data[old.length] = 1;
        }

        return data;
    }

    @Override
    public CellType getSourceRange() {
        return CellType.BOOLEAN;
    }
}
