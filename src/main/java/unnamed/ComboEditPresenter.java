/*
 * Edits one group of a combo order while the other groups stay as the host holds them. setNode
 * picks the group of an OrderItemNode, wraps it in a new ComboOrder (presenterView) and binds it
 * to comboView, and may rebuild the two-pane layout. fillSummary, setItems and getMaxValue each
 * walk host's groups, taking the edited group from presenterView and the rest from the groups
 * themselves. buildContent has to run before setNode, and handleEventWith before
 * setPracticeVisible, because each creates views or state the later call reads. clearSelection and
 * confirmSelection end an edit, and practice choices come back through the listeners set in
 * handleEventWith.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The category of currentItem is edited through presenterView; every other group in host is used
 * as it stands. Whenever presenterView is non-null, currentItem is non-null too, because
 * setNode sets both.
 */
public class ComboEditPresenter extends BaseComboEditView implements ProcessorCallback {

    /**
     * Gives the anonymous listeners in handleEventWith access to practiceView of their enclosing
     * presenter.
     */
    public static PracticeSelectView getPracticeView(ComboEditPresenter presenter) {
        return presenter.practiceView;
    }

    /**
     * Cleared whenever the practice pane is shown. getPractices returns this same list, not a
     * copy.
     */
    public final List<MarkupOption> practices = new ArrayList();
    public ComboOrder presenterView;
    public ItemViewBinder comboView;
    public PanelBuilder layout;
    public OrderItemNode currentItem;
    public boolean firstLayout = true;
    public LayoutParams topPadding;
    public LayoutParams bottomPadding;
    public PracticeSelectView practiceView;
    public ComboFoodItemWithNum pendingItem;
    public SpecSelectView editView;

    /**
     * Numbering starts at 1 and runs on across all groups. For example, a first, non-edited group
     * with two items gets 1 and 2. If the edited group comes next, its first entry's fillTickets
     * starts at 3 and returns the next free number for the following entry. Before setNode has set
     * presenterView, nothing is added.
     */
    @Override
    public void fillSummary(List<OrderSession> target) {
        if (this.presenterView == null) {
            return;
        }

        List groups;
        int i;
        ItemProgress option;
        List options;
        int index = 1;
        groups = this.host.getGroups();

        for (i = 0; i < groups.size(); ++i) {
            SelectableSpecItem group = (SelectableSpecItem) groups.get(i);
            // Groups are compared by reference, so only the same SelectableSpecItem object counts
            // as the edited group.
            if (group == this.currentItem.getCategory()) {
                options = this.presenterView.getItemEntries();

                for (int j = 0; j < options.size(); ++j) {
                    option = (ItemProgress) options.get(j);
                    index = option.fillTickets(target, index);
                }
            } else {
                List menuItems = group.getItems();

                for (int j = 0; j < menuItems.size(); ++j) {
                    target.add(new OrderItemNode(index, group, (ComboFoodItemWithNum) menuItems.get(j), this.host));
                    ++index;
                }
            }
        }

    }

    /**
     * Same group walk as fillSummary. Items of the current group come from presenterView, not
     * from the group itself.
     */
    @Override
    public void setItems(List<ComboFoodItemWithNum> list) {
        if (this.presenterView == null) {
            return;
        }
        List groups = this.host.getGroups();

        for (int i = 0; i < groups.size(); ++i) {
            SelectableSpecItem category = (SelectableSpecItem) groups.get(i);
            if (category == this.currentItem.getCategory()) {
                list.addAll(this.presenterView.getDishes());
            } else {
                list.addAll(category.getItems());
            }
        }

    }

    @Override
    public void buildContent(ViewFactory context, PanelBuilder _layout) {
        // The combo pane and the practice pane each get weight 1 in the new container and so share
        // its space. The container itself takes weight 1 in _layout.
        this.layout = context.createContainer();
        this.layout.setSpacing(922746879);
        this.comboView = new ItemViewBinder(context);
        this.practiceView = new PracticeSelectView(context, Color.WHITE, 120, 50, this.comboView);
        this.topPadding = new LayoutParams(-1, 0);
        this.topPadding.setWeight(1);
        this.topPadding.setMarginsFrom(context, 10, 0, 10, 0);
        // topPadding and bottomPadding are kept as fields so setNode can re-insert the
        // panes with the same params when the layout flips.
        this.layout.insertChild(this.comboView.getContentView(), this.topPadding);
        this.bottomPadding = new LayoutParams(-1, 0);
        this.bottomPadding.setWeight(1);
        this.bottomPadding.setMarginsFrom(context, 10, 10, 10, 0);
        this.layout.insertChild(this.practiceView.getRootLayout(), this.bottomPadding);
        this.layout.pack();
        LayoutParams params = new LayoutParams(-1, 0);
        params.setWeight(1);
        _layout.insertChild(this.layout, params);
        // Must run last: setNode binds data into comboView and practiceView, which are
        // created above.
        this.setNode(this.host.findSpecialNode());
    }

    /**
     * True only when the adapter's root item allows more than one selection.
     */
    public boolean isEnabled(ComboOrder adapter) {
        return adapter.getRootItem().isMultiSelect();
    }

    public String getDescription(ComboOrder adapter) {
        return "";
    }

    public String getDisplayText(ComboOrder adapter) {
        // Returns an empty string when nothing is being edited. Otherwise it wraps the current
        // item's formatted text and price text in fixed text.
        return this.currentItem != null ? "将\"" + this.currentItem.format(false) + "\" x" + this.currentItem.getPriceText() + "　替换为" : "";
    }

    /**
     * editView exists only after handleEventWith has run, so calling this earlier throws.
     */
    public void handleEvent(ComboFoodItemWithNum item) {
        this.practiceView.reset();
        this.editView.loadModel(item);
    }

    /**
     * Installs one listener on practiceView and one on editView; both turn a list of chosen
     * practices into item's price tiers and then call clearState. In both, a single-choice view
     * with nothing chosen first takes every food practice that has the option flag as a default.
     * For practiceView, an empty result becomes null in multi-choice mode and a zero-length array
     * otherwise. For editView, any empty result becomes null.
     */
    public void handleEventWith(final ComboFoodItemWithNum item, FoodOrderCallback callback) {
        this.practiceView.setSelectListener(new ItemsListener() {
            public void handleItems(List<MarkupOption> practices) {
                MarkupOption[] foodPractices = item.getComboFood().getPractices();
                if (practices == null) {
                    AppLog.error("SimpleComboEditView", "updatePracticeView foodPractices is null!");
                    throw new NullPointerException("updatePracticeView foodPractices is null!");
                }
                if ((practices == null || practices.size() == 0) && !ComboEditPresenter.getPracticeView(ComboEditPresenter.this).isMultiChoice()) {
                    MarkupOption[] defaults = foodPractices;
                    int count = foodPractices.length;

                    for (int k = 0; k < count; ++k) {
                        MarkupOption practice = defaults[k];
                        if (practice.hasOptionFlag()) {
                            practices.add(practice);
                        }
                    }
                }
                MarkupOption[] selected = practices.toArray(new MarkupOption[0]);
                ComboFoodItemWithNum foodItem = item;
                // The toArray call above already gave the result. Only the multi-choice empty case
                // replaces it, with null.
                if (practices.isEmpty()) {
                    if (ComboEditPresenter.getPracticeView(ComboEditPresenter.this).isMultiChoice()) {
                        selected = null;
                    }
                } else {
                    selected = practices.toArray(new MarkupOption[practices.size()]);
                }
                foodItem.setPriceTiers(selected);
                ComboEditPresenter.this.clearState();
            }
        });
        // editView is created here, and both handleEvent and setPracticeVisible(false) rely on it.
        this.editView = new SpecSelectView(callback, item, true, (ItemProgress) null);
        this.editView.setConfig(new ItemsListener() {
            public void handleItems(List<MarkupOption> practices) {
                MarkupOption[] foodPractices = item.getComboFood().getPractices();
                if (practices == null) {
                    AppLog.error("SimpleComboEditView", "updatePracticeView foodPractices Position2 is null!");
                    throw new NullPointerException("updatePracticeView foodPractices Position2 is null!");
                }
                if ((practices == null || practices.size() == 0) && !ComboEditPresenter.getPracticeView(ComboEditPresenter.this).isMultiChoice()) {
                    MarkupOption[] defaults = foodPractices;
                    int count = foodPractices.length;

                    for (int k = 0; k < count; ++k) {
                        MarkupOption practice = defaults[k];
                        if (practice.hasOptionFlag()) {
                            practices.add(practice);
                        }
                    }
                }
                // Passing through a HashSet drops duplicate practices. The array's order then
                // follows the set's iteration order, not the order in which practices were chosen.
                HashSet objects = new HashSet(practices);
                ArrayList arrayList = new ArrayList(objects);
                MarkupOption[] resultPractices = (MarkupOption[]) arrayList.toArray(new MarkupOption[0]);
                item.setPriceTiers(practices.isEmpty() ? null : resultPractices);
                ComboEditPresenter.this.clearState();
            }
        });
        this.practiceView.setChangeListener((PortionSplitter) null);
        // setPracticeVisible reads pendingItem, so it has to be set before setNode runs.
        this.pendingItem = item;
        // Each call builds a new PortionSplitter for this item and callback.
        this.practiceView.setChangeListener(new PortionSplitter(callback, item, false));
    }

    /**
     * The old config is saved before the fields are cleared. Clearing currentItem and
     * presenterView makes setNode accept the found config even if it is the same object,
     * and skips resetDishes on the old adapter. Requires a current item.
     */
    @Override
    public void clearSelection() {
        this.host.notifyChanged();
        OrderItemNode config = this.currentItem;
        this.currentItem = null;
        this.presenterView = null;
        this.setNode(this.host.findNodeByGroup(config.getCategory()));
        this.clearState();
    }

    /**
     * Runs the adapter's own validation first, and a message from it ends the call as a toast.
     * Next, in every other group, an item that has choices but no price tiers stops the confirm
     * with a toast. Only when both checks pass are the adapter's dishes reset, the host notified
     * and the state reset. Requires presenterView and currentItem to be set.
     */
    @Override
    public void confirmSelection() {
        ComboOrder adapter = this.presenterView;
        String validation = adapter.checkValidation();
        if (validation != null) {
            this.showToast(validation);
        } else {
            List groups = this.host.getGroups();

            for (int i = 0; i < groups.size(); ++i) {
                SelectableSpecItem group = (SelectableSpecItem) groups.get(i);
                if (group != this.currentItem.getCategory()) {
                    List adapters = group.getItems();

                    for (int j = 0; j < adapters.size(); ++j) {
                        ComboFoodItemWithNum item = (ComboFoodItemWithNum) adapters.get(j);
                        if (item.getPriceTiers() == null && item.hasChoices()) {
                            this.showToast("请为已选菜品选择做法！");
                            return;
                        }
                    }
                }
            }

            adapter.resetDishes();
            this.host.notifyChanged();
            this.resetState();
        }
    }

    /**
     * A null item, or the item already being edited, changes nothing. Otherwise the old adapter's
     * resetDishes runs before it is replaced, so it never acts on the new group.
     */
    @Override
    public void setNode(OrderItemNode item) {
        if (item != null && this.currentItem != item) {
            ComboOrder adapter = this.presenterView;
            if (adapter != null) {
                adapter.resetDishes();
            }

            this.currentItem = item;
            adapter = new ComboOrder(this, this.host, item.getCategory(), this, true, item);
            this.presenterView = adapter;
            this.comboView.bindViewData(adapter);
            // With a pending item, more than one entry in the new adapter sends it to editView.
            // With one entry or none, the practice pane shows it.
            if (this.pendingItem != null) {
                if (this.presenterView.getItems2().size() > 1) {
                    this.setPracticeVisible(false);
                } else {
                    this.setPracticeVisible(true);
                }
            }

            boolean taggable = item.isTaggable();
            // The panes are re-inserted only when taggable changes. firstLayout starts true,
            // matching the two-pane layout built in buildContent. A non-taggable item shows only the
            // practice view, using topPadding.
            if (taggable != this.firstLayout) {
                this.layout.refresh4();
                this.firstLayout = taggable;
                if (taggable) {
                    this.layout.insertChild(this.comboView.getContentView(), this.topPadding);
                    this.layout.insertChild(this.practiceView.getRootLayout(), this.bottomPadding);
                } else {
                    this.layout.insertChild(this.practiceView.getRootLayout(), this.topPadding);
                }

                this.layout.invalidateLayout();
            }

            this.clearState();
        }
    }

    /**
     * Needs pendingItem to be set. The false branch also needs editView, which handleEventWith
     * creates.
     */
    public final void setPracticeVisible(boolean visible) {
        if (visible) {
            this.practiceView.showTip(this.pendingItem.describe(false, 0), this.pendingItem.getNum());
            this.practices.clear();
            this.practiceView.bind(this.pendingItem, this);
        } else {
            this.practiceView.reset();
            this.editView.loadModel(this.pendingItem);
        }

    }

    /**
     * Two pricing rules, chosen by the dish's price type. The dish price is scaled by 100 before
     * it is combined with the other amounts. For type 2 the result is the adapter's computeTotal
     * plus each item count of the other groups, minus the scaled price. Otherwise it is the scaled
     * price plus the adapter's extra cost, plus, for each non-empty other group, its first item's
     * add price times 100 and every item's discount amount. Example: price 30, extra cost 200, one
     * other group with add price 5 and items with discounts 0 and 100 gives 3000+200+500+0+100 =
     * 3800.
     */
    @Override
    public long getMaxValue() {
        ComboOrder adapter = this.presenterView;
        DishInfo2 data = this.getDish();
        long total = data.getPrice() * 100L;
        List groups = this.host.getGroups();
        long comboExtra;
        int i;
        long sum;

        if (data.getPriceType() == 2) {
            comboExtra = 0L;
            if (adapter != null) {
                comboExtra = adapter.computeTotal();
            }

            sum = comboExtra + 0L;

            for (i = 0; i < groups.size(); ++i) {
                SelectableSpecItem group = (SelectableSpecItem) groups.get(i);
                // When no adapter exists yet, the edited group is read from host like the rest and
                // counted too.
                if (adapter == null || group != this.currentItem.getCategory()) {
                    List menuItems = group.getItems();
                    if (!menuItems.isEmpty()) {
                        for (int j = 0; j < menuItems.size(); ++j) {
                            comboExtra = (long) ((ComboFoodItemWithNum) menuItems.get(j)).getItemCount();
                            sum += comboExtra;
                        }
                    }
                }
            }

            return sum - total;
        } else {
            comboExtra = 0L;
            if (adapter != null) {
                comboExtra = adapter.computeExtraCost();
            }

            sum = comboExtra + 0L;

            for (i = 0; i < groups.size(); ++i) {
                SelectableSpecItem group = (SelectableSpecItem) groups.get(i);
                if (adapter == null || group != this.currentItem.getCategory()) {
                    List menuItems = group.getItems();
                    if (!menuItems.isEmpty()) {
                        // group surcharge counted once, then each item's own extra cost
                        sum += ((ComboFoodItemWithNum) menuItems.get(0)).getFoodItem().getAddPrice() * 100L;
                        for (int j = 0; j < menuItems.size(); ++j) {
                            sum += ((ComboFoodItemWithNum) menuItems.get(j)).getDiscountAmount();
                        }
                    }
                }
            }

            return total + sum;
        }
    }

    /**
     * Returns the live list that setPracticeVisible(true) clears.
     */
    public List<MarkupOption> getPractices() {
        return this.practices;
    }

}
