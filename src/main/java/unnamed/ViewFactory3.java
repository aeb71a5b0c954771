/*
 * Passes the position and size to BaseButtonView and keeps the model and style, which newView
 * hands to each PayMethodItemView it creates.
 */
package unnamed;

public class ViewFactory3 extends BaseButtonView<PayMethodItemView> {
   public final ModuleRegistry2 model;
   public final QuickPayMethodController style;

   public ViewFactory3(ModuleRegistry2 model, int x, int y, int width, int height, QuickPayMethodController style) {
      super(x, y, width, height);
      this.model = model;
      this.style = style;
   }

   @Override
   public PayMethodItemView newView() {
      // Each call builds a new view, but every view shares the same model and style instances.
      return new PayMethodItemView(this.model, this.style);
   }
}
