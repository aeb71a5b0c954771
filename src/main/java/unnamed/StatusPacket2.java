/*
 * Builds a 15-byte body for a message sent with protocol code CODE_29 from a kind, an amount and a
 * sequence number. The four shared PacketKind constants cover types 0 to 3.
 */
package unnamed;

/**
 * A network packet carrying a kind, an amount and a sequence number.
 */
public class StatusPacket2 extends ChunkedMessage {
    public int amount;
    public int sequence;
    public PacketKind kind;

    /** The class for packet kind */
    public static class PacketKind {
        public int type;

        public PacketKind(int type) {
            this.type = type;
        }
    }

    public static final PacketKind PACKET_KIND_0 = new PacketKind(0);
    public static final PacketKind PACKET_KIND_1 = new PacketKind(1);
    public static final PacketKind PACKET_KIND_2 = new PacketKind(2);
    public static final PacketKind PACKET_KIND_3 = new PacketKind(3);

    public StatusPacket2(PacketKind kind, int amount, int sequence) {
        super(ProtocolCode.CODE_29);
        this.amount = amount;
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public byte[] buildBody() {
        // Byte 0 holds the kind type, the sequence is written at offsets 1, 9 and 11, the amount
        // at offset 3, and byte 7 is fixed at 0x01. Bytes that are not written stay zero.
        byte[] bytes = new byte[15];
        bytes[0] = (byte) this.kind.type;
        ByteConverter.writeShort(this.sequence, bytes, 1);
        ByteConverter.writeShort(this.amount, bytes, 3);
        bytes[7] = (byte) 0x01;
        ByteConverter.writeShort(this.sequence, bytes, 9);
        ByteConverter.writeShort(this.sequence, bytes, 11);
        // The byte cast keeps only the low 8 bits, so an amount of 300 is stored as 44 in both
        // bytes 13 and 14.
        bytes[13] = (byte) this.amount;
        bytes[14] = (byte) this.amount;
        return bytes;
    }
}
