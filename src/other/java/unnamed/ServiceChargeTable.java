/*
 * Keeps 56 RGB entries indexed by a SpecType's index minus 8, encoded as a 2-byte count followed
 * by 4 bytes per entry: red, green, blue and an unwritten zero byte, 226 bytes in all. The
 * constructor fills every slot from SpecType defaults. When loaded is false, getRule and setRule
 * first parse the payload. modified and keepRaw decide whether buildBody resends the raw payload.
 */
package unnamed;

public class ServiceChargeTable extends ChunkedMessage {
   public RgbColor[] rules = new RgbColor[56];
   /**
    * When false, the next getRule or setRule parses the payload before touching rules.
    */
   public boolean loaded = true;
   public boolean modified = false;
   /**
    * If this is set and nothing has been modified, buildBody returns the payload bytes unchanged.
    */
   public boolean keepRaw = false;

   public ServiceChargeTable() {
      super(ProtocolCode.SERVICE_CHARGE_TABLE);

      // setRule sets modified for any in-range index, so a new table counts as modified and
      // buildBody encodes the rules.
      for(SpecType specType : SpecType.getAll()) {
         this.setRule(specType, specType.getDefaultColor().getRed(), specType.getDefaultColor().getGreen(), specType.getDefaultColor().getBlue());
      }

   }

   public final void parseRules() {
      byte[] data = this.getPayload().getBytes();
      // A payload under 2 bytes yields count 0, and the count is capped at 56. Slots beyond what
      // is parsed keep their earlier values.
      int count = data.length < 2 ? 0 : ByteConverter.bytesToUnsignedShort(data[0], data[1]);
      count = Math.min(count, this.rules.length);

      for(int i = 0; i < count; ++i) {
         int offset = i * 4 + 2;
         // Stops once the blue byte would fall past the end of the data, leaving later slots
         // untouched.
         if (offset + 2 >= data.length) {
            break;
         }
         int red = ByteConverter.bytesToUnsignedShort(data[offset], (byte)0);
         int green = ByteConverter.bytesToUnsignedShort(data[offset + 1], (byte)0);
         int blue = ByteConverter.bytesToUnsignedShort(data[offset + 2], (byte)0);
         this.rules[i] = new RgbColor(red, green, blue);
      }

      this.loaded = true;
   }

   @Override
   public byte[] buildBody() {
      // Otherwise every entry is re-encoded, and the fourth byte of each entry stays 0.
      if (this.keepRaw && !this.modified) {
         return this.getPayload().getBytes();
      } else {
         byte[] data = new byte[226];
         ByteConverter.writeShort(56, data, 0);

         for(int i = 0; i < 56; ++i) {
            int offset = i * 4 + 2;
            data[offset] = (byte)this.rules[i].getRed();
            data[offset + 1] = (byte)this.rules[i].getGreen();
            data[offset + 2] = (byte)this.rules[i].getBlue();
         }

         return data;
      }
   }

   public void setRule(SpecType specType, int red, int green, int blue) {
      // entries start at index 8
      int index = specType.getIndex() - 8;
      if (index >= 0 && index < 56) {
         if (!this.loaded) {
            this.parseRules();
         }

         // Each channel is clamped, so 300 becomes 255 and -5 becomes 0. Indexes outside 0 to 55
         // are ignored without changing modified.
         int clampedRed = this.clamp(red, 0, 255);
         int clampedGreen = this.clamp(green, 0, 255);
         int clampedBlue = this.clamp(blue, 0, 255);
         this.rules[index] = new RgbColor(clampedRed, clampedGreen, clampedBlue);
         this.modified = true;
      }
   }

   public RgbColor getRule(SpecType specType) {
      int index = specType.getIndex() - 8;
      if (index >= 0 && index < 56) {
         if (!this.loaded) {
            this.parseRules();
         }

         return this.rules[index];
      } else {
         return specType.getDefaultColor();
      }
   }

   public final int clamp(int value, int min, int max) {
      return Math.min(Math.max(value, min), max);
   }
}
