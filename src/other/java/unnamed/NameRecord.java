/*
 * Handles a name token without reading it: it always claims six bytes, writes six zero bytes,
 * resets on update and renders as fixed placeholder text.
 */
package unnamed;

public class NameRecord extends AbstractIntPairCallback implements Encodable {
   @Override
   public void appendTo(StringBuffer buffer) {
      buffer.append("[Name record not implemented]");
   }

   @Override
   public void update() {
      this.reset();
   }

   public int getLength(byte[] data, int offset) {
      return 6;
   }

   @Override
   public byte[] toBytes() {
      return new byte[6];
   }
}
