/*
 * A mutable JSON boolean that serializes as true or false whatever the flag is. As a number it
 * converts to 1 or 0, as an object it autoboxes to Boolean, and getType reports 1.
 */
package unnamed;

public class BooleanValue2 extends JsonValue {
   public boolean value;

   public BooleanValue2(boolean value) {
      this.value = value;
   }

   @Override
   public void appendTo(StringBuilder builder, boolean flag) {
      builder.append(this.value?"true":"false");
   }

   public void setValue(boolean value) {
      this.value = value;
   }

   public boolean getValue() {
      return this.value;
   }

   @Override
   public double asDouble() {
      return this.value?1.0D:0.0D;
   }

   @Override
   public float asFloat() {
      return this.value?1.0F:0.0F;
   }

   @Override
   public long asLong() {
      return this.value?1L:0L;
   }

   @Override
   public int asInt() {
      return this.value?1:0;
   }

   @Override
   public boolean asBoolean() {
      return this.value;
   }

   @Override
   public String asString() {
      return this.value?"true":"false";
   }

   @Override
   public Object toObject() {
      return this.value;
   }

   @Override
   public int getType() {
      return 1;
   }
}
