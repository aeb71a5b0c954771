package unnamed;

/**
 * Flag bits kept in the 16-bit flags word: 256 = extended, 1024 = secured, 2048 = hidden. The
 * booleans mirror those bits and are folded back in by buildBody.
 */
public class FileFlags extends ChunkedMessage {
    public boolean hidden;
    public boolean secured;
    public boolean extended;
    public int flags;

    static {
        AbstractLogFacade.getLogger(FileFlags.class);
    }

    // The argument is ignored; the flag is always set.
    public void setSecured(boolean value) {
        this.secured = true;
    }

    public FileFlags(ByteBlock parent) {
        super(parent);
        byte[] data = this.getSource().getData();
        // The source data must hold at least two bytes. These are read as one unsigned short.
        this.flags = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
        this.extended = (this.flags & 256) != 0;
        this.secured = (this.flags & 1024) != 0;
        this.hidden = (this.flags & 2048) != 0;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    // The argument is ignored; the flag is always set.
    public void markSecured(boolean value) {
        this.secured = true;
    }

    public boolean isExtended() {
        return this.extended;
    }

    @Override
    public byte[] buildBody() {
        byte[] body = new byte[2];
        if (this.extended) {
            // Bits are only ORed in here. A bit already set in flags stays set even if its boolean
            // is false, and flags itself is updated.
            this.flags |= 256;
        }
        if (this.secured) {
            this.flags |= 1024;
        }
        if (this.hidden) {
            this.flags |= 2048;
        }
        ByteConverter.writeShort(this.flags, body, 0);
        return body;
    }

    public FileFlags() {
        super(ProtocolCode.CODE_129);
        // A new instance starts from this preset word, so buildBody emits these bits plus any
        // booleans set later.
        this.flags = 1217;
    }
}
