/*
 * A message with protocol code CODE_193 whose body is two bytes fixed at construction; each int
 * keeps only its low 8 bits, so 300 becomes 44.
 */
package unnamed;

public class PairFrame extends ChunkedMessage {
   public byte first;
   public byte second;
   public byte[] buffer;

   public PairFrame(int above, int below) {
      super(ProtocolCode.CODE_193);
      this.first = (byte)above;
      this.second = (byte)below;
      this.buffer = new byte[2];
      this.buffer[0] = this.first;
      this.buffer[1] = this.second;
   }

   @Override
   public byte[] buildBody() {
      return this.buffer;
   }
}
