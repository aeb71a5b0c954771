/*
 * Asterisk operator: opcode ASTERISK, kind 3, symbol "*".
 */
package unnamed;

public class MaskConfig extends Operator implements Encodable {
   @Override
   public Flags getOpCode() {
      return Flags.ASTERISK;
   }

   @Override
   public int getKind() {
      return 3;
   }

   @Override
   public String getSymbol() {
      return "*";
   }
}
