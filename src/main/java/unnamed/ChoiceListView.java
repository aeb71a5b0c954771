/*
 * Edits one combo line of an order through a ComboOrder adapter. buildContent creates the adapter
 * from the host's first group and binds it to a header view, and most other methods forward to
 * that adapter for counts, totals, validation and the chosen dishes. refreshName and fillSummary
 * combine adapter results with the base class's value and summary. listAdapter and header stay
 * null until buildContent runs, and setItems is the only method that checks for that.
 */
package unnamed;

import java.util.List;

public class ChoiceListView extends BaseComboEditView implements ProcessorCallback {
    public ComboOrder listAdapter;
    public ItemViewBinder header;

    @Override
    public void setNode(OrderItemNode node) {
        this.listAdapter.showSelection(node);
    }

    @Override
    public void buildContent(ViewFactory builder, PanelBuilder panel) {
        PanelBuilder detail = builder.createContentPanel();
        detail.setSpacing(922746879);
        this.header = new ItemViewBinder(builder);
        // The adapter is built from the first entry of host.getGroups(), so the host must hold at
        // least one item.
        this.listAdapter = new ComboOrder(this, this.host, this.host.getGroups().get(0), this, false);
        this.header.bindViewData(this.listAdapter);
        PanelBuilder headerLayout = this.header.getContentView();
        // Height 0 with weight 1 sizes the header, and the detail panel below it, from the free
        // space left in their parents.
        LayoutParams headerParams = new LayoutParams(-1, 0);
        headerParams.setWeight(1);
        detail.insertChild(headerLayout, headerParams);
        detail.pack();
        LayoutParams packParams = new LayoutParams(-1, 0);
        packParams.setWeight(1);
        panel.insertChild(detail, packParams);
        // State is cleared as the last step, after the adapter exists.
        clearState();
    }

    /**
     * The step count is the sum of the item counts across the adapter.
     */
    @Override
    public int getStep() {
        return this.listAdapter.sumItemCounts();
    }

    /**
     * A non-null validation text is shown as a toast and stops the confirm. Otherwise the dishes
     * are reset, the combo line's rows are dropped to be rebuilt (clearRows) and the state is reset, in that order.
     */
    @Override
    public void confirmSelection() {
        String checkResult = this.listAdapter.checkValidation();
        if (checkResult != null) {
            showToast(checkResult);
            return;
        }

        this.listAdapter.resetDishes();
        this.host.clearRows();
        resetState();
    }

    @Override
    public void refreshName() {
        int capacity = this.listAdapter.getCapacity();
        int stepCount = this.listAdapter.sumItemCounts();
        double value = getValue();
        // getValue() is divided by 10000 before display, so 125000 becomes 12.5.
        updateSummary(capacity, stepCount, value / 10000.0d);
        super.refreshName();
    }

    @Override
    public void setItems(List<ComboFoodItemWithNum> output) {
        // Before buildContent there is no adapter, so output is left unchanged; otherwise the
        // dishes are appended to whatever output already holds.
        if (this.listAdapter == null) {
            return;
        }

        output.addAll(this.listAdapter.getDishes());
    }

    @Override
    public long getMaxValue() {
        return this.listAdapter.computeTotal();
    }

    @Override
    public int getMinValue() {
        return this.listAdapter.getCapacity();
    }

    @Override
    public void handleEvent(ComboFoodItemWithNum event) {

    }

    @Override
    public void handleEventWith(ComboFoodItemWithNum event, FoodOrderCallback callback) {

    }

    @Override
    public void fillSummary(List<OrderSession> summaryImage) {
        List<ItemProgress> itemEntries = this.listAdapter.getItemEntries();
        // Numbering starts at 1, and each fillTickets call starts from the index the previous
        // entry returned, so it runs on across entries.
        int comboIndex = 1;
        for (int i = 0; i < itemEntries.size(); i++) {
            comboIndex = itemEntries.get(i).fillTickets(summaryImage, comboIndex);
        }

    }

    /**
     * The root item's names are joined with a pipe, followed by a fixed character and then the
     * capacity formatted by formatCentsTrimmed.
     */
    @Override
    public String getDisplayText(ComboOrder comboDish) {
        return ArrayUtils3.joinWithPipe(comboDish.getRootItem().getNames()) + "选" + NumericUtils.formatCentsTrimmed(comboDish.getCapacity());
    }

    @Override
    public String getDescription(ComboOrder comboDish) {
        return "已选" + NumericUtils.formatCentsTrimmed(comboDish.sumItemCounts());
    }

    @Override
    public boolean isEnabled(ComboOrder comboDish) {
        return comboDish.getRootItem().isMultiSelect();
    }

    @Override
    public void clearSelection() {
        this.listAdapter.clearAll();
    }
}
