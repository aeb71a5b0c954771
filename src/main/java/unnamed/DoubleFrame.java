/*
 * A message with protocol code CODE_16 whose body is the current value as 8 bytes, written by
 * DoubleBytes.writeDouble into one reused buffer.
 */
package unnamed;

public class DoubleFrame extends ChunkedMessage {
   public double value;
   public byte[] buffer;

   public DoubleFrame(double value) {
      super(ProtocolCode.CODE_16);
      this.value = value;
      this.buffer = new byte[8];
   }

   @Override
   public byte[] buildBody() {
      DoubleBytes.writeDouble(this.value, this.buffer, 0);
      return this.buffer;
   }
}
