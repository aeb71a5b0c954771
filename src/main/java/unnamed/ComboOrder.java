/*
 * Holds the editable dish selection for one combo order line and works out its limits, checks and
 * price. The constructor puts each of the order's dishes through copy() into selectedDishes, then
 * builds one ItemProgress per sub-item, plus one for the root item when the dish is a set meal.
 * Selection methods change selectedDishes and then call onRefresh, which refreshes the bound view
 * and clears the callback's state. resetDishes writes the entries' records back into the order's
 * own list. render and setLoading work as a pair: render takes a choice's dishes out and keeps
 * them in pendingDishes, and setLoading either commits the change or puts them back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComboOrder implements FoodOrderCallback, DishListProvider {
   public final StyleSource orderHolder;
   public final boolean setMeal;
   public final SelectableSpecItem order;
   public final BaseComboEditView host;
   public final FoodItem8 rootItem;
   /**
    * Progress entries rebuilt by rebuildItems; their getPercent values add up to the used quota.
    */
   public final List<ItemProgress> items = new ArrayList();
   /**
    * Working selection; each dish in it counts as chosen until resetDishes writes the selection
    * back to the order.
    */
   public final List<ComboFoodItemWithNum> selectedDishes = new ArrayList();
   public final ProcessorCallback callback;
   /**
    * View refreshed by notifyListener; while null, refreshes are skipped.
    */
   public ItemViewBinder listener = null;
   /**
    * Dishes taken out by render; kept so that setLoading(false) can restore them, and cleared by
    * every setLoading call.
    */
   public List<ComboFoodItemWithNum> pendingDishes = null;

   public ComboOrder(BaseComboEditView host, StyleSource orderHolder, SelectableSpecItem order, ProcessorCallback callback, boolean flag) {
      this(host, orderHolder, order, callback, flag, (OrderItemNode)null);
   }

   public ComboOrder(BaseComboEditView host, StyleSource orderHolder, SelectableSpecItem order, ProcessorCallback callback, boolean flag, OrderItemNode node) {
      this.host = host;
      int type = orderHolder.getOrderInfo().getDishInfo().getType();
      boolean isSetMeal = false;
      // dish types up to 2 are treated as set meals
      if (type <= 2) {
         isSetMeal = true;
      }

      this.setMeal = isSetMeal;
      this.callback = callback;
      this.orderHolder = orderHolder;
      this.order = order;
      this.rootItem = order.getSpec();
      List dishes = order.getItems();
      this.selectedDishes.clear();

      for(int i = 0; i < dishes.size(); ++i) {
         // Each dish goes through copy() before it is stored, so edits act on selectedDishes and
         // reach the order only through resetDishes.
         ComboFoodItemWithNum copy = ((ComboFoodItemWithNum)dishes.get(i)).copy();
         this.selectedDishes.add(copy);
         // Only a set meal opened with a node reports each copied dish to the callback.
         if (this.setMeal && node != null) {
            callback.handleEventWith(copy, this);
         }
      }

      // The entries must be built from the full selection after the loop, or their progress would
      // miss dishes.
      this.rebuildItems(this.selectedDishes);
   }

   public final DishInfo2 getOrderSetting() {
      return this.orderHolder.getOrderInfo().getDishInfo();
   }

   @Override
   public void setLoading(boolean confirmed) {
      // When confirmed, the holder is told of a change only if the host reports one. When
      // cancelled, the dishes removed by render are added back and the view is refreshed.
      if (confirmed) {
         if (this.host.isChanged()) {
            this.orderHolder.notifyChanged();
            this.callback.clearState();
         }
      } else if (this.pendingDishes != null) {
         this.selectedDishes.addAll(this.pendingDishes);
         this.onRefresh();
      }

      this.pendingDishes = null;
   }

   @Override
   public void render(ChoiceItem choice, ItemProgress item, FoodSheetPanel panel) {
      // Arrays.asList gives a fixed-size view of the choice's array; it is only read from here on.
      this.pendingDishes = Arrays.asList(choice.getItems());
      // removeAll drops every dish equal to one in the choice, duplicates included.
      this.selectedDishes.removeAll(this.pendingDishes);
      this.addItemSelection(item, panel);
   }

   public long computeTotal() {
      DishInfo2 setting = this.getOrderSetting();
      // The configured price is scaled by 100. For example, a price of 12 gives a basePrice of
      // 1200.
      long basePrice = setting.getPrice() * 100L;
      // For price type 2 the result is the dishes' total minus the base, e.g. 1500 - 1200 = 300.
      // For any other type it is the base plus the ratios and discounts, e.g. 1200 + 250 = 1450.
      return setting.getPriceType() != 2 ? basePrice + this.computeExtraCost() : this.totalPrice() - basePrice;
   }

   /**
    * Adds each entry's ratio value and each selected dish's discount amount. It returns 0 when
    * both lists are empty.
    */
   public long computeExtraCost() {
      long total = 0L;

      int i;
      for(i = 0; i < this.items.size(); ++i) {
         total += this.items.get(i).getRatioLong();
      }

      i = 0;

      while(i < this.selectedDishes.size()) {
         total += this.selectedDishes.get(i).getDiscountAmount();
         ++i;
      }

      return total;
   }

   public final List<ItemProgress> rebuildItems(List<ComboFoodItemWithNum> dishes) {
      this.items.clear();
      // Only a set meal gets an entry for the root item itself, placed ahead of the sub-item
      // entries.
      if (this.setMeal) {
         this.items.add(new ItemProgress(this, this.rootItem, dishes));
      }

      FoodItem8[] subItems = this.rootItem.getSubItems();
      if (subItems != null) {
         for(int i = 0; i < subItems.length; ++i) {
            FoodItem8 subItem = subItems[i];
            this.items.add(new ItemProgress(this, subItem, dishes));
         }
      }

      return this.items;
   }

   public int remainingQuota() {
      // Capacity minus used counts. For example, a non-set meal with getNum 3 and entry counts of
      // 1 and 1 has 1 left; a set meal checks against 100.
      return this.getCapacity() - this.sumItemCounts();
   }

   public List<ItemProgress> getItems2() {
      return this.items;
   }

   public String getTitle() {
      return this.callback.getDisplayText(this);
   }

   @Override
   public void removeItem(ComboFoodItemWithNum dish) {
      this.selectedDishes.remove(dish);
   }

   /**
    * Returns null when the selection is complete. Otherwise it returns a message: first if quota
    * is still unused, then if a selected dish has choices but no price tiers.
    */
   public String checkValidation() {
      if (this.remainingQuota() > 0) {
         return "套餐内存在未选择菜品！";
      } else {
         List dishes = this.getDishes();

         for(int i = 0; i < dishes.size(); ++i) {
            ComboFoodItemWithNum dish = (ComboFoodItemWithNum)dishes.get(i);
            if (dish.getPriceTiers() == null && dish.hasChoices()) {
               return "请为已选菜品选择做法！";
            }
         }

         return null;
      }
   }

   public int sumItemCounts() {
      int sum = 0;

      for(int i = 0; i < this.items.size(); ++i) {
         sum += this.items.get(i).getPercent();
      }

      return sum;
   }

   public List<ItemProgress> getItemEntries() {
      return this.items;
   }

   public String getSummary() {
      return this.callback.getDescription(this);
   }

   public void resetDishes() {
      List records = this.order.getItems();
      // The order's list is emptied first, so the entries' appended records replace the old ones
      // rather than adding to them.
      records.clear();
      List entries = this.getItemEntries();

      for(int i = 0; i < entries.size(); ++i) {
         ((ItemProgress)entries.get(i)).collectRecords(records);
      }

   }

   public void selectItem(final ItemProgress item, final FoodSheetPanel panel) {
      // Count is how much of the quota this entry already uses, so 0 means the item is not yet
      // selected.
      int count = item.getPercent();
      if (this.setMeal) {
         // In a set meal, tapping an item that is already selected only reopens the spec picker
         // for its first matching dish.
         if (count > 0) {
            if (item.getGroup().getPractices() != null) {
               FoodItem8 food = item.getItem();

               for(int i = 0; i < this.selectedDishes.size(); ++i) {
                  ComboFoodItemWithNum dish = this.selectedDishes.get(i);
                  if (dish.getFoodItem() == food) {
                     (new SpecSelectView(this, dish, true, item)).show();
                     break;
                  }
               }
            }
         } else if (this.selectedDishes.size() > 1) {
            this.getPageContext().getMainView().showConfirm("提示", "是否确认将所有‘" + this.selectedDishes.get(0).describe(false, 0) + "’替换为‘" + item.getDisplayName() + "’？", new ClickCallback() {
               @Override
               public boolean onClicked(boolean confirmed) {
                  if (confirmed) {
                     // The static accessor gives the anonymous callback the outer selection list.
                     ComboOrder.getSelectedDishes(ComboOrder.this).clear();
                     ComboOrder.this.addItemSelection(item, panel);
                  }

                  return true;
               }
            });
         } else {
            // With at most one dish selected, the set meal swaps it at once and opens the spec
            // picker for the new dish.
            this.selectedDishes.clear();
            this.addItemSelection(item, panel);
            if (item.getGroup().getPractices() != null) {
               FoodItem8 food = item.getItem();

               for(int i = 0; i < this.selectedDishes.size(); ++i) {
                  ComboFoodItemWithNum dish = this.selectedDishes.get(i);
                  if (dish.getFoodItem() == food) {
                     (new SpecSelectView(this, dish, true, item)).show();
                     break;
                  }
               }
            }
         }

         // Every set-meal path ends here with a refresh and never reaches the per-item quota logic
         // below.
         panel.refresh();
         return;
      }

      if (count > 0) {
         FoodItem8 food = item.getItem();
         Dish group = item.getGroup();
         if (group != null && group.hasPractices()) {
            List options = new ArrayList();
            item.collectOptions(options);
            // A practice dialog opens for the first matching dish only when the entry collected no
            // options.
            if (options.isEmpty()) {
               for(int i = 0; i < this.selectedDishes.size(); ++i) {
                  ComboFoodItemWithNum dish = this.selectedDishes.get(i);
                  if (dish.getFoodItem() == food) {
                     (new PracticeSelectDialog(this, dish, true)).show();
                     break;
                  }
               }
            }
         }
      }

      // An already selected item in a single-select root only refreshes. Otherwise the item is
      // added, or the quota decides how it replaces a dish.
      if (count > 0 && !this.rootItem.isMultiSelect()) {
         panel.refresh();
      } else {
         if (this.remainingQuota() <= 0) {
            boolean hasOtherDish = false;
            for(int i = 0; i < this.selectedDishes.size(); ++i) {
               if (this.selectedDishes.get(i).getFoodItem() != item.getItem()) {
                  hasOtherDish = true;
                  break;
               }
            }

            // When every selected dish is this same item there is nothing to replace, so it
            // returns without a refresh.
            if (!hasOtherDish) {
               return;
            }

            // A capacity of 100 or less swaps the whole selection for the item and returns before
            // panel.refresh. A larger capacity asks through a ReplaceDishDialog.
            if (this.getCapacity() <= 100) {
               this.selectedDishes.clear();
               this.addItemSelection(item, panel);
               return;
            }

            (new ReplaceDishDialog(this, item, panel)).show();
         } else {
            this.addItemSelection(item, panel);
         }

         panel.refresh();
      }
   }

   public String getRepeatHint() {
      return this.callback.isEnabled(this) ? "可重复选择" : "";
   }

   public void clearSelection() {
      this.selectedDishes.clear();
      this.notifyListener();
   }

   public void addItemSelection(ItemProgress item, FoodSheetPanel panel) {
      FoodItem8 food = item.getItem();
      // The Dish is looked up by the food's name and may be null. The practice dialog below is
      // reached only when it is not null.
      Dish dish = this.getPageContext().getFood().findDish(food.getFoodInfo().getName());
      ComboFoodItemWithNum selected = new ComboFoodItemWithNum(food, dish);
      this.selectedDishes.add(selected);
      // The view refresh and state clear happen before the set-meal callback events for the new
      // dish.
      this.onRefresh();
      if (this.setMeal) {
         this.callback.handleEventWith(selected, this);
         this.callback.handleEvent(selected);
      } else if (dish != null && dish.hasMultiplePractices()) {
         (new PracticeSelectDialog(this, selected, false, panel)).show();
      }

   }

   public long totalPrice() {
      long total = 0L;

      for(int i = 0; i < this.selectedDishes.size(); ++i) {
         total += this.selectedDishes.get(i).getTotalPrice();
      }

      return total;
   }

   public int getCapacity() {
      // A set meal uses a fixed scale of 100; other combos take the root item's getNum as the
      // quota.
      if (this.setMeal) {
         return 100;
      } else {
         return this.rootItem.getNum();
      }
   }

   @Override
   public void addItem(ComboFoodItemWithNum dish) {
      this.selectedDishes.add(dish);
   }

   @Override
   public ModuleRegistry2 getPageContext() {
      return this.orderHolder.getOrderInfo().getContext();
   }

   @Override
   public void removeItems(List<ComboFoodItemWithNum> dishes) {
      this.selectedDishes.removeAll(dishes);
      this.onRefresh();
   }

   public List<ComboFoodItemWithNum> getDishes() {
      return this.selectedDishes;
   }

   @Override
   public void onRefresh() {
      this.notifyListener();
      this.callback.clearState();
   }

   @Override
   public List<ChoiceItem> getItems() {
      // The records list only receives output from groupRecords and is thrown away; only the
      // grouped choices are returned.
      ArrayList choices = new ArrayList();
      ArrayList records = new ArrayList();

      for(int i = 0; i < this.items.size(); ++i) {
         this.items.get(i).groupRecords(choices, records);
      }

      return choices;
   }

   public void showSelection(OrderItemNode node) {
      if (node != null) {
         ComboFoodItemWithNum dish = node.getOrderItem();
         (new PracticeSelectDialog(this, dish, true)).show();
      }
   }

   public SelectableSpecItem getOrder() {
      return this.order;
   }

   public StyleSource getTableInfo() {
      return this.orderHolder;
   }

   public FoodItem8 getRootItem() {
      return this.rootItem;
   }

   public void clearAll() {
      this.selectedDishes.clear();
      this.onRefresh();
   }

   public void setListener(ItemViewBinder listener) {
      this.listener = listener;
   }

   public void notifyListener() {
      if (this.listener != null) {
         this.listener.refreshView();
      }

   }

   /**
    * Static accessor used by the anonymous confirm callback in selectItem.
    */
   public static List getSelectedDishes(ComboOrder comboOrder) {
      return comboOrder.selectedDishes;
   }
}
