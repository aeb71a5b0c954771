/*
 * Pairs a FoodActivity with a MealSlot so that both can be checked against one query time.
 */
package unnamed;

public class RangeFilter {
   public final FoodActivity primary;
   public final MealSlot secondary;

   public RangeFilter(FoodActivity primary, MealSlot secondary) {
      this.primary = primary;
      this.secondary = secondary;
   }

   public MealSlot getSecondary() {
      return this.secondary;
   }

   /**
    * This short-circuits, so isAvailableAt is not called when the activity is inactive.
    */
   public boolean isInRange(long queryTime) {
      return this.primary.isActiveAt(queryTime) && this.secondary.isAvailableAt(queryTime);
   }
}
