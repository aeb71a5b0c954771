/*
 * Carries one named record as message CODE_49 and also exposes it through PayRecord3. Its fields
 * map to the interface: quantity is the pay method type, enabled is refundable and hidden is paid.
 * The enum codes are turned back into enums with fromCode. buildBody writes a 16-byte header
 * followed by the text at two bytes per character. index and initialized are local bookkeeping and
 * are left out of equality and the body.
 */
package unnamed;

public class TicketItem extends ChunkedMessage implements PayRecord3 {
    public String text;
    public int number;
    public int quantity;
    public int kind;
    public boolean enabled;
    public int mode;
    public int category;
    public boolean initialized;
    public byte flagsA;
    public byte flagsB;
    public boolean hidden;
    public int index;

    /**
     * flagsA and flagsB start at 0, and index stays unset until setIndex.
     */
    public TicketItem(String text, int number, int quantity, boolean enabled, int kind, int category, int mode) {
        super(ProtocolCode.CODE_49);
        this.quantity = quantity;
        this.kind = kind;
        this.text = text;
        this.number = number;
        this.enabled = enabled;
        this.mode = mode;
        this.category = category;
        this.initialized = false;
        this.hidden = false;
    }

    public final void setIndex(int index) {
        this.index = index;
        this.initialized = true;
    }

    @Override
    public byte[] buildBody() {
        // The buffer is sized to fit the text exactly. For "Tea", that is 3 × 2 + 16 = 22 bytes.
        byte[] buf = new byte[((this.text.length() * 2) + 16)];
        // Offset 0 holds number times 20, so number 3 writes 60. Byte 2 holds bit 2 for enabled
        // and bit 8 for hidden, and byte 3 stays 0.
        ByteConverter.writeShort(this.number * 20, buf, 0);
        if (this.enabled) {
            buf[2] = (byte) (buf[2] | 2);
        }
        if (this.hidden) {
            buf[2] = (byte) (buf[2] | 8);
        }
        ByteConverter.writeShort(this.category, buf, 4);
        ByteConverter.writeShort(this.quantity, buf, 6);
        ByteConverter.writeShort(this.mode, buf, 8);
        buf[10] = (byte) this.kind;
        buf[11] = this.flagsA;
        buf[12] = this.flagsB;
        buf[13] = (byte) 0;
        // The length is cast to a byte, so only its low 8 bits are kept. Texts up to 255
        // characters are stored exactly.
        buf[14] = (byte) this.text.length();
        buf[15] = (byte) 1;
        StringCodec.copyUnicodeBytes(this.text, buf, 16);
        return buf;
    }

    @Override
    public int getPayMethodType() {
        return this.quantity;
    }

    @Override
    public String getName() {
        return this.text;
    }

    @Override
    public int getNumber() {
        return this.number;
    }

    @Override
    public boolean isRefundable() {
        return this.enabled;
    }

    @Override
    public boolean isPaid() {
        return this.hidden;
    }

    /**
     * Compares every field written by buildBody. A null text throws here, as it does in hashCode
     * and buildBody.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TicketItem)) {
            return false;
        }
        TicketItem o = (TicketItem) obj;
        if (this.number == o.number && this.category == o.category && this.quantity == o.quantity && this.mode == o.mode && this.kind == o.kind && this.enabled == o.enabled && this.hidden == o.hidden && this.flagsA == o.flagsA && this.flagsB == o.flagsB && this.text.equals(o.text)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing the text alone stays consistent with equals, because equal items have equal
        // text.
        return this.text.hashCode();
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Clears only the flag and leaves the last index in place.
     */
    public final void resetInitialized() {
        this.initialized = false;
    }

    /**
     * Copies through the interface and turns the enums back into codes. flagsA, flagsB and index
     * are left at their defaults.
     */
    public TicketItem(PayRecord3 item) {
        super(ProtocolCode.CODE_49);
        Checks.ensure(item != null);
        this.number = item.getNumber();
        this.category = item.getSpecType().getCode();
        this.quantity = item.getPayMethodType();
        this.mode = item.getCategory().getCode();
        this.kind = item.getPriceType().getCode();
        this.enabled = item.isRefundable();
        this.text = item.getName();
        this.hidden = item.isPaid();
        this.initialized = false;
    }

    @Override
    public PriceType getPriceType() {
        return PriceType.fromCode(this.kind);
    }

    @Override
    public SpecType getSpecType() {
        return SpecType.fromCode(this.category);
    }

    @Override
    public ServiceChargeType getCategory() {
        return ServiceChargeType.fromCode(this.mode);
    }

    static {
        AbstractLogFacade.getLogger(TicketItem.class);
        new Holder();
    }

    public static class Holder {
        public Holder() {
        }
    }
}
