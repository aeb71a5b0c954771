/*
 * Base for nodes that carry a count. The count comes from a ProtocolCode's value, or from a source
 * ByteBlock's type id; in the second case the block is also kept.
 */
package unnamed;

public abstract class BaseNode {
    public ByteBlock source;
    public int count;

    public ByteBlock getSource() {
        return this.source;
    }

    public final int getCount() {
        return this.count;
    }

    public BaseNode(ProtocolCode protocolCode) {
        this.count = protocolCode.value;
    }

    public BaseNode(ByteBlock byteBlock) {
        this.source = byteBlock;
        this.count = this.source.getTypeId();
    }
}
