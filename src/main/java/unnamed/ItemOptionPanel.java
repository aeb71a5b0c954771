/*
 * Builds a panel that shows a dish's option groups as titled grids, under a header row with a
 * label and a number stepper. The constructor lays out the header above a disabled DataSession
 * wrapping editHolder. bindData then reads the dish's practices and, through showGroups and
 * buildOptionGrid, adds one title row and grid per remark group to editHolder. The shared items
 * list is seeded with each group's default, handed to every PracticeOptionItem, and returned by
 * getSelectedItems. Stepper edits come back through onResult, which refreshes the header and
 * forwards the count to the optional PortionSplitter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemOptionPanel implements ViewCallback {
   /**
    * Shared with every PracticeOptionItem built in buildOptionGrid, so their changes show up here.
    * Entries are matched by getUpdateTime, not by identity.
    */
   public List<MarkupOption> items;
   public final ControllerView headerLabel;
   public final ViewFactory uiFactory;
   public PanelBuilder editHolder;
   public PanelBuilder rootLayout;
   public final NumberStepper quantitySelector;
   public DataSession scrollPane;
   /**
    * Replaced by each buildOptionGrid call, so after binding it refers to the last group's grid,
    * not the first.
    */
   public DataViewHolder<BaseItemView, ViewData> optionGrid;
   public String itemName;
   public PortionSplitter listener;
   public ComboFoodItemWithNum dataSource;
   public ItemsListener callback;
   public ControllerView titleView;

   public ItemOptionPanel(ViewFactory uiFactory, Color textColor, int cellWidth, int cellHeight) {
      this.uiFactory = uiFactory;
      this.items = new ArrayList<>();
      this.rootLayout = uiFactory.newPanel();
      PanelBuilder headerRow = uiFactory.newRootPanel();
      // The header row is full width and 30 high. The scroll area added below takes height 0 with
      // weight 1, so it fills whatever height the root has left.
      this.rootLayout.insertChild(headerRow, new LayoutParams(uiFactory, -1, 30));
      this.headerLabel = uiFactory.createLabel(" ", uiFactory.createTextStyle(1, 16));
      this.headerLabel.setTextColor(textColor);
      LayoutParams labelParams = new LayoutParams(-1, -2);
      labelParams.setGravity(80);
      headerRow.insertChild(this.headerLabel, labelParams);
      InputField quantityInput = uiFactory.createInputField("");
      quantityInput.setListener(this);
      quantityInput.setFocusable(false);
      quantityInput.setInputType(0);
      quantityInput.setStyle(uiFactory.createTextStyle(16));
      quantityInput.setSingleLine(true);
      quantityInput.setTextColor(textColor);
      LayoutParams inputParams = new LayoutParams(uiFactory, 33, 30);
      inputParams.setGravity(16);
      inputParams.setMarginsFrom(uiFactory, 5, 0, 5, 0);
      this.quantitySelector = new NumberStepper(uiFactory, quantityInput, inputParams, true, uiFactory.dp(30), 0, false, false);
      this.quantitySelector.setMin(1.0);
      this.quantitySelector.setIntegerMode(true);
      this.quantitySelector.getContainer().setSpacing(0);
      PanelBuilder stepperContainer = this.quantitySelector.getContainer();
      stepperContainer.pack();
      LayoutParams stepperParams = new LayoutParams();
      stepperParams.setMarginsFrom(uiFactory, 10, 0, 0, 0);
      headerRow.insertChild(stepperContainer, stepperParams);
      this.editHolder = uiFactory.newPanel();
      // editHolder receives every title row and grid. The DataSession wrapping it is disabled and
      // consumes its own wheel events below.
      this.scrollPane = uiFactory.createDataSession(null, null, this.editHolder, new LayoutParams(-1, -2));
      this.scrollPane.setEnabled(false);
      this.scrollPane.pack();
      this.scrollPane.setMouseWheelListener(new MouseWheelHandler() {
         @Override
         public void mouseWheelMoved(WheelEvent event) {
            event.consume();
         }
      });
      BorderedView cellLayout = new BorderedView(uiFactory, cellWidth, cellHeight, 14);
      cellLayout.setScaleMargin(8, 10);
      // This initial grid uses the constructor's cell size. buildOptionGrid later replaces it with
      // grids of fixed 100 by 50 cells.
      this.optionGrid = new DataViewHolder<>(uiFactory.createGridView(cellLayout));
      this.editHolder.setSpacing(0);
      this.scrollPane.setSpacing(0);
      PanelBuilder root = this.rootLayout;
      PanelBuilder scroll = this.scrollPane;
      scroll.pack();
      LayoutParams scrollParams = new LayoutParams(-1, 0);
      scrollParams.setWeight(1);
      scrollParams.setMarginsFrom(uiFactory, 0, 20, 0, 0);
      root.insertChild(scroll, scrollParams);
   }

   public PanelBuilder getRootLayout() {
      return this.rootLayout;
   }

   public void appendItems(ComboFoodItemWithNum comboItem) {
      MarkupOption[] tiers = comboItem.getPriceTiers();
      if (tiers != null && tiers.length > 0) {
         this.items.addAll(Arrays.asList(tiers));
      }

   }

   public DataSession getScrollPane() {
      return this.scrollPane;
   }

   public void updateHeader(String itemName, int count) {
      this.itemName = itemName;
      // The count is formatted with formatCentsTrimmed between fixed prefix and suffix text.
      // itemName is kept so onResult can rebuild this header with a new count.
      this.headerLabel.setText("\u4e3a \"" + itemName + "\" x" + NumericUtils.formatCentsTrimmed(count) + " \u9009\u62e9\u505a\u6cd5");
   }

   public MarkupOption[] getSelectedItems() {
      // Returns null, not an empty array, when nothing is collected, so callers must check for
      // null.
      MarkupOption[] selected = null;
      if (!this.items.isEmpty()) {
         selected = this.items.toArray(new MarkupOption[this.items.size()]);
      }

      return selected;
   }

   public void bindData(ComboFoodItemWithNum comboItem) {
      this.dataSource = comboItem;
      Dish dish = comboItem.getComboFood();
      MarkupOption[] practices = dish.getPractices();
      if (practices != null && practices.length >= 1) {
         this.quantitySelector.getContainer().setVisibility(0);
         // A set listener overrides the combo's own count, so setListener must be called before
         // bindData to take effect. Integer division by 100 gives the count: 250 becomes 2 and
         // shows the stepper, while 150 becomes 1 and switches the stepper to visibility 4.
         int totalCount = this.listener == null ? comboItem.getNum() : this.listener.getTotalCount();
         int count = totalCount / 100;
         if (count > 1) {
            this.quantitySelector.setValue((double)count);
            this.quantitySelector.getContainer().setVisibility(0);
         } else {
            this.quantitySelector.getContainer().setVisibility(4);
         }

         this.quantitySelector.setText(String.valueOf(count));
         // Existing grids are removed, but items is kept, so options already collected survive a
         // rebind. reload clears them first.
         this.editHolder.clearChildren();
         this.showGroups(Arrays.asList(practices), dish, comboItem.getPriceLevel());
      } else {
         // Without practices the panel is reset: items is emptied, grids are removed and the
         // header is blanked.
         this.items.clear();
         this.editHolder.clearChildren();
         this.optionGrid.setDatasArray(new ViewData[0], false);
         this.headerLabel.setText(" ");
         this.quantitySelector.getContainer().setVisibility(4);
      }

   }

   // Builds a grid for the options sharing the first option's remark, then recurses on the rest.
   public final void showGroups(List<MarkupOption> options, Dish dish, PriceOption priceLevel) {
      // Groups come out in order of first appearance, with null remarks grouped together. For
      // example, remarks A, B, A, C give a grid for items 0 and 2, then one for B, then one for C.
      // Recursion depth equals the number of distinct remarks.
      if (options != null && !options.isEmpty()) {
         List<MarkupOption> sameGroup = new ArrayList<>();
         List<MarkupOption> remaining = new ArrayList<>();

         for(int index = 0; index < options.size(); ++index) {
            if (TextUtils2.equalsNullSafe(options.get(0).getRemark(), options.get(index).getRemark())) {
               sameGroup.add(options.get(index));
            } else {
               remaining.add(options.get(index));
            }
         }

         this.buildOptionGrid(sameGroup.toArray(new MarkupOption[0]), dish, priceLevel, options.get(0).getRemark());
         this.showGroups(remaining, dish, priceLevel);
      }

   }

   /**
    * Only the suffix changes with the flag. A null title (options without a remark) counts as empty.
    */
   public final String formatGroupTitle(String title, boolean multiple) {
      String result;
      title = title == null ? "" : title;
      if (multiple) {
         result = title + "(\u591a\u9009)";
      } else {
         result = title + "(\u5355\u9009)";
      }

      return result;
   }

   public final void addTitleRow(String title) {
      // Each call adds a new row to editHolder, placed above the grid that follows it. The label
      // takes the row's remaining width via weight 1.
      PanelBuilder titleRow = this.uiFactory.newRootPanel();
      this.titleView = this.uiFactory.createLabel(title, this.uiFactory.createTextStyle(16));
      this.titleView.setTextColor(new Color(0));
      ControllerView label = this.titleView;
      LayoutParams labelParams = new LayoutParams(0, -2);
      labelParams.setGravity(80);
      labelParams.setWeight(1);
      titleRow.insertChild(label, labelParams);
      PanelBuilder holder = this.editHolder;
      LayoutParams rowParams = new LayoutParams(this.uiFactory, -1, 20);
      rowParams.setMarginsFrom(this.uiFactory, 0, 10, 0, 0);
      holder.insertChild(titleRow, rowParams);
   }

   /**
    * Returns a fresh list, which is empty when items is null, empty, or has no entry with this
    * update time.
    */
   public final List<MarkupOption> filterItemsByKey(long key) {
      List<MarkupOption> matches = new ArrayList<>();
      if (this.items != null && !this.items.isEmpty()) {
         for (MarkupOption item : this.items) {
            if (item.getUpdateTime() == key) {
               matches.add(item);
            }
         }
      }

      return matches;
   }

   public final void buildOptionGrid(MarkupOption[] options, Dish dish, PriceOption priceLevel, String groupTitle) {
      if (options != null && options.length != 0) {
         // Which of the two suffixes the group title gets depends only on the first option's
         // isEnabled.
         this.addTitleRow(this.formatGroupTitle(groupTitle, options[0].isEnabled()));
         BorderedView cellLayout = new BorderedView(this.uiFactory, 100, 50, 14);
         cellLayout.setScaleMargin(8, 10);
         this.optionGrid = new DataViewHolder<>(this.uiFactory.createGridView(cellLayout));
         this.optionGrid.setScrollPosition(0);
         PracticeOptionItem[] optionItems = new PracticeOptionItem[options.length];
         MarkupOption defaultOption = null;

         for(int index = 0; index < optionItems.length; ++index) {
            optionItems[index] = new PracticeOptionItem(this.optionGrid, options[index], this.items, dish, priceLevel, this.callback);
            // The last option with hasOptionFlag wins as the default. If none has it, the first
            // option is used.
            if (options[index].hasOptionFlag()) {
               defaultOption = options[index];
            }
         }

         if (defaultOption == null) {
            defaultOption = options[0];
         }

         // Adds the default only when no collected item shares its update time, so rebinding
         // without reload does not duplicate it.
         if (this.filterItemsByKey(defaultOption.getUpdateTime()).isEmpty()) {
            this.items.add(defaultOption);
         }

         this.optionGrid.setDatasArray(optionItems, false);
         this.optionGrid.reload();
         if (optionItems.length > 0) {
            optionItems[0].notifySelectionChanged();
         }

         int gridHeight;
         // Cells are laid out four per row, with a row height of 70 when the window is 768 high
         // and 90 otherwise. For example, 6 options give ceil(1.5) = 2 rows, so a grid height of
         // 140 or 180.
         if (this.uiFactory.getWindowHeight() == 768) {
            gridHeight = (int)(70.0 * Math.ceil(optionItems.length / 4.0F));
         } else {
            gridHeight = (int)(90.0 * Math.ceil(optionItems.length / 4.0F));
         }

         PanelBuilder holder = this.editHolder;
         View2 gridView = this.optionGrid.resolveView();
         LayoutParams gridParams = new LayoutParams(-1, gridHeight);
         gridParams.setMarginsFrom(this.uiFactory, 0, 10, 0, 0);
         holder.insertChild(gridView, gridParams);
         this.editHolder.invalidateLayout();
      }

   }

   public void reload() {
      // Clearing items first lets buildOptionGrid seed the defaults again. This needs a prior
      // bindData, since dataSource is dereferenced there.
      this.items.clear();
      this.bindData(this.dataSource);
      this.rootLayout.invalidateLayout();
   }

   @Override
   public void onResult(InputField input) {
      // The stepper's long value is divided by 10000 to get the count, so 30000 gives 3. The same
      // count updates the header and, when a listener is set, its quantity.
      int count = (int)(this.quantitySelector.getValueAsLong() / 10000L);
      this.updateHeader(this.itemName, count);
      PortionSplitter currentListener = this.listener;
      if (currentListener != null) {
         currentListener.setQuantity(count);
      }

   }

   public void setListener(PortionSplitter listener) {
      this.listener = listener;
   }

   public PortionSplitter getListener() {
      return this.listener;
   }
}
