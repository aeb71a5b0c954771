/*
 * Builds, filters and shows the food items of a paged menu view, and keeps the list in step with
 * data changes. setType, setFoodsAndCombos or setFoods fill foodItems and the by-code lookup maps.
 * setCategory, setKeyword, setSearchText and setComparator change the filter state and then
 * rebuild. run calls getFoods for the filtered list, may insert page placeholders, records each
 * code's slot on its page and hands the list to pageView; it is either posted to the host through
 * postRefresh or called directly. dataChanged sends change notifications, per key, to LazyTask
 * instances whose runnables reload the page on the host.
 */
package unnamed;

import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodPageView implements Runnable, DataChangeListener {

   /**
    * Working item list that filterFoods reads; setFoods refills it in place, while
    * setFoodsAndCombos and refreshFoods assign a new list.
    */
   public List<Border> foodItems = new ArrayList<>();
   /**
    * List last handed to pageView; after run it may hold NoOpDefaults placeholders, which its size
    * then counts.
    */
   public List<Border> foodList;
   public FoodSecondTypeView listener;
   public String categoryId;
   public DataViewHolder<FoodLabelView, Border> pageView;
   public MenuItemPanel menuPanel;
   public ModuleRegistry2 context;
   public Canvas2 menuView;
   /**
    * Sold-out entries, added only by setFoodsAndCombos in preview mode; filterFoods lists them
    * with foodItems when no price, category or combo filter applies, or alone for the sold-out
    * page.
    */
   public List<Border> extraFoods = new ArrayList<>();
   /**
    * Single dishes keyed by getCode(); a later item with the same code replaces the earlier one
    * here, but both stay in foodItems.
    */
   public Map<String, Border> foodByName = new HashMap<String, Border>(1024);
   public Map<String, Border> comboByName = new HashMap<String, Border>(128);
   public Border tempFood = null;
   public int pageType;
   public boolean paused = false;
   /**
    * One LazyTask per change key, created on the first change for that key and never removed.
    */
   public Map<Integer, LazyTask> delayTasks = new HashMap<Integer, LazyTask>();
   public LazyTask delayTask;
   /**
    * 1 loads items through setFoodsAndCombos; any other value loads category dishes through
    * setFoods.
    */
   public int type;
   public boolean isPreview;

   public FilterFoodSorter filter;
   public List<Border> originalFoods; // 原始顺序的菜品列表
   public List<Border> filteredFoods; // 按优先级排序后的菜品列表
   public boolean sorted; // 是否按优先级排序
   public String searchKeyword;

   public FoodPageView(ModuleRegistry2 context, Canvas2 menuView, boolean isPreview) {
      this.filter = new FilterFoodSorter(context);
      // menuPanel is assigned inside the argument, so the same panel is both stored and handed to
      // the view holder.
      this.pageView = DataViewHolder.<FoodLabelView, Border>create(context.getHost(), menuPanel = new MenuItemPanel(context, isPreview, menuView));
      this.context = context;
      this.pageType = -1;
      this.menuView = menuView;
      this.categoryId = "";
      this.isPreview = isPreview;

      if (pageView.hasPrimaryView()) {
         pageView.setScrollPosition(0);
         DataListView2<FoodLabelView, Border> lv = pageView.getPrimaryView();
         lv.setMouseWheelListener(new WheelAdapter(lv));
      }
   }

   public void sortByPriority(List<Border> foods) { // 按优先级降序排列
      // Runs only when setFoodsAndCombos found sort orders and only on the default view:
      // categoryId and searchKeyword must fail TextUtils2.isNotEmpty and pageType must be 0 or
      // below. Order values 5, 9, 1 then become 9, 5, 1.
      if (sorted && !CollectionsUtil.isEmpty(foods)) {
         if (!TextUtils2.isNotEmpty(categoryId) && pageType <= 0 && !TextUtils2.isNotEmpty(searchKeyword)) {
            Collections.sort(foods, new Comparator<Border>() { 
               @Override
               public int compare(Border left, Border right) {
                  int priorityLeft = left.getSortOrder();
                  int priorityRight = right.getSortOrder();

                  return priorityRight - priorityLeft;
               }

            });
         } // end_if
      } // end_if
   }

   public final void sortFoods(List<Border> foods) { // 排序键为 1 的菜品放到最后
      // Collections.sort is stable and the keys are only 0 and 1, so sold-out items move to the
      // end and both groups keep their order; A (sold out), B, C becomes B, C, A.
      if (CollectionsUtil.isEmpty(foods)) return;
      Collections.sort(foods, new Comparator<Border>() {

         @Override
         public int compare(Border o1, Border o2) {
            Integer k1 = FoodPageView.this.getSortKey(o1);
            Integer k2 = FoodPageView.this.getSortKey(o2);
            return k1 - k2;
         }
      });
   }

   public void cancelDelayTask() { // 取消延时任务
      synchronized (this) {
         // Cancels only the task in delayTask, the one dataChanged last created or looked up; the
         // tasks of other keys stay in delayTasks.
         if (delayTask != null) {
            delayTask.cancel();
         }
      }
   }

   @Override
   public void dataChanged(int changeType, int key, int index, Saveable2 source) {
      // While paused, changes are dropped and not recorded for later.
      if (isPaused()) return;
      synchronized (this) {
         // Each key gets one LazyTask with a 100L delay and setMaxChanges(10), built once and
         // stored; later changes for that key reuse it, and every change ends in onChange on it.
         if (!delayTasks.containsKey(key)) {
            delayTask = new LazyTask(100L, new Runnable() {
               // 类型与当前选项一致时只按该类型刷新沽清
               @Override
               public void run() {
                  // Any other key, or a key that differs from the menu option, falls back to
                  // reloadType, which is updateSoldOut(1).
                  if ((key == 2
                        || key == 3)
                        && key == menuView.getOption()) {
                     FoodPageView.this.updateSoldOut(key);
                  } else {
                     FoodPageView.this.reloadType();
                  }
               }
            });
            delayTask.setMaxChanges(10);
            delayTasks.put(key, delayTask);
         } else {
            delayTask = delayTasks.get(key);
         }
         delayTask.onChange();
      }
   }
   
   public void clearSelection() {
      // Preview mode never changes the selection.
      if (!this.isPreview) {
         for (int i = 0, n = foodItems.size(); i < n; ++i) {
            this.foodItems.get(i).setSelected(false);
         }
         menuView.clearSelectedLine();
      } // end_if
   }

   public void releasePages() {
      this.pageView.stopLoading();
   }

   public void loadPages() {
      this.pageView.startLoading();
   }

   public final void postRefresh() {
      // run executes later through the host's post, unlike setFoodsAndCombos and setSearchText,
      // which call run on the current thread.
      this.context.getHost().post(this);
   }

   public void refreshPage() {
      this.pageView.reload();
   }

   public final void updatePages() {
      if (this.pageView.hasPrimaryView())
         this.context.getMainView().updateView();
      else
         this.pageView.reload();

      // listener and foodList must be set before this runs, since both are dereferenced; the count
      // includes any placeholders run inserted.
      this.listener.setCountText(this.foodList.size());
   }

   public final void reloadType() {
      this.updateSoldOut(1);
   }

   @Override
   public void run() {
      AppLog.info("FoodPageView", "update soldout information");
      // getFoods applies the current pageType, category, filter text and search keyword.
      this.foodList = getFoods();

      // This default is used when page filling is off (no quick pay bar in snack mode, as
      // PageButtonView pages it); then no placeholders are added.
      int pageNum = 36;
      QuickPayMethod pay = this.context.getPay().getPayState();
      // Placeholders are added only outside preview, with an active quick-pay state, a host that
      // is not busy and snack mode on; the page size then comes from the list view, and 30 is used
      // when it reports 0.
      if ((!this.isPreview) && (pay != null) && this.context.getPay().getPayState().getState() && (!this.context.getHost().isBusy())
            && this.context.getSet().getShopConfig().getSnack()
            && this.pageView != null) {
         pageNum = pageView.getPrimaryView().getPageSize();
         AppLog.debug("FoodPageView", "pageNum: " + pageNum);
         if (pageNum == 0) pageNum = 30;
         // With pageNum 30 and 59 foods, computePageCount gives 2 and placeholders go in at
         // indexes 29 and 59, so the pages hold 29 foods plus a placeholder, 29 plus a
         // placeholder, then 1 food. Inserting in ascending order keeps later indexes right,
         // because earlier inserts have already shifted the list.
         int count = this.computePageCount(pageNum, this.foodList.size());
         if (count > 0) {
            // 每页末位插入占位项
            for (int i = 1; i <= count; i++) {
               this.foodList.add(pageNum * i - 1, new NoOpDefaults());
            }
         }
      }

      if (this.pageView == null) {
         AppLog.error("FoodPageView", "run pageView is null!");
         throw new NullPointerException("run pageView is null!");
      }

      Map<String, Integer> pageData = new HashMap<String, Integer>();
      for (int i = 1; i <= this.foodList.size(); i++) {
         // Maps each code to its 1-based slot on its page: with pageNum 36 the 36th item maps to
         // 36 and the 37th to 1. A code seen twice keeps its last slot, and placeholder codes are
         // recorded too.
         int relPage = i % pageNum == 0 ? pageNum : i % pageNum;
         String key = this.foodList.get(i - 1).getCode();
         pageData.put(key, relPage);
      }
      if (TextUtils2.isNotEmpty(this.filter.getFilterText())) {
         AppLog.debugFormat("FoodPageView", "filter='%s' foodSize=%d",
            this.filter.getFilterText(), this.foodList.size());
      }
      this.menuPanel.setCountMap(pageData);
      pageView.setDatas(this.foodList);

      this.updatePages();
   }

   public final void updateSoldOut(final int soldOut) {
      AppLog.debug("FoodPageView", "updateSoldOut ,type=" + soldOut);
      // The reload and the option change run later on the host, not inside this call.
      context.getHost().post(new Runnable() {
         @Override
         public void run() {
            pageView.reload();
            AppLog.debugFormat("FoodPageView", "soldout=%s ,type=%s",
                  isPreview, soldOut);
            if (isPreview) {
               // In preview, type 1 clears the selected line and types 2 or 3 become the menu
               // option; outside preview the page is only repainted after the reload.
               if (soldOut == 1) {
                  menuView.clearSelectedLine();
               }
               else
                  menuView.setOption(soldOut);
            } else {
               pageView.repaint();
            }
         }
      });
   }

   public void bindPage(PageButtonView button) {
      if (button != null && this.hasPages())
         button.setPageListener(this.pageView.getPrimaryView());
   }

   public final boolean hasPages() {
      return this.pageView.hasPrimaryView();
   }

   public void setKeyword(final String key) {
      // filterFoods matches the keyword against secondary category codes, not names; "NONE"
      // selects items that have no such code.
      searchKeyword = key;
      this.postRefresh();
   }

   public void setFoods(Dish[] foodItems) {
      // All four collections are cleared first, so a null array leaves no items; originalFoods,
      // filteredFoods and sorted are left unchanged.
      this.foodItems.clear();
      this.comboByName.clear();
      this.foodByName.clear();
      this.extraFoods.clear();

      if (foodItems == null) return;

      for (int i = 0; i < foodItems.length; i++) {
         TaskItem foodItem = new TaskItem(this.context, foodItems[i], this.menuView);
         this.foodItems.add(foodItem);
         this.foodByName.put(foodItem.getCode(), foodItem);
      }
   }

   public void resetFilter() {
      // Only resets the fields; nothing is rebuilt until refreshFoods or run is called.
      this.pageType = -1;
      this.categoryId = "";
      this.searchKeyword = "";
   }

   public void setFoodsAndCombos(DishInfo2[] combos, Dish[] foodItems) {
      this.foodItems.clear();
      this.comboByName.clear();
      this.foodByName.clear();
      this.extraFoods.clear();
      sorted = false;
      //get combos
      if (combos != null) {
         // Combos go into foodItems first, followed by single dishes.
         for (int i = 0; i < combos.length; i++) {
            DownloadItem foodItem = new DownloadItem(this.context, combos[i], this.menuView);
            this.foodItems.add(foodItem);
            this.comboByName.put(foodItem.getCode(), foodItem);
         }
      } // end_if

      // get single foods
      if (foodItems != null) {
         for (int i = 0; i < foodItems.length; i++) {
            Dish food = foodItems[i];
            // The food source's record for the same commodity code is preferred; the passed dish
            // is used when none is found.
            Dish source = this.context.getFood().findFood(food.getCommodityCode());
            if (source == null) {
               source = foodItems[i];
            } // end_if
            TaskItem foodItem = new TaskItem(this.context, source, this.menuView);
            this.foodItems.add(foodItem);
            this.foodByName.put(foodItem.getCode(), foodItem);
         }
      } // end_if

      // originalFoods keeps the build order and filteredFoods the priority order; refreshFoods
      // later chooses between them.
      originalFoods = new ArrayList<>(this.foodItems);
      if (!this.foodItems.isEmpty()) {
         // Only the first item decides: a sort order of -1 there turns priority sorting off for
         // the whole list.
         sorted = this.foodItems.get(0).getSortOrder() != -1;
      }
      filteredFoods = new ArrayList<>(this.foodItems);
      if (sorted) {
         sortByPriority(filteredFoods);
         this.foodItems = new ArrayList<>(filteredFoods);
      } else {
         this.foodItems = new ArrayList<>(originalFoods);
      }
      // Whichever order was chosen, sold-out items are then moved last.
      sortFoods(this.foodItems);
      // add tmp combos
      SoldOutFood[] items = this.context.getFood().getEntries();
      // Outside preview, or with no sold-out entries, run is called at once on this thread. Only
      // the preview path goes on to build extraFoods, and that path does not call run.
      if (!isPreview || ArrayUtils3.sizeOfObjects(items) == 0) {
         this.run();
         return;
      }
      for (int i = 0; i < items.length; i++) {
         SoldOutFood entry = items[i];

         if (entry == null) {
            continue;
         }

         Dish item = this.convertCombo(entry);

         if (item == null) {
            continue;
         }

         BaseFoodItem foodItem = new TaskItem(this.context, item, this.menuView);
         // Marked sold out so the sold-out checks in fillFoods and filterFoods include it.
         foodItem.setSoldOut(true);
         this.extraFoods.add(foodItem); // 供显示沽清项使用
      }
   }

   public final void refreshFoods() {
      // Acts only for type 1, whose originalFoods and filteredFoods were built by
      // setFoodsAndCombos.
      if (type != 1) {
         return;
      }
      // Priority order is used only when pageType is exactly 0 and there is no category; the
      // initial -1 falls back to originalFoods here, although sortByPriority accepts it.
      if (this.sorted && pageType == 0 && TextUtils2.isNullOrEmpty(categoryId)) {
         foodItems = new ArrayList<>(filteredFoods);
      } else {
         foodItems = new ArrayList<>(originalFoods);
      }
      sortFoods(foodItems);
   }

   public int getSortKey(Border o) {
      boolean isSoldOutLocal = FoodLabelView.isOutOfStock(o);
      return isSoldOutLocal ? 1 : 0;
   }

   public void fillFoods(List<Border> result, int type) {
      List<Border> items = new ArrayList<>();
      // Type 1 scans the current items by their sold-out flag. Other types reload the category
      // dishes through setFoods, but only when items already exist, and select those with
      // soldOutState 1.
      if (type == 1) {
         items = this.foodItems;
      } else {
         if (this.foodItems != null && this.foodItems.size() > 0) {
            // setFoods also clears extraFoods, so after this reload the loop below adds nothing
            // from it.
            this.setFoods(this.convertCategories(ElementGroups.getInstance().getItems(type)));
         }
         items = this.foodItems;
      }

      // result is cleared before it is filled, so callers can pass in a reused list.
      result.clear();
      for (int i = 0; i < items.size(); i++) {
         Border iFood = items.get(i);
         if (iFood.isSoldOut() && type == 1) {
            result.add(iFood);
         }
         if (iFood.getDish() != null && type != 1
            && iFood.getDish().getSoldOutState() == 1) {
            result.add(iFood);
         }
      }
      for (int i = 0; i < this.extraFoods.size(); i++) {
         Border iFood = this.extraFoods.get(i);
         if (iFood.isSoldOut()) {
            result.add(iFood);
         }
      }
   }

   public final List<Border> filterFoods(boolean isByPrice, boolean isByCategory,
            boolean isByCombo, boolean isBySoldout) {
      List<Border> containerTmp = null; // 中转容器
      List<Border> resultFoodList = null; // 最终结果容器

      if (isByPrice || isByCategory || isByCombo) {
         containerTmp = null;// 特殊情况（分类，按价格）不展示沽清菜品
      } else {
         containerTmp = new ArrayList<Border>(this.extraFoods.size() + this.foodItems.size());
         containerTmp.addAll(this.foodItems);
         containerTmp.addAll(this.extraFoods);
      }

      if (isBySoldout) // 只按沽清
         containerTmp = this.extraFoods;
      else if (containerTmp == null)// 其它全部
         containerTmp = this.foodItems; // 不含沽清

      // Each item must pass every skip rule below and then the name or filter match; with pageType
      // 3 and categoryId "12", combos and items whose getType() is not "12" are dropped.
      int count = containerTmp.size();
      resultFoodList = new ArrayList<Border>(count);
      for (int i = 0; i < count; i++) {
         Border food = containerTmp.get(i);

         if (!isBySoldout // 非沽清
             && this.isPreview && food.isCombo()) { // 预览时不显示套餐
            continue;
         }

         if (!isBySoldout && isByCombo // 点了"套" 按钮
             && food.isCombo() != Boolean.TRUE) {
            continue;// 去掉非套餐
         }

         boolean name = !isBySoldout && isByPrice == true && food.getFoodActivityDetail() == null;
         if (name) {
            continue;// 价格未设置
         }

         if (!isBySoldout && isByCategory // 按分类
               && (food.isCombo() == Boolean.TRUE || this.categoryId.equals(food.getType()) == false)) {
            continue;
         }

         // Menu option 1 uses the full filter match; any other option matches by name only.
         if (this.menuView.getOption() == 1) {
            if (this.filter.matchesFilter(food)) {
               resultFoodList.add(food);
            }
         }
         else if (this.filter.matchesByName(food)) {
            resultFoodList.add(food);
         }
      }

      // Except on the sold-out page, the temporary food, when getTempFood returns one, goes first.
      // With an active filter the matches are sorted using the filter as comparator, and the
      // temporary food is prepended only after that, so it stays on top.
      if (isBySoldout != true) {
         Border temp = this.getTempFood();
         if (this.filter.isActive() == true && resultFoodList.size() > 0) {
            Border[] foodItemArray = resultFoodList.toArray(new Border[resultFoodList.size()]);
            Arrays.sort(foodItemArray, this.filter);
            if (temp != null) {
               Border[] newFoodItemArray = new Border[foodItemArray.length + 1];
               newFoodItemArray[0] = temp;
               System.arraycopy(foodItemArray, 0, newFoodItemArray, 1, foodItemArray.length);
               foodItemArray = newFoodItemArray;
            }

            resultFoodList = new ArrayList<Border>();
            resultFoodList.addAll(Arrays.asList(foodItemArray));
         } else if (temp != null) {
            resultFoodList.add(0, temp);
         }
      }

      // A set searchKeyword keeps only items whose secondary category code equals it, or that have
      // none when it is "NONE". Items lacking the DishInfo or Dish needed for that check are
      // dropped.
      if (StringUtil.isEmpty(this.searchKeyword)) {
         return resultFoodList;
      } else {
         List<Border> retList = new ArrayList<Border>(16);
         for (Border foodItem : resultFoodList) {
            if ((foodItem.isCombo() && foodItem.getDishInfo() != null)
               || (foodItem.isCombo() == false && foodItem.getDish() != null)) {
               String dcId = null;
               if (foodItem.isCombo()) {
                  dcId = foodItem.getDishInfo().getSecondaryCategoryCode();
               } else {
                  dcId = foodItem.getDish().getSecondaryCategoryCode();
               }

               if (this.searchKeyword.equals(dcId)) {
                  retList.add(foodItem);
               } else {
                  if (StringUtil.isEmpty(dcId) == true
                     && "NONE".equals(this.searchKeyword)) {
                     retList.add(foodItem);
                  }
               }
            }
         }

         return retList;
      }
   }

   public final Border getTempFood() {
      // Offered only outside preview, with the shop's temp-food setting on, on pageType 0 and
      // while the filter is not filtering; the initial pageType -1 gets none.
      if (!this.isPreview
            && this.context.getSet().getShopConfig().getTempFood()
            && this.pageType == 0
            && this.filter.isFiltering() == false) {
         // Built once and reused, so the same object, with whatever state it holds, appears in
         // every rebuilt list.
         if (this.tempFood == null) {
            Dish op = new Dish();
            op.setName("临时菜");
            op.getCommodity().setFlagFour(true);
            this.tempFood = new TaskItem(this.context, op, this.menuView);
         }
         return this.tempFood;
      } else {
         return null;
      }
   }

   public void setCategory(int type, String catId, boolean isInit) {
      // A null id is ignored; an unchanged id and type are skipped unless isInit forces the
      // rebuild.
      if (catId == null) {
         return;
      }

      if (this.categoryId.equals(catId) && this.pageType == type && !isInit) {
         return;
      }
      this.categoryId = catId;
      this.pageType = type;
      // refreshFoods restores the base order before run is posted.
      this.refreshFoods();
      this.postRefresh();
   }

   public void setComparator(Comparator<Border> cp) {
      // The page is rebuilt only when the filter reports that the comparator changed.
      if (this.filter.setComparator(cp) == true) {
         this.postRefresh();
      }
   }

   public List<Border> getFoods() {
      switch (this.pageType) {
      case 1:
         return this.filterFoods(false, false, true, false); // 套餐

      case 2:
         return this.filterFoods(true, false, false, false); // 按价格

      case 4:
         return this.filterFoods(false, false, false, true); // 沽清

      case 3:
         return this.filterFoods(false, true, false, false); // 按分类

      // Covers the initial -1 and 0: foodItems plus extraFoods, with no price, category or combo
      // restriction.
      default:
         return this.filterFoods(false, false, false, false);
      }
   }

   public void setFoodList(List<Border> result) {
      // Shows the given list as it is: unlike run, it adds no placeholders and does not update the
      // slot map.
      this.foodList = result;
      this.pageView.setDatas(this.foodList);
      this.updatePages();
   }

   // 计算需要在每页末位插入的占位项个数
   public final int computePageCount(int perRow, int totalNum) {
      // Starts from the number of full pages the foods fill alone, then raises the guess while
      // foods plus that many placeholders fill more pages; perRow must not be 0, which run
      // ensures. For 59 foods and 30 per page: 59/30 = 1, then (59+1)/30 = 2 is larger, and 61 is
      // not a multiple of 30, so the guess becomes 2; then 61/30 = 2 is not larger, so the result
      // is 2.
      int lastPage = totalNum / perRow;

      while (true) {
         int tmpCount = (totalNum + lastPage) / perRow;
         if (tmpCount <= lastPage) {
            return lastPage;
         }
         // When foods plus placeholders end exactly on a page boundary, one more placeholder is
         // counted.
         if ((totalNum + tmpCount) % perRow == 0) {
            lastPage = tmpCount + 1;
         } else {
            lastPage = tmpCount;
         }
      }
   }

   public synchronized void setSearchText(String filterCode) {
      // Calls run on this thread, under this object's lock, only when the filter reports a change.
      if (filter.setFilter2(filterCode) == true) {
         this.run();
      }
   }

   public synchronized List<Border> searchFoods(String filterCode) {
      // Updates the filter without refreshing the page; a code that fails TextUtils2.isNotEmpty
      // gives null, not an empty list.
      filter.setFilter2(filterCode);

      if (TextUtils2.isNotEmpty(filterCode)) {
         return this.getFoods();
      } else {
         return null;
      }
   }

   public void setType(int type) {
      this.type = type;
      // Type 1 loads dishes and set meals from the food source through setFoodsAndCombos, with
      // priority sorting and sold-out extras; other types load ElementGroups category dishes
      // through setFoods, without either.
      if (type == 1) {
         ItemSource msgSource = this.context.getFood();
         //get single foods
         Dish[] foods = msgSource.getFoods();
         //get combo dishes
         DishInfo2[] combos = msgSource.getSetMeals();

         this.setFoodsAndCombos(combos, foods);
      } else {
         DishCategory[] cats = ElementGroups.getInstance().getItems(type);
         this.setFoods(this.convertCategories(cats));
      }
   }

   public final Dish[] convertCategories(DishCategory[] cats) {
      List<Dish> ops = new ArrayList<Dish>();
      // Flattens categories in order into new Dish records: the code comes from the dish id, the
      // commodity type from the category id, and the price from the first SKU when there is one.
      // Null categories and null dish lists are skipped, and a null array gives an empty result.
      if (cats != null) {
         for (int i = 0; i < cats.length; i++) {
            DishCategory cat = cats[i];
            if (cat == null) {
               continue;
            }

            DishInfo[] foods = cat.getDishList();

            if (foods == null) {
               continue;
            }

            for (int j = 0; j < foods.length; j++) {
               Dish op = new Dish();
               DishInfo food = foods[j];
               op.setCommodityCode(String.valueOf(food.getId()));
               op.setName(food.getDishName());
               op.setSoldOutState(food.isEnabled());
               op.setCommodityType(String.valueOf(cat.getId()));

               if (ArrayUtils3.sizeOfObjects(food.getSkus()) > 0
                     && food.getSkus()[0] != null) {
                  op.getCommodity().setPrice(food.getSkus()[0].getPrice());
               }
               ops.add(op);
            }
         }
      }
      return ops.toArray(new Dish[ops.size()]);
   }

   public Border getFood(String code, boolean isCombo) {
      // Single dishes and combos are kept in separate maps, so one code can resolve in either.
      if (isCombo == false) {
         return this.foodByName.get(code);
      } else {
         return this.comboByName.get(code);
      }
   }

   public void setCallback(InfoListener lis) {
      this.pageView.setSorter(lis);
   }

   public View2 getCurrentPage() {
      return this.pageView.resolveView();
   }

   public boolean isPaused() {
      return paused;
   }

   public void setPaused(boolean paused) {
      this.paused = paused;
   }

   public Border getFoodByName(String foodName) {
      // The map is keyed by getCode(), as filled by setFoods and setFoodsAndCombos; combos are not
      // in it.
      if (foodByName == null || foodByName.size() <= 0) {
         return null;
      }
      return foodByName.get(foodName);
   }

   public final Dish convertCombo(SoldOutFood combo) {
      if (combo == null) {
         return null;
      }
      Dish op = new Dish();
      // The price goes through NumericUtils.scaleFloatToInt, and the source entry is kept as the
      // tag.
      op.getCommodity().setPrice(NumericUtils.scaleFloatToInt(combo.getPriceUpValue()));
      op.setCommodityCode(Long.toString(combo.getId()));
      op.setName(combo.getAdditionName());
      op.setTag(combo);

      return op;
   }

   public boolean addSearchFood(List<Border> result) {
      if (result == null || result.isEmpty()) {
         return false;
      }
      // Only the first result is tried; when FoodLabelView.canSelect refuses it, a toast is shown
      // and false is returned.
      final Border foodItem = result.get(0);
      AppLog.debugFormat("FoodPageView", "orderSearchFood first food = %s", foodItem);

      if (FoodLabelView.canSelect(this.menuPanel, foodItem)) {
         foodItem.setSelected(true);
         return true;
      }
      this.context.getMainView().showToast("已超出沽清数量！");
      return false;
   }

   /**
    * The previous page, as the older FoodPageView.prePage: the list view's reload, which
    * AndroidPageView turns to the previous page.
    */
   public void pageUp() {
      if (this.pageView.hasPrimaryView()) {
         this.pageView.getPrimaryView().reload();
      }
   }

   /** The next page (the list view's refresh, AndroidPageView's next page), as the older nextPage. */
   public void pageDown() {
      if (this.pageView.hasPrimaryView()) {
         this.pageView.getPrimaryView().refresh();
      }
   }

   /**
    * Orders every listed food once (the "order All" search command), as the older orderAllFood:
    * nothing in the sold-out preview, and the order view refreshes its totals after the last one.
    */
   public void showAll() {
      if (!this.isPreview) {
         // Walks foodItems, not the displayed foodList, so placeholders and extraFoods are never
         // selected.
         List<Border> foods = this.foodItems;
         for (int i = 0; i < foods.size(); i++) {
            foods.get(i).setSelected(true);
         }
         this.menuView.scheduleRefresh();
      }
   }

   public DataViewHolder<FoodLabelView, Border> getPageView() {
      return this.pageView;
   }

   public synchronized int getFoodCount() {
      // Builds foodList from getFoods on first use; once run has inserted placeholders, they are
      // counted too.
      if (null == this.foodList) {
         this.foodList = this.getFoods();
      }
      return this.foodList.size();
   }


   public void setListener(FoodSecondTypeView listener) {
      this.listener = listener;
   }
}
