/*
 * Drives a horizontally scrolling strip of dish-category tabs, keeps an indicator line under the
 * selected tab and tells FoodPageView which category to show. Category lists arrive through
 * onSourceChanged. It either calls setData, which filters dictionary types against the loaded
 * dishes and set meals, or calls setFoodTypes for header or footer categories. Both paths end in
 * setScrollItems, which rebuilds the scroll view and reports the first tab. Selection goes through
 * onItemSelected, also reached from bindItem, which recolors the tab, animates the indicator and
 * calls onTypeClicked to map the pair to a category index, log it and load second-level types.
 */
package unnamed;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.px.print.printmodel.util.CollectionUtils;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodTypeView implements Stateful<ChargeFilterItem, NameValuePair>, ItemLayout<ChargeFilterItem>, LayoutProvider, ScrollListener {

    public static final Color textColorNormal = new Color(0x404059);

    public static final Color textColorSelected = new Color(0xFFFD8B19);

    public final ModuleRegistry2 host;

    public final FoodPageView listener;

    public final boolean comboOnly;

    public final int itemWidth;

    public final int itemHeight;

    public final LayoutHolder container;

    public ScrollSelectView<ChargeFilterItem, NameValuePair> scrollPane;

    /** 当前选中的元素 */
    public ChargeFilterItem currentItem;

    /** 组合 */
    public NameValuePair comboType;

    /** 全部 */
    public NameValuePair allType;

    /** 特价菜 */
    public final NameValuePair specialType;

    /** 更多 */
    public final NameValuePair moreType;


    /** 加料 */
    public final NameValuePair addOnType;

    /** 保存二级品类数据的 */
    public FoodSecondTypeView selectionStore;

    /** 实际的分类数据 */
    public ArrayList<NameValuePair> types;

    /** 指示线条 */
    public final AnimatedDividerView indicator;

    /**
     * Set only by setPageControl. setSelected and setEnabled use it without a null check, while
     * setChecked and onSourceChanged skip it when it is null.
     */
    public PageNavButtons pageControl;

    /**
     * The special, more and add-on pairs all have empty keys, so onTypeClicked and onItemSelected
     * tell them apart by reference, not by key. Every tab gets the fixed width of 24 converted
     * through the factory.
     */
    public FoodTypeView(ModuleRegistry2 host, FoodPageView listener, boolean comboOnly, int itemHeight, FoodSecondTypeView selectionStore) {
        this.itemHeight = itemHeight;
        this.host = host;
        this.listener = listener;
        this.comboOnly = comboOnly;
        this.selectionStore = selectionStore;

        // allType and comboType are only defaults: setData swaps in the matching instances from
        // the incoming data, so the reference checks in onTypeClicked still match list entries.
        this.allType = new NameValuePair("ALL", "全部");

        this.comboType = new NameValuePair("00", "套餐");

        this.specialType = new NameValuePair("", "特价菜");

        this.moreType = new NameValuePair("", "更多");

        this.addOnType = new NameValuePair("", "加料");

        ViewFactory factory = host.getHost();
        this.container = factory.getLayoutHolder();

        this.itemWidth = factory.toPixels(24);

        this.scrollPane = new ScrollSelectView<ChargeFilterItem, NameValuePair>(factory, this);
        // The scroll pane calls back into this object as both listener and scroll callback, so
        // scrolling reruns updateIndicator through onScroll.
        this.scrollPane.setListener(this);
        scrollPane.setScrollCallback(this);
        View2 scrollView = scrollPane.getRootView();

        LayoutParams param = new LayoutParams(-1, -1);
        param.setMarginsFrom(factory, 0, 0, 10, 0);
        container.insertChild(scrollView, param);

        new FoodTypeMoreView(host);
        new LayoutParams(0, factory.toPixels(300));

        container.setBackgroundColor(Color.WHITE);

        // The indicator is added as an element of the scroll content, so it moves with the tabs.
        this.indicator = new AnimatedDividerView(textColorSelected, textColorSelected, factory.toPixels(5), scrollPane.getContainer());
        scrollPane.addElement(indicator);
    }

    /**
     * Queues refreshIndicator through TaskDispatcher instead of running it inline, so the
     * indicator is recomputed later.
     */
    public final void postRefresh() {
        TaskDispatcher.postToHandler(new SafeRunnable3() {
            @Override
            public void execute() {
                refreshIndicator();
            }
        });
    }

    public final void refreshIndicator() {
        updateIndicator();
    }

    public void scrollNext() {
        scrollPane.showNextPage();
        updateIndicator();
    }

    public void scrollPrevious() {
        scrollPane.showPrevPage();
        updateIndicator();
    }

    /**
     * Sizes the indicator to the selected tab's width and moves it to that tab's offset in the
     * scroll pane; it does nothing before a tab is selected.
     */
    public final void updateIndicator() {
        if (currentItem == null) {
            return;
        }

        int width = currentItem.getWidth();
        // When the measured width is 0 on a non-Android host, the width from the tab's layout
        // parameters is used instead.
        if (width == 0 && !host.getHost().isAndroid()) {
            width = currentItem.getView2().getLayoutParams().width;
        }

        indicator.setMaxSize(width);

        int x = scrollPane.getItemOffset(currentItem);
        AppLog.debug("FoodTypeView", "updateLine text : " + currentItem.getView2().getText() + " width : " + width + " x : " + x);
        indicator.setOffset(x);
    }

    @Override
    public int getXMargin(int sizeIndex) {
        return 0;
    }

    @Override
    public int getYMargin(int sizeIndex) {
        return 0;
    }

    @Override
    public int getItemHeight(int height, int column) {
        return itemHeight;
    }

    /**
     * Every tab gets the same width, whatever the available width or column.
     */
    @Override
    public int getItemWidth(int width, int column) {
        return itemWidth;
    }

    /**
     * The element must be a ChargeFilterItem, or the cast throws.
     */
    @Override
    public void bindItem(Object element) {
        onItemSelected((ChargeFilterItem) element);
    }

    /**
     * Puts "all" first, followed by the given pairs in order; a null array leaves only "all".
     * setScrollItems already reports the first tab, and after that the listener is told once more
     * to show category 0 with an empty key.
     */
    public void setFoodTypes(NameValuePair[] v) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(allType);  // 全部

        int length = v != null ? v.length : 0;
        for (int i = 0; i < length; i++) {
            list.add(v[i]);
        }

        this.types = list;
        setScrollItems(list);
        if (listener != null) {
            listener.setCategory(0, "", true);
        }
    }

    /**
     * Shows or hides the page buttons; it does nothing until setPageControl has been called.
     */
    @Override
    public void setChecked(boolean selected) {
        if (pageControl == null) {
            return;
        }
        AppLog.debug("FoodTypeView", "showPageControlView : " + selected);
        pageControl.setVisible(selected);
    }

    /**
     * True when any non-null dish has option stocks; a null array gives false.
     */
    public final boolean hasComboItem(Dish[] items) {
        int length = ArrayUtils3.sizeOfObjects(items);
        for (int i = 0; i < length; i++) {
            Dish elem = items[i];
            if (elem != null && elem.hasOptionStocks()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param types
     *          非套餐模式的商品分类以及活动分类
     */
    public void setData(NameValuePair[] types) {
        // In combo-only mode, pairs labelled as combos are dropped. The "ALL"/"全部" pair becomes
        // allType and is followed by specialType when any dish or set meal has activity details.
        // Any other pair stays only if its key is the commodity type of some dish or the food type
        // of some set meal. For example, types {ALL, A01, B02}, dishes only of type A01 and an
        // activity present give {ALL, special, A01}.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        ItemSource items = host.getFood();

        Dish[] dishes = items.getFoods();
        DishInfo2[] rules = items.getSetMeals();
        boolean foundActivity = hasAnyDish(dishes, rules);

        int length = types != null ? types.length : 0;

        if (types != null) {
            HashMap<String, String> typeIds = buildCodeMap(dishes, rules);

            for (int i = 0; i < length; i++) {
                NameValuePair type = types[i];
                if (comboOnly && "套餐".equals(type.getValue())) {
                    continue;
                }

                if ("ALL".equals(type.getKey()) && "全部".equals(type.getValue())) {
                    allType = type;
                    list.add(type);
                    addSpecialAt(list, foundActivity, list.size());
                } else if (typeIds.get(type.getKey()) != null) {
                    if ("套餐".equals(type.getValue())) {
                        this.comboType = type;
                    }
                    list.add(type);
                }
            }
            // In combo-only mode, the add-on tab goes last, and only when some dish has option
            // stocks.
            if (comboOnly && hasComboItem(dishes)) {
                list.add(addOnType);
            }
        }
        // Makes sure "all" heads the list even when types was null or lacked it, followed by the
        // special tab when activities exist; contains compares with NameValuePair.equals.
        if (!list.contains(allType)) {
            list.add(0, allType);
            addSpecialAt(list, foundActivity, 1);
        }

        this.types = list;
        AppLog.debugFormat("FoodTypeView", "scrollPane set data size=%d types=%s", list.size(), list);
        setScrollItems(list);
        if (CollectionsUtil.isEmpty(list)) {
            if (listener != null) {
                listener.setCategory(0, "", true);
            }
            selectionStore.loadSecondTypeData("");
        } else {
            // setScrollItems has already reported the first visible tab, and the head of the list
            // is reported once more here.
            onTypeClicked(list.get(0));
        }
    }

    /**
     * Drives the left page button from the inverted flag; it throws NullPointerException unless
     * setPageControl was called first.
     */
    @Override
    public void setSelected(boolean selected) {
        pageControl.setLeftEnabled(!selected);
    }

    /**
     * Replaces the scroll pane's items and calls scrollBy(0) before reading the first item. It
     * then reports that item's pair, or null when there is none, which onTypeClicked ignores, and
     * queues an indicator refresh.
     */
    public final void setScrollItems(List<NameValuePair> list) {
        scrollPane.setData(list);
        scrollPane.scrollBy(0);
        ChargeFilterItem first = scrollPane.getFirstItem();
        NameValuePair type = first != null ? first.getViewData() : null;
        this.onTypeClicked(type);
        postRefresh();
    }

    /**
     *
     * @param name
     *              品类 key 值或者是套餐的 00
     */
    public void onTypeClicked(NameValuePair name) {
        if (listener != null) {
            if (null != name) {
                AppLog.debugFormat("FoodTypeView", "点击菜品分类 %s", name.getValue());
                int index = 1;
                String key = "";
                // Reference checks map the pair to the listener's category index: all 0, combo 1,
                // special 2, add-on 4, and any other pair 3 with its own key. Only that last case
                // passes a non-empty key.
                if (name == allType) {
                    index = 0;
                } else if (name == specialType) {
                    index = 2;
                } else if (name == this.comboType) {
                    index = 1;
                } else if (name == this.addOnType) {
                    index = 4;
                } else {
                    index = 3;
                    key = name.getKey();
                }

                // The logged foodTypeIndex is the 1-based position from indexOfType, which is 1
                // for the fixed pseudo-types because their key here is empty.
                int pageIndex = indexOfType(key);
                JsonObject2 object = new JsonObject2();
                object.putString("foodTypeIndex", String.valueOf(pageIndex));
                MenuPageEvents.dianCan_menupage_foodTypeClick.log(object);
                listener.setCategory(index, key, false);
                // load second type data
                selectionStore.loadSecondTypeData(name.getKey());

                // 重新更新线条状态
                updateIndicator();
            }
        }
    }

    /**
     * Inserts the special tab at index only when foundActivity is true.
     */
    public final void addSpecialAt(ArrayList<NameValuePair> list, boolean foundActivity, int index) {
        if (foundActivity) {
            list.add(index, specialType);
        }
    }

    /**
     * Returns the 1-based position of the first pair whose key equals key, or 1 for an empty list,
     * an empty key or no match; with types {ALL, special, A01}, "A01" gives 3.
     */
    public int indexOfType(String key) {
        if (CollectionUtils.isEmpty(types) || StringUtil.isEmpty(key)) {
            return 1;
        }

        for (int i = 1; i <= types.size(); i++) {
            if (key.equals(types.get(i - 1).getKey())) {
                return i;
            }
        }

        return 1;
    }

    /**
     * Page buttons are reset only on non-Android hosts. Source 1 passes host.getDic().getItems(3)
     * to setData. Sources 2 and 3 pass the ElementGroups header or footer categories to
     * setFoodTypes. Any other id leaves the tabs unchanged.
     */
    public void onSourceChanged(int sourceId) {
        // 清空分页信息
        if (pageControl != null && !host.getHost().isAndroid()) {
            pageControl.resetButtons();
        }

        // 切换品类数据来源
        switch (sourceId) {
            case 1:
                setData(host.getDic().getItems(3));
                break;
            case 2:
                DishCategory[] headers = ElementGroups.getInstance().getHeaderItems();
                setFoodTypes(convertCategories(headers));
                break;
            case 3:
                DishCategory[] footers = ElementGroups.getInstance().getFooterItems();
                setFoodTypes(convertCategories(footers));
                break;
            default:
                break;
        }
    }

    /**
     *  转有二级品类的一级品类信息
     */
    public final NameValuePair[] convertCategories(DishCategory[] infos) {
        // Null input gives null. Each category becomes a pair keyed by its id as text and valued
        // by its name, so every element must be non-null.
        NameValuePair[] pairs = null;
        if (infos != null) {
            pairs = new NameValuePair[infos.length];
            for (int i = 0; i < infos.length; i++) {
                String parentCode = String.valueOf(infos[i].getId());
                String parentName = infos[i].getCategoryName();
                NameValuePair parentPair = new NameValuePair(parentCode, parentName);
                pairs[i] = parentPair;
            }
        }
        return pairs;
    }

    /**
     * 获取所有的分类编号
     */
    public final HashMap<String, String> buildCodeMap(Dish[] dishes, DishInfo2[] rules) {
        // Works as a set of type codes: values are empty strings, and setData only checks whether
        // a key is present. Null dishes and null rules are skipped.
        HashMap<String, String> map = new HashMap<String, String>(64);
        if (dishes != null) {
            for (int i = 0; i < dishes.length; i++) {
                if (dishes[i] != null) {
                    map.put(dishes[i].getCommodityType(), "");
                }
            }
        }
        if (rules != null) {
            for (int i = 0; i < rules.length; i++) {
                if (rules[i] != null) {
                    map.put(rules[i].getFoodType(), "");
                }
            }
        }
        return map;
    }

    /**
     * New tabs start in the normal text color and report selection back to this view.
     */
    @Override
    public ChargeFilterItem newView() {
        ViewFactory factory = host.getHost();
        ChargeFilterItem item = new ChargeFilterItem(factory);
        item.setColor(textColorNormal);
        item.setListener(this);
        return item;
    }

    /**
     * Returns false when item is already selected. Otherwise it restores the normal color on the
     * previous tab, highlights the new one in white and returns true, all while holding this
     * object's lock.
     */
    public final synchronized boolean setSelectedItem(ChargeFilterItem item) {
        if (currentItem == item) {
            return false;
        }
        if (currentItem != null) {
            currentItem.setColor(textColorNormal);
        }
        currentItem = item;
        if (item != null) {
            item.setColor(Color.WHITE);
        }
        return true;
    }

    /**
     * Scrolls the tab into view and selects it. The animation and category change run only when
     * the selection actually changed and the pair is not moreType. With comboOnly set,
     * PaymentTypes.MC_CONFIG_E.apply() runs on every call.
     */
    public void onItemSelected(ChargeFilterItem item) {
        scrollPane.scrollToItem(item);
        final boolean changed = setSelectedItem(item);

        final NameValuePair type = item.getViewData();

        JsonObject2 builder = new JsonObject2();
        builder.putString("foodType", type.getValue());

        if (comboOnly) {
            PaymentTypes.MC_CONFIG_E.apply();
        }

        String moreLabel = type.getValue();
        // 选中品类通知
        if (changed) {
            if (type != moreType) {
                final int fromX = indicator.getOffset();
                final int toX = scrollPane.getContainer().indexOfChild(item.getView2());
                int w0 = indicator.getMaxSize();
                // A zero width is replaced by 1 so the scale ratio never divides by zero. With an
                // 80-wide indicator and a 40-wide tab, the horizontal scale starts at 2.0 and
                // settles at 1 over 400 ms.
                int w1 = item.getWidth() == 0 ? 1 : item.getWidth();
                // The translation starts at -(toX - fromX) and overshoots toward 0.
                TranslateAnimation translate = new TranslateAnimation(-(toX - fromX), 0, 0, 0);
                translate.setInterpolator(new OvershootInterpolator());
                ScaleAnimation scale = new ScaleAnimation((float) w0 / w1, 1, 1, 1);
                AnimationSet set = new AnimationSet(false);
                scale.setDuration(400);
                translate.setDuration(400);
                set.addAnimation(translate);
                set.addAnimation(scale);
                indicator.start(host, toX, item.getWidth(), set);
                onTypeClicked(type);
            }
        }
    }

    /**
     * Packs the container before returning it.
     */
    public View2 getWidget() {
        PanelBuilder container = this.container;
        container.pack();
        return container;
    }

    /**
     * True as soon as any non-null dish has activity details or any non-null set meal has food
     * activity details.
     */
    public final boolean hasAnyDish(Dish[] dishes, DishInfo2[] rules) {
        if (dishes != null) {
            for (int i = 0; i < dishes.length; i++) {
                if (dishes[i] == null) {
                    continue;
                }
                if (dishes[i].getActivityDetail() != null) {
                    return true;
                }
            }
        }

        if (rules != null) {
            for (int i = 0; i < rules.length; i++) {
                if (rules[i] == null) {
                    continue;
                }
                if (rules[i].getFoodActivityDetail() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setPageControl(PageNavButtons control) {
        this.pageControl = control;
    }

    /**
     * Drives the right page button from the inverted flag; like setSelected, it needs
     * setPageControl to have been called first.
     */
    @Override
    public void setEnabled(boolean enabled) {
        pageControl.setRightEnabled(!enabled);
    }

    @Override
    public void onScroll() {
        updateIndicator();
    }
}
