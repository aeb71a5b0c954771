/*
 * Writes one child unchanged. With two children, it writes them reversed around a colon: the
 * second child, then ':', then the first. Any other count writes nothing. parseShort takes its
 * value from the bytes at pos+4 and pos+5 and reports 6 bytes consumed.
 */
package unnamed;

/**
 * 由一个或两个子节点组成的节点，两个子节点时以冒号连接输出。
 */
public class PairValueAttribute extends ProtocolFrame {

    @Override
    public void appendTo(final StringBuffer des) {
        final Node2[] children = this.getChildren();
        if (children.length == 1) {
            children[0].appendTo(des);
        } else if (children.length == 2) {
            children[1].appendTo(des);
            des.append(':');
            children[0].appendTo(des);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public int parseShort(final byte[] src, final int pos) {
        this.setValue(ByteConverter.bytesToUnsignedShort(src[pos + 4], src[pos + 5]));
        return 6;
    }

}
