/*
 * Subclass of AbstractBaseModule implementing DataStore2; each constructor passes its arguments
 * unchanged to the matching super constructor.
 */
package unnamed;

public class SizedWidget extends AbstractBaseModule implements DataStore2 {
   public SizedWidget(int width, int height) {
      super(width, height);
   }

   public SizedWidget(int width, int height, ChildProviderHolder holder) {
      super(width, height, holder);
   }

   public SizedWidget(ColumnSpec spec) {
      super(spec);
   }
}
