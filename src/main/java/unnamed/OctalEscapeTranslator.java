/*
 * Translates one octal escape at index. A backslash followed by one to three octal digits is
 * written as the single character with that code. The return value is the number of input
 * characters used, or 0 when no escape starts there.
 */
package unnamed;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

import java.io.IOException;
import java.io.Writer;

public class OctalEscapeTranslator extends CharSequenceTranslator {
   @Override
   public int translate(CharSequence input, int index, Writer out) throws IOException {
      int remaining = input.length() - index - 1;
      StringBuilder builder = new StringBuilder();
      if (input.charAt(index) == '\\' && remaining > 0 && this.isOctalDigit(input.charAt(index + 1))) {
         int next = index + 1;
         int l = index + 2;
         int last = index + 3;
         builder.append(input.charAt(next));
         if (remaining > 1 && this.isOctalDigit(input.charAt(l))) {
            builder.append(input.charAt(l));
            // A third digit is taken only when the first is 0 to 3, which keeps the code at most
            // 255. For example, "\477" reads "47" as 39 and leaves the 7.
            if (remaining > 2 && this.isZeroToThree(input.charAt(next)) && this.isOctalDigit(input.charAt(last))) {
               builder.append(input.charAt(last));
            }
         }

         out.write(Integer.parseInt(builder.toString(), 8));
         return 1 + builder.length();
      } else {
         return 0;
      }
   }

   public final boolean isOctalDigit(char ch) {
      return ch >= '0' && ch <= '7';
   }

   public final boolean isZeroToThree(char ch) {
      return ch >= '0' && ch <= '3';
   }
}
