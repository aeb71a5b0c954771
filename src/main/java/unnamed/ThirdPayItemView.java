/*
 * Shows one selectable payment item as a panel, with an inner block for title and price plus a
 * state label, and paints its own background to show whether the item is enabled and selected.
 * bindViewData fills the texts from a SelectableItem. Clicks on the panel or on the title pass to
 * the item, and the panel is repainted only when the item's selected flag changes. paintChildren
 * reads the bound item on every paint, so state changes appear on the next repaint.
 */
package unnamed;

public class ThirdPayItemView implements DataView<SelectableItem>, ClickListener3, ChildPainter {
   public final ControllerView titleView;
   public final ControllerView priceView;
   public final ControllerView stateView;
   public SelectableItem viewData;
   public final PanelBuilder rootPanel;
   public final Color unselectedBackground;
   public final Color selectedBackground;
   public final Color disabledBackground;
   public final int borderWidth;
   /**
    * Fill used inside the border when the item is selected. It starts as the unselected colour and
    * is changed only by setBackground.
    */
   public Color currentBackground;

   public ThirdPayItemView(ViewFactory factory, TextStyle titleStyle, Color textColor, Color unselectedBackground, Color selectedBackground, Color disabledBackground, Color stateColor) {
      this.titleView = factory.createText("", titleStyle);
      this.titleView.setTextColor(textColor);
      this.priceView = factory.createText("", factory.getTextStyle(16));
      this.priceView.setTextColor(textColor);
      this.stateView = factory.createText("", factory.getTextStyle(16));
      this.stateView.setTextColor(stateColor);
      this.unselectedBackground = unselectedBackground;
      this.currentBackground = unselectedBackground;
      this.selectedBackground = selectedBackground;
      this.disabledBackground = disabledBackground;
      this.rootPanel = factory.createPanel();
      PanelBuilder content = factory.createContainer();
      // Title and price share one inner container, both added with layout parameter 1, and that
      // container is added to the root before the state label.
      content.insertChild(this.titleView, new LayoutParams(1));
      content.insertChild(this.priceView, new LayoutParams(1));
      LayoutParams contentParams = new LayoutParams();
      contentParams.setGravity(17);
      this.rootPanel.insertChild(content, contentParams);
      LayoutParams stateParams = new LayoutParams();
      stateParams.setGravity(80);
      stateParams.setMarginsFrom(factory, 10, 0, 0, 5);
      this.rootPanel.insertChild(this.stateView, stateParams);
      // Registering this view as the panel's theme is what makes paintChildren draw the
      // backgrounds below.
      this.rootPanel.setTheme(this);
      this.rootPanel.setSpacing(0);
      this.rootPanel.setClickListener(this);
      // Title clicks reach the same onClick as panel clicks.
      this.titleView.setListener(this);
      // Border thickness for the selected state, converted once from 5 dip to pixels.
      this.borderWidth = factory.dipToPx(5);
      this.rootPanel.setOrder(12);
   }

   @Override
   public void bindViewData(SelectableItem item) {
      this.viewData = item;
      this.titleView.setText(item.getContent());
      this.priceView.setText(NumericUtils.formatTwoDecimalsNoNegZero(item.getPrice()));
      int visibility;
      // Only a price of exactly 0.0 switches the price view to the other visibility value: 0.0
      // gives 4, while 12.5 gives 0.
      if (item.getPrice() != 0.0D) {
         visibility = 0;
      } else {
         visibility = 4;
      }

      this.priceView.setVisibility(visibility);
      this.stateView.setText(item.getState());
      // Refreshes the panel once, after all three texts are set.
      this.rootPanel.refresh();
   }

   @Override
   public View2 getView() {
      // The panel is packed each time it is requested, before it is returned.
      this.rootPanel.pack();
      return this.rootPanel;
   }

   @Override
   public void onClick(View2 view) {
      ClickTracker.THIRD_PAY_ITEM.send();
      AppLog.debugFormat("ThirdPayItemView", "点击 %s", new Object[]{this.viewData.getContent()});
      // Needs a bound item, because viewData is read without a null check. The selected flag is
      // compared before and after the item handles the click, so a click that leaves it unchanged
      // causes no repaint.
      boolean wasSelected = this.viewData.isSelected();
      this.viewData.onClicked(this);
      if (wasSelected != this.viewData.isSelected()) {
         this.rootPanel.repaint();
      }

   }

   @Override
   public void paintChildren(CanvasPainter painter, int width, int height) {
      SelectableItem item = this.viewData;
      if (item != null) {
         if (item.isEnable()) {
            if (this.viewData.isSelected()) {
               // The selected case draws four strips in the selected colour and fills the middle
               // with currentBackground. For example, width 100, height 60 and border 5 give top
               // and bottom strips of 100x5, side strips of 5x50 and an inner rectangle of 90x50
               // at (5,5).
               int innerHeight = height - this.borderWidth - this.borderWidth;
               painter.setColor(this.selectedBackground);
               painter.fillRect(0, 0, width, this.borderWidth);
               painter.fillRect(0, height - this.borderWidth, width, this.borderWidth);
               painter.fillRect(0, this.borderWidth, this.borderWidth, innerHeight);
               painter.fillRect(width - this.borderWidth, this.borderWidth, this.borderWidth, innerHeight);
               painter.setColor(this.currentBackground);
               painter.fillRect(this.borderWidth, this.borderWidth, width - this.borderWidth - this.borderWidth, innerHeight);
            } else {
               painter.setColor(this.unselectedBackground);
               painter.fillRect(0, 0, width, height);
            }
         } else {
            // A disabled item uses its disable image, stretched over the whole area, when it has
            // one; otherwise it gets the flat disabled colour.
            CachedImage disableImage = this.viewData.getDisableImage();
            if (disableImage != null) {
               painter.drawImageRect(disableImage.getImage(), 0, 0, width, height, null);
            } else {
               painter.setColor(this.disabledBackground);
               painter.fillRect(0, 0, width, height);
            }
         }

      }
   }

   @Override
   public SelectableItem getViewData() {
      return this.viewData;
   }

   public void setBackground(Color background) {
      // Takes effect on the next repaint, and only while the item is enabled and selected.
      this.currentBackground = background;
   }
}
