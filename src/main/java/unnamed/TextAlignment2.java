/*
 * Provides a fixed set of alignments with codes 0 to 5. Each constructor call appends the new
 * instance to allValues, which fromCode searches in order, falling back to general for an unknown
 * code. The name argument is not stored.
 */
package unnamed;

public class TextAlignment2 {
   /**
    * Must stay declared above general and the static block: static initializers run in text order,
    * and the constructor reads allValues.
    */
   public static TextAlignment2[] allValues = new TextAlignment2[0];
   public int code;
   public static TextAlignment2 general = new TextAlignment2(0, "general");
   public static TextAlignment2 centre;

   // Every constructed alignment registers itself in allValues
   static {
      new TextAlignment2(1, "left");
      centre = new TextAlignment2(2, "centre");
      new TextAlignment2(3, "right");
      new TextAlignment2(4, "fill");
      new TextAlignment2(5, "justify");
   }

   public TextAlignment2(int code, String name) {
      this.code = code;
      TextAlignment2[] previous = allValues;
      allValues = new TextAlignment2[previous.length + 1];
      System.arraycopy(previous, 0, allValues, 0, previous.length);
      allValues[previous.length] = this;
   }

   public int getCode() {
      return this.code;
   }

   public static TextAlignment2 fromCode(int code) {
      for(int i = 0; i < allValues.length; ++i) {
         if(allValues[i].getCode() == code) {
            return allValues[i];
         }
      }

      return general;
   }
}
