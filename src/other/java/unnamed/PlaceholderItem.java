/*
 * Describes the not-equal comparison operator: kind 5, symbol "<>", op code NOT_EQUAL.
 */
package unnamed;

public class PlaceholderItem extends BaseOperator implements ComparisonOperator {
   @Override
   public int getKind() {
      return 5;
   }

   @Override
   public String getSymbol() {
      return "<>";
   }

   @Override
   public OpCodes getOpCode() {
      return OpCodes.NOT_EQUAL;
   }
}
