/*
 * Turns key bindings into a confirm or cancel decision for a dialog, passing true or false to one
 * listener and consuming the handled event.
 */
package unnamed;

import java.util.List;

public class ConfirmKeyDispatcher extends BaseKeyEventDispatcher {
   public final ActionListener listener;
   public final long createdAt;

   public ConfirmKeyDispatcher(List<KeyBinding> shortcuts, ActionListener listener, String name) {
      super("Dialog_" + name);
      this.listener = listener;
      // Creation time anchors the skip window: a key 250 after creation gives diffTime 250, below
      // 300, so it is only logged.
      this.createdAt = Clock.now();
      this.addEntries(shortcuts);
   }

   @Override
   public void dispatchKey(int action, KeyEvent2 event) {
      if (event.getKeyCode() == 401) {
         long diffTime = Clock.now() - this.createdAt;
         // Ignore keys arriving right after the dialog was opened.
         if (diffTime < 300L) {
            AppLog.debugFormat("ConfirmViewKeyEventDispatcher", "dialog diff time = %d skip", diffTime);
         } else {
            // Action 1 cancels and 2 confirms; any other action is ignored and the event stays
            // unconsumed.
            switch (action) {
               case 1:
                  AppLog.debug("ConfirmViewKeyEventDispatcher", "键盘快捷键 取消");
                  this.listener.onAction(false);
                  event.consume();
                  break;
               case 2:
                  AppLog.debug("ConfirmViewKeyEventDispatcher", "键盘快捷键 确定");
                  this.listener.onAction(true);
                  event.consume();
            }

         }
      }
   }
}
