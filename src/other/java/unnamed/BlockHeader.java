/*
 * Packet header that reads packSize with ByteUtils.readIntLE from offset 0 of the given bytes and
 * starts dataSize equal to it. The copy constructor sets both sizes from the source's dataSize and
 * takes over its position.
 */
package unnamed;

public class BlockHeader extends BasePacket {
    public int packSize;
    public int dataSize;

    public BlockHeader(BasePacket basePacket, byte[] data) {
        super(basePacket);
        this.packSize = ByteUtils.readIntLE(data, 0);
        this.dataSize = this.packSize;
    }

    public BlockHeader(BlockHeader blockHeader) {
        super(blockHeader);
        this.packSize = blockHeader.getDataSize();
        this.dataSize = this.packSize;
        this.position = blockHeader.getPosition();
    }

    public int getDataSize() {
        return this.dataSize;
    }

    public int getPackSize() {
        return this.packSize;
    }

    @Override
    public void print() {
        super.print();
        AppLog.info("BlockHeader", "DataSize: " + getDataSize() + " packSize: " + getPackSize());
    }
}
