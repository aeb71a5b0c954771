/*
 * Holds an x and y pair of ints and serializes them as two shorts, x first, then y.
 */
package unnamed;

import java.io.IOException;

public class IntPair3 implements BinarySerializer {
   public int x;
   public int y;

   public IntPair3() {
      this.y = 0;
      this.x = 0;
   }

   public void serialize(EndianOutputStream os) throws IOException {
      os.writeShort(this.x);
      os.writeShort(this.y);
   }

   public IntPair3(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
