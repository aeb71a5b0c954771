package unnamed;

public class IntArrayPayload extends ChunkedMessage {
   public int[] values;

   public IntArrayPayload(int[] values) {
      super(ProtocolCode.CODE_27);
      this.values = values;
   }

   @Override
   public byte[] buildBody() {
      // Count header followed by six bytes per value: the value, then 255 four bytes later
      byte[] body = new byte[this.values.length * 6 + 2];
      ByteConverter.writeShort(this.values.length, body, 0);

      // For example, three values give a 20-byte body. Value i starts at offset 2+6i, and its 255
      // starts at 6+6i, leaving bytes 4+6i and 5+6i zero.
      for(int i = 0; i < this.values.length; ++i) {
         ByteConverter.writeShort(this.values[i], body, 2 + i * 6);
         ByteConverter.writeShort(255, body, 2 + i * 6 + 4);
      }

      return body;
   }
}
