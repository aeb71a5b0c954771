/*
 * Encodes as the single byte of Flags.CONSTANT; its parse, update and text-output methods do
 * nothing.
 */
package unnamed;

public class ConstantOperator extends AbstractIntPairCallback implements Encodable {

    @Override
    public byte[] toBytes() {
        return new byte[]{Flags.CONSTANT.getValue()};
    }


    public int parseBytes(byte[] bytes, int from) {
        // Consumes no bytes and returns 0.
        return 0;
    }

    @Override
    public void update() {
    }

    @Override
    public void appendTo(StringBuffer buffer) {
    }
}
