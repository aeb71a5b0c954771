/*
 * Holds a content view with its layout params and wraps them in a dialog container the first time
 * getOrCreateDialog runs, then caches that container for later calls. Each instance takes a
 * sequential id from a counter shared by all instances, and the id goes into the container's tag.
 * The background is chosen only when the container is built, so setUseDefaultStyle has an effect
 * only if it is called before the first getOrCreateDialog.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class DialogController {
   public static final Color defaultConfig = new Color(16777216, true);
   public static final AtomicInteger idCounter = new AtomicInteger(0);
   public final View2 content;
   public final LayoutParams params;
   public final boolean fullscreen;
   public final boolean cancelable;
   public final Runnable dismissAction;
   public boolean visible;
   public final int dialogId;
   public boolean useDefaultStyle;
   public PanelBuilder dialog;

   public DialogController(View2 content, LayoutParams params, boolean fullscreen, boolean cancelable, Runnable dismissAction, boolean visible) {
      this.content = content;
      this.params = params;
      this.fullscreen = fullscreen;
      this.cancelable = cancelable;
      this.dismissAction = dismissAction;
      this.visible = visible;
      // The first controller gets 1; the atomic increment keeps ids distinct even when controllers
      // are built on several threads.
      this.dialogId = idCounter.addAndGet(1);
   }

   public void setUseDefaultStyle(boolean useDefaultStyle) {
      this.useDefaultStyle = useDefaultStyle;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isFullscreen() {
      return this.fullscreen;
   }

   public View2 getContent() {
      return this.content;
   }

   public boolean isCancelable() {
      return this.cancelable;
   }

   /**
    * factory and background are used only on the first call; later calls skip the build, ignore
    * both arguments and just pack the cached container again.
    */
   public View2 getOrCreateDialog(ViewFactory factory, Color background) {
      if (this.dialog == null) {
         LayoutHolder holder = factory.createLayoutHolder();
         // For example, the third controller created gets a tag that starts with "dialog_3_" and
         // ends with the content's class name.
         holder.setTag("dialog_" + this.dialogId + "_" + this.content.getClass().getName());
         this.dialog = holder;
         // Fullscreen dialogs pick their own background; others keep the given one unless the default style is forced
         Color color;
         if (this.isFullscreen()) {
            if (this.isCancelable()) {
               color = Color.TRANSPARENT;
            } else {
               color = defaultConfig;
            }
         } else if (this.useDefaultStyle) {
            color = defaultConfig;
         } else {
            color = background;
         }

         holder.setBackgroundColor(color);
         holder.addChild(this.content, this.params);
      }

      PanelBuilder panel = this.dialog;
      panel.pack();
      return panel;
   }

   public void runDismissAction() {
      if (this.dismissAction != null) {
         this.dismissAction.run();
      }

   }
}
