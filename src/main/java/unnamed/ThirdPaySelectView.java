/*
 * Shows third-party pay methods as a selectable list in a dialog with a running price total.
 * buildView creates the list view first, builds one DishMenuItem per pay method from the list's
 * data holder, and lays out the list above a total row. It then shows the dialog and fills in the
 * total. selected holds the chosen PayItem2 and is reset when items are rebuilt or cleared. The
 * dialog's confirm clears every item and returns false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ThirdPaySelectView implements ClickCallback {

    public final PayInputView env;

    public final PaymentPanel host;

    public DataListView        listView;

    public ControllerView        totalLabel;

    public List<SelectableItem> items;

    /**
     * Set through setSelected and cleared by createItems or clearAll.
     */
    public PayItem2            selected = null;

    public final List<PayItem2> payItems;

    public final String         title;

    public ThirdPaySelectView(PaymentPanel paymentPanel, final List<PayItem2> payItems, final String title){
        this.host = paymentPanel;
        this.env = paymentPanel.payPanel;
        this.payItems = payItems;
        this.title = title;
    }

    /**
     * Null entries, and the entry whose name equals the checked literal, are skipped. Any enabled
     * item built while a selection exists clears that selection, so a rebuild with at least one
     * enabled method always drops the previous one.
     */
    public final List<SelectableItem> createItems(DataViewHolder dataHolder, List<PayItem2> payItems) {
        List<SelectableItem> itemList = new ArrayList<SelectableItem>();
        if (payItems != null) {
            for (int i = 0; i < payItems.size(); i++) {
                PayItem2 info = payItems.get(i);
                if (info != null) {
                    if (TextUtils2.equalsNullSafe("空间付款", info.getName()) == false) {
                        DishMenuItem item = new DishMenuItem(host, this, info, dataHolder);
                        itemList.add(item);
                        if ( (item.isEnable() == true) && (selected != null)) {
                            selected = null;
                        }
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * Must run before updateTotal or clearAll, which use the items, totalLabel and listView
     * created here.
     */
    public void buildView() {
        IdRegistry.registryEntry152.send();

        ViewFactory factory = PayInputView.getAppContext(env).getViewFactory();
        TableViewFactory tableView = new TableViewFactory(factory, Color.WHITE, new Color(0xff444052),
                                                          new Color(0xffed8d03));
        tableView.newView();
        tableView.setSize(250, 55);
        tableView.setMargin(20,20);

        this.listView = new DataListView(factory, "",
                                         tableView, true, 18, new LayoutParams(0, 0));

        // Items need the list's data holder, so the list view is constructed first.
        items = createItems(this.listView.getListView(), payItems);
        this.listView.setItems(items);

        PanelBuilder mainPanel = factory.createVerticalPanel();
        {
            LayoutParams lp = new LayoutParams(-1, 0);
            lp.setWeight(1);
            mainPanel.insertChild(listView.getPanel(), lp);

            // totalLabel
            PanelBuilder rowPanel = factory.createRowPanel();
            {
                rowPanel.insertChild(factory.createTitleLabel("合计：￥", Color.WHITE, 20),
                                     new LayoutParams(80));
                this.totalLabel = factory.createValueLabel(" ", Color.WHITE, 22);
                LayoutParams lp2 = new LayoutParams(0, -2);
                lp2.setWeight(1);
                rowPanel.insertChild(this.totalLabel, lp2);
            }
            LayoutParams lp3 = new LayoutParams(-1, -2);
            lp3.setMarginsFrom(factory, 10, 15, 0, 20);
            mainPanel.insertChild(rowPanel, lp3);
        }
        env.showDialogPanel(this, mainPanel, title, null);
        // Runs after the dialog is shown, when items and totalLabel already exist.
        updateTotal();
    }

    public void updateTotal() {
        double nTotal = 0;
        for (int i = 0; i < items.size(); i++) {
            // The total adds each item's price, so 12.0 and 8.5 give 20.5 before formatting.
            nTotal += items.get(i).getPrice();
        }
        totalLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(nTotal));
    }

    @Override
    public boolean onClicked(final boolean isOk) {
        // The confirm button clears all items and returns false; any other click returns true and
        // changes nothing.
        if (isOk) {
            AppLog.debug("ThirdPaySelectView", "点击 清除支付");
            IdRegistry.registryEntry156.send();
            clearAll();
            return false;
        }

        IdRegistry.registryEntry158.send();
        return true;
    }

    /*
     * 清除现场
     */
    public void clearAll() {
        if (items != null) {
            for (SelectableItem x : items) {
                x.clear();
            }
        }
        // The total is recomputed after the items are cleared and before the host receives them
        // through applyDiscounts; the list is then redrawn.
        updateTotal();
        selected = null;
        host.applyDiscounts(items);
        listView.getListView().refresh();
    }

    public PayItem2 getSelected() {
        return selected;
    }

    public void setSelected(final PayItem2 nSelected) {
        this.selected = nSelected;
    }

    public DataListView getListView() {
        return listView;
    }
    public List<SelectableItem> getItems() {
        return items;
    }

}
