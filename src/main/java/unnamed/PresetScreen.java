/*
 * Record item built from a ByteBlock and tagged with ProtocolCode.CODE_39.
 */
package unnamed;

public class PresetScreen
extends AbstractAmountItem {
    public PresetScreen(ByteBlock record) {
        super(ProtocolCode.CODE_39, record);
    }
}
