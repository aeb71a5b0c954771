/*
 * An inclusive integer range with step 1, built on IntProgression, where a() is the start and b()
 * the end. A range is empty when its start exceeds its end. All empty ranges are equal to each
 * other and hash to -1, whatever their bounds.
 */
package unnamed;

public final class IntRange extends IntProgression implements SortableItem<Integer> {

   public static final Companion Companion = new Companion();
   /**
    * 1..0 is the shared empty range that a_4 and Companion.a return.
    */
   public static final IntRange EMPTY = new IntRange(1, 0);

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   public static final IntRange a_4() {
      return EMPTY;
   }

   /**
    * Returns the start, boxed.
    */
   public Integer b_3() {
      return a();
   }

   public boolean equals(Object other) {
      if (other instanceof IntRange) {
         // The bound check is skipped only when both ranges are empty, so 5..1 equals 1..0.
         if(!this.isEmpty() || !((IntRange)other).isEmpty()) {
            int start = this.a();
            IntRange range = (IntRange)other;
            if(start != range.a() || this.b() != range.b()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Example: 2..5 hashes to 2 * 31 + 5 = 67; any empty range gives -1.
      return this.isEmpty()?-1:this.a() * 31 + this.b();
   }

   public boolean isEmpty() {
      return this.a() > this.b();
   }

   public String toString() {
      // Prints the bounds even for an empty range, e.g. "1..0".
      return this.a() + ".." + this.b();
   }

   /**
    * Returns the end, boxed.
    */
   public Integer a_5() {
      return Integer.valueOf(this.b());
   }

   public static final class Companion {
	   public Companion() {
	   }

      public final IntRange a() {
         return IntRange.a_4();
      }
   }
}
