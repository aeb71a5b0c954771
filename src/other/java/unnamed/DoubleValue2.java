/*
 * Wraps one double as an operand that encodes to a type byte plus eight value bytes and decodes
 * from eight bytes at a given offset.
 */
package unnamed;

public class DoubleValue2
  extends NumberOperand
  implements Encodable
{
  public static AbstractLogFacade logger = AbstractLogFacade.getLogger(DoubleValue2.class);
  
  public double value;
  
  public DoubleValue2() {}
  
  @Override
  public double getValue() {
    return value;
  }
  
  /* create instance by String*/
  public DoubleValue2(String value) {
    // Text that is not a number is logged and gives 0.0; a null string makes parseDouble throw
    // NullPointerException, which is not caught here.
    try {
      this.value = Double.parseDouble(value);
    } catch (NumberFormatException e) {
      logger.error(e, e);
      this.value = 0.0D;
    }
  }
  
  /* create instance by double*/
  public DoubleValue2(double value) {
    this.value = value;
  }
  
  @Override
  public void reset() {}
  
  // one type byte followed by the 8 bytes of the double
  @Override
  public byte[] toBytes() {
    byte[] retv = new byte[1 + 8];
    
    retv[0] = Flags.DOUBLE.getCode();
    
    DoubleBytes.writeDouble(value, retv, 1);
    
    return retv;
  }
  
  public int decodeFrom(byte[] bytes, int offset) {
    value = DoubleBytes.readDouble(bytes, offset);
    // Returns the number of bytes used; the type byte is not read here.
    return 8;
  }
}
