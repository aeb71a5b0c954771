/*
 * Reads a record whose flag is set when its first two bytes, taken as an unsigned short, are
 * non-zero.
 */
package unnamed;

public class FlagRecord3 extends BaseNode {
    
    public boolean flag;
    
    public FlagRecord3(ByteBlock source)
    {
        super(source);
        byte[] data = getSource().getData();
        this.flag = ByteConverter.bytesToUnsignedShort(data[0], data[1]) != 0;
    }
    
    public boolean isFlag()
    {
        return flag;
    }
    
}
