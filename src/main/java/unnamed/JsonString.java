/*
 * A JSON string value. It writes itself quoted and escaped, and converts its text to numbers
 * through leading-number parsing and to booleans by exact match; a null value counts as JSON null.
 */
package unnamed;

public class JsonString extends JsonValue {
   public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
   public String value;

   public JsonString(String value) {
      this.value = value;
   }

   @Override
   public void appendTo(StringBuilder builder, boolean escapeUnicode) {
      builder.append('\"');
      escapeInto(builder, this.value, escapeUnicode);
      builder.append('\"');
   }

   @Override
   public boolean isNull() {
      return this.value == null;
   }

   @Override
   public String asString() {
      return this.value;
   }

   @Override
   public Object toObject() {
      return this.value;
   }

   @Override
   public int getType() {
      return 6;
   }

   @Override
   public double asDouble() {
      return NumericUtils.parseLeadingDouble(this.value);
   }

   @Override
   public float asFloat() {
      return NumericUtils.parseLeadingFloat(this.value);
   }

   @Override
   public long asLong() {
      return NumericUtils.parseLeadingLong(this.value);
   }

   @Override
   public int asInt() {
      return NumericUtils.parseLeadingInt(this.value);
   }

   @Override
   public boolean asBoolean() {
      // True only for the exact texts "1", "true" and the third listed word; "TRUE" or "yes" give
      // false.
      return StringUtils.isNotEmpty(this.value) && (this.value.equals("1") || this.value.equals("true") || this.value.equals("是"));
   }

   // Escapes JSON control characters; characters above 0xFF become hex escapes when escapeUnicode is set
   public static void escapeInto(StringBuilder builder, String text, boolean escapeUnicode) {
      // Empty text appends nothing, which leaves just the surrounding quotes from appendTo.
      if(StringUtils.isNotEmpty(text)) {
         int length = text.length();

         for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            if(ch == 8) {
               builder.append("\\b");
            } else if(ch == 9) {
               builder.append("\\t");
            } else if(ch == 10) {
               builder.append("\\n");
            } else if(ch == 12) {
               builder.append("\\f");
            } else if(ch == 13) {
               builder.append("\\r");
            } else if(ch == 34) {
               builder.append("\\\"");
            } else if(ch == 92) {
               builder.append("\\\\");
            } else if((escapeUnicode && ch > 255) || ch < 32) {
               builder.append("\\u");
               // Each hex digit takes four bits of the char, highest bits first.
               builder.append(HEX_DIGITS[ch >> 12 & 15]);
               builder.append(HEX_DIGITS[ch >> 8 & 15]);
               builder.append(HEX_DIGITS[ch >> 4 & 15]);
               builder.append(HEX_DIGITS[ch & 15]);
            } else {
               builder.append(ch);
            }
         }
      }

   }
}
