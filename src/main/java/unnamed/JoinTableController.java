/*
 * Renders one joined-table entry and turns its clicks into actions. bindViewData paints the two
 * labels, the panel background and the margins from the state that context.getTable().getCountById
 * returns for the entry's id. onClick routes three view ids to open, delete or add. Open picks a
 * view by that same state, while delete and add must first pass checkOperable and then run a
 * TableOperation with code 2 or 3. bindViewData must have received non-null data before any click,
 * because the action methods read viewData directly.
 */
package unnamed;

import java.util.Arrays;

public class JoinTableController extends BaseViewController implements DataView<ProductInfo2> {

    /**
     * Set on every bind and may be null; checkOperable lets a null value through, but openTable
     * reads it without a check.
     */
    public ProductInfo2 viewData;
    public final Color defaultColor;
    /**
     * Read on each bind to size row 10443, so a change in its selection shows only after the next
     * bindViewData.
     */
    public final SelectButton2 selectModel;

    @Override
    public void bindViewData(ProductInfo2 data) {
        this.viewData = data;
        // With null data only the field is cleared and nothing in the view is repainted.
        if (data != null) {
            this.getView();

            int tableState = this.context.getTable().getCountById(data.getId());

            // state 3 is shown with the highlighted colours and no margins
            boolean selected = tableState == 3;
            // Example: state 3 gives white text on both labels and zero side margins; state 1 or 2
            // gives defaultColor and the host grey, with 40 converted by toPixel on each side.
            viewTool.setTextWithColor(10440, data.getName(), selected ? Color.WHITE : defaultColor);
            viewTool.setTextWithColor(10441, context.getTable().getNameById(viewData.getId()), selected ? Color.WHITE : context.getHost().colorGray());
            PanelBuilder panel = viewTool.getContentView(10442);
            if (panel != null) {
                LayoutParams layoutParams = panel.getParams();
                panel.setBackground(TableController.stateBackgroundPath(tableState));
                int margin = selected ? 0 : context.getHost().toPixel(40);
                layoutParams.rightMargin = margin;
                layoutParams.leftMargin = margin;
                panel.getContainer().refresh();
            }
            this.setTableSelected(selectModel.isSelected());
            this.view.refresh();
        }
    }

    public final void openTable() {
        AppLog.infoFormat("JoinTableController",
                "点击 联台桌:%s, mainTable:%s, subTables:%s",
                this.viewData.getName(),
                this.viewData.getMainTableName(),
                ArrayUtils3.isEmptyArray(this.viewData.getTableNames()) ? "" : Arrays.asList(this.viewData.getTableNames())
        );
        int tableState = this.context.getTable().getCountById(this.viewData.getId());
        // State 1 opens the order-food view, states 2 and 3 open the bill view, and any other
        // value does nothing.
        switch (tableState) {
            case 1:
                this.context.getOrderFoodView().openOrder(this.viewData);
                break;
            case 2:
            case 3:
                this.context.getBillOrderView().showProduct(this.viewData);
                break;
            default:
        }
    }

    public final void deleteTable() {
        // Blocked for entries whose name ends in 反结; in that case a toast is shown and no
        // operation runs.
        if (checkOperable("删除")) {
            new TableOperation(this.context, 2, false, this.getViewData(), null).execute();
        }
    }

    @Override
    public void onClick(int id) {
        // Ids other than these three are ignored.
        switch (id) {
            case 10439:
                openTable();
                break;
            case 10444:
                deleteTable();
                break;
            case 10445:
                addTable();
                break;
        }
    }

    @Override
    public ProductInfo2 getViewData() {
        return this.viewData;
    }

    public final void addTable() {
        if (checkOperable("添加")) {
            // When no table can be joined, no TableOperation starts and only a toast is shown.
            boolean hasAvailableTable = context.getTable().hasAvailableTable();
            if (hasAvailableTable) {
                new TableOperation(this.context, 3, false, this.getViewData(), null).execute();
            } else {
                context.getMainView().showToast("没有可以联台的桌台！");
            }
        }
    }

    public final boolean checkOperable(String name) {
        // The toast text puts the action word passed in by the caller into the message; a null
        // viewData always passes.
        if (this.viewData != null && this.viewData.getName().endsWith("反结")) {
            context.getMainView().showToast("反结联台不可" + name + "桌台！");
            return false;
        }
        return true;
    }

    public final void setTableSelected(boolean selected) {
        LayoutParams layoutParams = this.viewTool.getLayoutParams(10443);
        if (layoutParams != null) {
            // Height 0 collapses the row when unselected; bindViewData refreshes the view right
            // after this call.
            layoutParams.height = selected ? -2 : 0;
        }
    }

    @Override
    public String getUiPath() {
        return "/table/JoinTable.ui";
    }

    public JoinTableController(ModuleRegistry2 context, Color defaultColor, SelectButton2 selectModel) {
        super(context);
        this.defaultColor = defaultColor;
        this.selectModel = selectModel;
    }
}
