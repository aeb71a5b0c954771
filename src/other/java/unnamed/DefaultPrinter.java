/*
 * An amount item of type DEFAULT_PRINTER built from the given byte block.
 */
package unnamed;

public class DefaultPrinter extends AbstractAmountItem {

    public DefaultPrinter(ByteBlock byteBlock){
        super(ItemTypes.DEFAULT_PRINTER, byteBlock);
    }
}
