/*
 * Shows a confirm dialog for choosing a dish from a list, with a label naming the current item as
 * the replacement. show builds the content: buildContent creates the list, and refreshList fills
 * it and registers this dialog as each item's selection handler. Items then call selectDish and
 * isSelected to track the single chosen entry. When the dialog is confirmed, onClicked passes the
 * choice to the provider's render together with the item holder and the panel. The panel is
 * refreshed after both confirm and cancel.
 */
package unnamed;

import java.util.List;

public class ReplaceDishDialog implements ClickCallback {
    public DataListView2<ReplaceFoodItemView, ChoiceItem> dishList;
    public final DishListProvider dishProvider;
    public final ItemProgress dishReplacer;
    public final FoodSheetPanel listener;
    /**
     * isSelected compares by reference, so only the exact instance from the list counts as chosen.
     */
    public ChoiceItem selectedDish = null;

    public ReplaceDishDialog(DishListProvider dishListProvider, ItemProgress itemProgress, FoodSheetPanel foodSheetPanel) {
        this.dishProvider = dishListProvider;
        this.dishReplacer = itemProgress;
        this.listener = foodSheetPanel;
    }

    public void show() {
        ModuleRegistry2 pageContext = this.dishProvider.getPageContext();
        ViewFactory host = pageContext.getHost();
        ConfirmDialogView2 confirmDialogView2 = new ConfirmDialogView2(pageContext.getMainView(), "替换菜品", buildContent(host));
        confirmDialogView2.setSpacing(40);
        confirmDialogView2.setShowDivider(false);
        // 520 is passed as the dialog height; this object receives the button result in onClicked.
        confirmDialogView2.showWithHeight(520, this);
    }

    public final void refreshList() {
        List<ChoiceItem> items = this.dishProvider.getItems();
        if (items != null) {
            // Each item gets this dialog as its handler before the list shows it, so clicks reach
            // selectDish.
            for (int index = items.size() - 1; index >= 0; index--) {
                items.get(index).setSelectionHandler(this);
            }
            this.dishList.setData(items);
        }
    }

    @Override
    public boolean onClicked(boolean confirmed) {
        if (confirmed) {
            ChoiceItem choiceItem = this.selectedDish;
            if (choiceItem == null) {
                this.dishProvider.getPageContext().getMainView().showMessage("未选择替换菜品！");
                return false;
            }
            this.dishProvider.render(choiceItem, this.dishReplacer, this.listener);
        }
        // Also runs on cancel, so the panel refreshes even when nothing was replaced.
        FoodSheetPanel foodSheetPanel = this.listener;
        if (foodSheetPanel != null) {
            foodSheetPanel.refresh();
        }
        return true;
    }

    public final View2 buildContent(ViewFactory factory) {
        // Must be created before refreshList runs at the end of this method, because refreshList
        // writes into dishList.
        this.dishList = factory.createListView(new ColorItemFactory(factory, 140, 50, 14, 12));
        FoodItem8 item = this.dishReplacer.getItem();
        ControllerView createLabel = factory.createLabel("将以下菜品替换为\"" + ComboFoodItemWithNum.describe(this.dishProvider.getPageContext().getFood().findFood(item.getFoodInfo().getItemId()), item, false, 0) + "\"", factory.createFont(1, 16));
        PanelBuilder createPanel = factory.createPanel();
        PanelBuilder createContainer = factory.createContainer();
        LayoutParams calcParam = new LayoutParams(-1, -2);
        calcParam.setMarginsFrom(factory, 0, 5, 0, 20);
        createContainer.insertChild(createLabel, calcParam);
        this.dishList.setMouseWheelListener(new WheelAdapter(this.dishList));
        this.dishList.setBackground(0);
        this.dishList.pack();
        // Height 0 with weight 1 lets the list take the space left in the container after the
        // label and the pager.
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        createContainer.insertChild(this.dishList, listParams);
        PanelBuilder createPanel2 = factory.createPanel();
        PageInfoView pageInfoView = new PageInfoView(factory, this.dishList, true, true, createContainer, factory.toPixels(50), factory.toPixels(30));
        pageInfoView.getInfo().setTextColor(factory.getDefaultColor());
        pageInfoView.getInfo().setFont(factory.createFont(14));
        createPanel2.insertChild(pageInfoView.getView(), new LayoutParams(5));
        // The pager view listens for list size changes, so its page info follows the list.
        this.dishList.setSizeListener(pageInfoView);
        LayoutParams pagerParams = new LayoutParams(factory, -1, -2);
        pagerParams.setMarginsFrom(factory, 0, 20, 0, 20);
        createContainer.insertChild(createPanel2, pagerParams);
        LayoutParams contentParams = new LayoutParams(-1, -1);
        contentParams.setMarginsFrom(factory, 30, 0, 30, 10);
        createPanel.insertChild(createContainer, contentParams);
        refreshList();
        return createPanel;
    }

    public void selectDish(ChoiceItem choiceItem) {
        // Choosing the item that is already selected skips the relayout and repaint.
        if (choiceItem != this.selectedDish) {
            this.selectedDish = choiceItem;
            this.dishList.invalidateLayout();
            this.dishList.repaint();
        }
    }

    public boolean isSelected(ChoiceItem choiceItem) {
        return this.selectedDish == choiceItem;
    }
}
