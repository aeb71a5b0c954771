/*
 * Rescales the target's left and top margins in proportion to size changes. Each change is
 * measured from the first positive old width's size and the margins at that moment.
 */
package unnamed;

public class ViewSizeAdapter implements Listener {
   public int originalWidth;
   public int originalHeight;
   public boolean firstPass = true;
   public int savedWidth;
   public int savedHeight;
   public final LayoutParams target;

   public ViewSizeAdapter(LayoutParams target) {
      this.target = target;
   }

   @Override
   public void onResize(int oldWidth, int oldHeight, int newWidth, int newHeight) {
      // Later calls ignore the given old size and use the saved one, so scaling never compounds: a
      // margin of 20 at width 400 becomes 30 at width 600.
      if(this.firstPass && oldWidth > 0) {
         this.savedWidth = oldWidth;
         this.savedHeight = oldHeight;
         this.originalWidth = this.target.leftMargin;
         this.originalHeight = this.target.topMargin;
         this.firstPass = false;
      } else {
         oldWidth = this.savedWidth;
         oldHeight = this.savedHeight;
      }

      // Margins at zero or below stay untouched; long arithmetic keeps the product from
      // overflowing int.
      if(this.target.leftMargin > 0 && oldWidth > 0) {
         this.target.leftMargin = (int)((long)this.originalWidth * (long)newWidth / (long)oldWidth);
      }

      if(this.target.topMargin > 0 && oldHeight > 0) {
         this.target.topMargin = (int)((long)this.originalHeight * (long)newHeight / (long)oldHeight);
      }

   }

   @Override
   public void onEvent() {
   }

   /**
    * Setting true makes the next resize with a positive old width capture a new baseline.
    */
   public void setFirstPass(boolean firstPass) {
      this.firstPass = firstPass;
   }
}
