/*
 * Escher record holding a raw byte block that serialize passes through transform. The default
 * constructor sets version 1 and 16 zero bytes; the header constructor leaves data unset.
 */
package unnamed;

public class ByteBlockRecord extends EscherRecord {
   public byte[] data;

   @Override
    public byte[] serialize() {
        byte[] retval = this.data;

        return this.transform(retval);
    }

    public ByteBlockRecord() {
        super(FrameType.BLOCK);
        setVersion(1);
        this.data = new byte[16];
    }

    public ByteBlockRecord(PacketFrame header) {
        super(header);
    }
}
