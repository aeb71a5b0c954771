/*
 * Refers to the byte range from startOffset up to endOffset of a ByteRecord and copies it only
 * when first needed. When a raw packet is given, the constructor adds the packet's source bytes to
 * the container and keeps their index for getEntry. applyPatches walks the copied bytes as a chain
 * of records and rewrites selected 16-bit fields in place through the resolvers, so toBytes
 * afterwards returns the patched bytes.
 */
package unnamed;

public class LazyBytes implements ByteSource, BinaryData {

    static {
        AbstractLogFacade.getLogger(LazyBytes.class);
    }

    public SourceEntry sourceEntry;

    public SpgrContainer container;

    public byte[] bytes;

    public int startOffset;

    public int entryIndex;

    public RawPacket packet;

    public ByteRecord dataSource;

    public boolean loaded;

    public int endOffset;

    public LazyBytes(RawPacket zeroCopyPack, SourceEntry src, SpgrContainer entry, int startOffset, int endOffset, ByteRecord dataSource, DataItem dataItem) {
        this.packet = zeroCopyPack;
        this.sourceEntry = src;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.dataSource = dataSource;
        if (this.packet != null) {
            this.container = entry;
            // Registering the packet bytes makes them the container's last data entry, whose index
            // is kept for getEntry.
            this.container.addData(this.packet.getSource().getBytes());
            this.entryIndex = this.container.getDataCount() - 1;
        }
        this.loaded = false;
        // A packet and a source entry must be given together or both left null.
        Checks.ensure((zeroCopyPack != null && src != null) || (zeroCopyPack == null && src == null));
    }

    @Override
    public byte[] toBytes() {
        if (!this.loaded) {
            load();
        }
        // The first call copies endOffset minus startOffset bytes; later calls return the same
        // array, including any patches.
        return this.bytes;
    }

    @Override
    public byte[] getData() {
        // Works only for instances built with a packet, because it dereferences the packet.
        return this.packet.getSource().getBytes();
    }

    public final void load() {
        this.bytes = this.dataSource.copyBytes(this.startOffset, this.endOffset - this.startOffset);
        this.loaded = true;
    }

    // Walks the records (2-byte code, 2-byte body length, body) and rewrites the referenced indices.
    public void applyPatches(PatchResolver patchResolver, PatchResolver patchResolver2, PatchResolver patchResolver3) {
        if (!this.loaded) {
            load();
        }
        // Each record spans 4 plus its length field; for example a length field of 6 at offset 0
        // puts the next record at 10.
        int offset = 0;
        while (offset < this.bytes.length) {
            int code = ByteConverter.bytesToUnsignedShort(this.bytes[offset], this.bytes[offset + 1]);
            int recordLength = 4 + ByteConverter.bytesToUnsignedShort(this.bytes[offset + 2], this.bytes[offset + 3]);
            ProtocolCode protocolCode = ProtocolCode.fromValue(code);
            if (protocolCode == ProtocolCode.CODE_4134) {
                int position = offset + 4;
                // For this code the patched field is the first 2 bytes of the body, resolved
                // through the second resolver.
                ByteConverter.writeShort(patchResolver2.resolve(ByteConverter.bytesToUnsignedShort(this.bytes[position], this.bytes[offset + 5])), this.bytes, position);
            } else if (protocolCode == ProtocolCode.CODE_4192) {
                int position = offset + 12;
                // Here the patched field sits 8 bytes into the body.
                ByteConverter.writeShort(patchResolver2.resolve(ByteConverter.bytesToUnsignedShort(this.bytes[position], this.bytes[offset + 13])), this.bytes, position);
            } else if (protocolCode == ProtocolCode.CODE_4174) {
                int position = offset + 4;
                // Same position as the first code but resolved through the third resolver.
                ByteConverter.writeShort(patchResolver3.resolve(ByteConverter.bytesToUnsignedShort(this.bytes[position], this.bytes[offset + 5])), this.bytes, position);
            } else if (protocolCode == ProtocolCode.CODE_4176) {
                // The body starts with an entry count followed by 4-byte entries, and the second
                // half of each entry is patched; with 2 entries starting at offset 6, the shorts
                // at 8 and 12 are rewritten.
                int entryCount = ByteConverter.bytesToUnsignedShort(this.bytes[offset + 4], this.bytes[offset + 5]);
                int entryOffset = offset + 6;
                for (int index = 0; index < entryCount; index++) {
                    byte[] data = this.bytes;
                    int position = entryOffset + 2;
                    ByteConverter.writeShort(patchResolver2.resolve(ByteConverter.bytesToUnsignedShort(data[position], data[entryOffset + 3])), this.bytes, position);
                    entryOffset += 4;
                }
            }
            offset += recordLength;
        }
    }

    public BoxContainer getEntry() {
        // Valid only when a packet was given, since the container and index are set only then.
        return this.container.getShape(this.entryIndex);
    }

    public RawPacket getSource() {
        return this.packet;
    }

    public SourceEntry getSourceInfo() {
        return this.sourceEntry;
    }
}
