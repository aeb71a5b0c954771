/*
 * Gives every ClickListener callback an empty body, so a subclass overrides only the mouse and
 * click events it needs and the rest do nothing.
 */
package unnamed;

public class BaseMouseClickListener implements ClickListener {
   public static final String TAG = "BaseMouseClickListener";

   @Override
   public void mouseEntered(ViewHolderInfo viewHolderInfo) {
   }

   @Override
   public void mouseExited(ViewHolderInfo viewHolderInfo) {
   }

   @Override
   public void onCancel(ViewHolderInfo viewHolderInfo) {
   }

   @Override
   public void onClick(ViewHolderInfo viewHolder) {
   }

   @Override
   public void onPresed(ViewHolderInfo viewHolderInfo) {
   }

   @Override
   public void onReleased(ViewHolderInfo viewHolderInfo) {
   }
}
