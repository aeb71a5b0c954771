/*
 * A selection panel for a set meal, built from the groups that the host supplies. buildContent
 * wraps each host group in a ComboOrder and shows them in a paged list. Quantities, limits and
 * prices are totals summed across those ComboOrder items: getStep counts chosen portions,
 * getMinValue adds up capacities, and getMaxValue works out the price in cents. confirmSelection
 * validates every group before it resets any of them. fillSummary and setItems copy the groups'
 * choices out to the caller's lists.
 */
package unnamed;

import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class GridSelectPanel extends BaseComboEditView implements ProcessorCallback {


    public DataListView2<ItemViewBinder, ComboOrder> pageView;

    public List<ComboOrder> items;

    @Override
    public void buildContent(ViewFactory viewFactory, PanelBuilder pb) {
        // Create page view and add to builder
        PanelBuilder pageBuilder = viewFactory.createPanel();
        pageBuilder.setSpacing(0x36FFFFFF);

        this.pageView = viewFactory.createDataListView(createViewFactory(viewFactory));
        // The list has width -1 and height 0 with weight 1, so it takes up all the leftover
        // vertical space in the inner panel.
        pageBuilder.insertChild(pageView, new LayoutParams(-1, 0).setWeight(1));
        pageBuilder.pack();

        pb.insertChild(pageBuilder, new LayoutParams(-1, 0).setWeight(1));
        // Setup data
        this.items = buildItems();
        pageView.setData(items);

        clearState();
    }

    @Override
    public int getStep() {
        int numberOfGroupItems = 0;//组项数量
        // Each group adds up its own portions; a panel with no groups gives 0.
        for (int i = 0, LEN = items.size(); i < LEN; i++) {
            numberOfGroupItems += items.get(i).sumItemCounts();//每一组，计算份额
        }
        return numberOfGroupItems;
    }

    @Override
    public void confirmSelection() {
        // Every group is validated before any is changed, so a single bad group leaves all
        // selections untouched and only the first error message is shown.
        for (int j = 0, LEN = items.size(); j < LEN; j++) {
            ComboOrder item = items.get(j);
            String errMsg = item.checkValidation();
            if (errMsg != null) {
                showToast(errMsg);
                return;
            }
        }
        //要做好份额控制，每一组均如此
        for (int i = 0, LEN = items.size(); i < LEN; i++) {
            ComboOrder item = items.get(i);
            item.resetDishes();
        }
        // clearRows runs only after every group has reset its dishes. resetState runs after that.
        host.clearRows();
        resetState();
    }

    @Override
    public void refreshName() {
        // The summary values are computed here first, so the parent's refresh below displays
        // current figures.
        updateSummary(getMinValue(), getStep(), getValue() / 10000.0d);//计算底层

        super.refreshName();//最后调用底层计算，刷新文本
    }

    public final ItemLayout<ItemViewBinder> createViewFactory(final ViewFactory viewFactory) {
        return new ItemLayout<ItemViewBinder>() {

            @Override
            public ItemViewBinder newView() {
                return new ItemViewBinder(viewFactory);
            }

            @Override
            public int getItemWidth(int cw, int itemCount) {
                // Each row is the full container width and half its height, which puts two groups
                // on screen per page.
                return cw;
            }

            @Override
            public int getItemHeight(int cw, int ch) {
                return ch / 2;
            }

            @Override
            public int getXMargin(int itemCount) {
                return 0;
            }

            @Override
            public int getYMargin(int itemCount) {
                return 0;
            }
        };
    }

    public final List<ComboOrder> buildItems() {
        List<SelectableSpecItem> rootItems = host.getGroups();
        List<ComboOrder> categories = new ArrayList<>(rootItems.size());
        for (int i = 0, LEN = rootItems.size(); i < LEN; i++) {
            ComboOrder comboWithSubItems;
            // The final flag is true for even positions and false for odd ones, so neighbouring
            // groups get opposite values.
            comboWithSubItems = new ComboOrder(this, host, rootItems.get(i), this, i % 2 == 0);
            categories.add(comboWithSubItems);
        }
        return categories;
    }

    @Override
    public String getDisplayText(ComboOrder item) {
        FoodItem8 root = item.getRootItem();
        // The group name and a trailing space are added only when the name is non-empty. For
        // example, a group "A" with 3 sub-items gives "A 3选" followed by the formatted capacity.
        String groupCode = TextUtils2.isNullOrEmpty(root.getGroupName()) ? "" : root.getGroupName() + " ";
        return groupCode + ArrayUtils3.sizeOfObjects(root.getSubItems()) + "选"
                + NumericUtils.formatCentsTrimmed(item.getCapacity());
    }

    @Override
    public void setItems(List<ComboFoodItemWithNum> out_entries) {
        for (int i = 0, LEN = items.size(); i < LEN; i++) {
            out_entries.addAll(items.get(i).getDishes());
        }
    }

    @Override
    public String getDescription(ComboOrder item) {
        return "已选" + NumericUtils.formatCentsTrimmed(item.sumItemCounts());
    }

    @Override
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).clearSelection();
        }
        clearState();
    }

    @Override
    public int getMinValue() {
        int value = 0;
        for (int i = 0, LEN = items.size(); i < LEN; i++) {
            ComboOrder item = items.get(i);
            // The sum of all group capacities is the least total the panel accepts.
            value += item.getCapacity();//分！！！
        }
        return value;
    }

    @Override
    public long getMaxValue() {
        DishInfo2 dishInfo = getDish();
        // Converts the dish price to cents, so a price of 30 becomes 3000.
        long basePrice = dishInfo.getPrice() * 100L;
        int priceType = dishInfo.getPriceType();
        // For price type 2, the sum of the groups' totals minus the base is returned. Otherwise
        // the base plus each group's extra cost is returned; for example, 3000 + 500 + 200 = 3700.
        if (priceType == 2) {
            long value = 0L;
            for (int i = 0, LEN = items.size(); i < LEN; i++) {
                ComboOrder item = items.get(i);
                value += item.totalPrice();
            }
            return value - basePrice;
        } else {
            long addPrice = 0;//分
            for (int i = 0, LEN = items.size(); i < LEN; i++) {
                ComboOrder item = items.get(i);
                addPrice += item.computeExtraCost();
            }
            return basePrice + addPrice;//分！
        }
    }

    @Override
    public void setNode(OrderItemNode node) {
        SelectableSpecItem cat = node.getCategory();
        for (int i = 0, LEN = items.size(); i < LEN; i++) {
            ComboOrder item = items.get(i);
            // Groups are matched by reference, not by equality, and every group that matches shows
            // the node.
            if (cat == item.getOrder()) {
                item.showSelection(node);
            }
        }
    }

    @Override
    public void fillSummary(List<OrderSession> out_records) {
        int count = 1;//序号从1开始
        // count runs across all groups, so ticket numbers keep rising from one group's title to
        // the next rather than restarting at 1.
        for (int i = 0, LEN = items.size(); i < LEN; i++) {
            ComboOrder combo = items.get(i);
            List<ItemProgress> sites = combo.getItemEntries();
            out_records.add(new LabelItem(null, combo.getOrder().getTitle()));//标题
            for (int j = 0, LEN1 = sites.size(); j < LEN1; j++) {
                ItemProgress site = sites.get(j);
                count = site.fillTickets(out_records, count);
            }
        }
    }

    @Override
    public void addButtons(ViewFactory api, PanelBuilder pb) {
        final int titleHeight = api.dipToPx(60);
        PanelBuilder titleLy = api.getLayout();
        titleLy.insertChild(buildButtons(api, titleHeight), new LayoutParams(Gravity.CENTER));

        // The page indicator on the right drives the list's paging, and the size listener below
        // refreshes it whenever the list's info changes.
        final PageButtonView pageView = new PageButtonView(getRegistry(), null, false);
        pageView.setUnitName("项");
        titleLy.insertChild(pageView.getRootView(), new LayoutParams(Gravity.RIGHT));
        pageView.setPageListener(this.pageView);
        this.pageView.setSizeListener(new InfoListener() {
            @Override
            public void onInfoChange() {
                pageView.refreshPageInfo();
            }

            @Override
            public void onItemWidthChange(int itemWidth) {

            }
        });

        // The title bar is 60dp tall and spans the full width, with the margins given here.
        pb.insertChild(titleLy, (LayoutParams) new LayoutParams(-1, titleHeight)
                .setMarginsFrom(api, 0, 10, 0, 8));
    }

    @Override
    public boolean isEnabled(ComboOrder item) {
        FoodItem8 root = item.getRootItem();
        return root.isMultiSelect();
    }

    @Override
    public void handleEvent(ComboFoodItemWithNum item) {
        // nothing to do
    }

    @Override
    public void handleEventWith(ComboFoodItemWithNum item, FoodOrderCallback callback) {
        // nothing to do
    }
}
