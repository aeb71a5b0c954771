package unnamed;

/**
 * The bill lists, one tab each: the business day's bills (BillListPage), the bills linked to
 * table-code payments (TableCodePayInfoView) and the take-out bills (BillOutOrderListView). option
 * is the position of the tab shown first.
 * A tab's page is built on its first selection and kept while the list is open.
 */
public class BillListMainView implements Page {

    public final ModuleRegistry2 context;

    public final UpgradePreCheckTask task;

    public final int option;

    public final PanelBuilder mainView;

    /**
     * Holds the selected tab's page.
     */
    public final LayoutHolder down;

    public final BillListTypeView[] typeViews;

    public BillListTypeView first;

    public BillListTypeView selected;

    public BillListPage billListPage;

    public TableCodePayInfoView tableCodePayInfoView;

    public BillOutOrderListView outOrderListView;

    /**
     * The page shown in down.
     */
    public Page current;

    public BillListMainView(ModuleRegistry2 context, UpgradePreCheckTask task, int option) {
        this.context = context;
        this.task = task;
        this.option = option;
        ViewFactory factory = context.getHost();
        mainView = factory.createVerticalPanel();
        PanelBuilder top = factory.createRowPanel();
        top.setBackgroundColor(new Color(0x99414259, true));
        // Tab ids: 1 the bills, 2 the table-code payments, 3 the take-out bills (tab positions 0 to 2).
        String[] types = new String[]{"账单", "关联账单", "外卖账单"};
        int[] ids = new int[]{1, 2, 3};
        TextStyle font = factory.createTextStyle(18);
        typeViews = new BillListTypeView[types.length];
        for (int i = 0; i < types.length; i++) {
            typeViews[i] = new BillListTypeView(factory, font, types[i], ids[i], this);
            top.insertChild(typeViews[i].getView(), new LayoutParams(factory, 120, -1));
            if (ids[i] - 1 == option) {
                first = typeViews[i];
            }
        }
        if (first == null) {
            first = typeViews[0];
        }
        mainView.insertChild(top, new LayoutParams(-1, factory.dimension(60)));
        down = factory.createFramePanel();
        down.setBackgroundColor(new Color(0x99ffffff, true));
        LayoutParams downParams = new LayoutParams(-1, 0);
        downParams.setWeight(1);
        mainView.insertChild(down, downParams);
    }

    @Override
    public View2 getView() {
        return mainView;
    }

    /**
     * Selects the first tab, which also builds its page.
     */
    @Override
    public void onShow() {
        select(first);
    }

    @Override
    public void onClose() {
        if (current != null) {
            current.onClose();
            current = null;
        }
    }

    @Override
    public Page reLoad() {
        return new BillListMainView(context, task, option);
    }

    /**
     * Marks the clicked tab and puts its page in place of the one shown; the current tab clicked
     * again keeps its page.
     */
    public void select(BillListTypeView view) {
        if (selected == view) {
            return;
        }
        if (selected != null) {
            selected.setTextColor(Color.WHITE);
        }
        view.setTextColor(context.getHost().getSelectedColor());
        selected = view;
        if (current != null) {
            down.removeChild(current.getView());
        }
        switch (view.getId()) {
            case 1:
                if (billListPage == null) {
                    billListPage = new BillListPage(context, task);
                }
                billListPage.show(down);
                current = billListPage;
                break;
            case 2:
                if (tableCodePayInfoView == null) {
                    tableCodePayInfoView = new TableCodePayInfoView(context, task);
                }
                tableCodePayInfoView.show(down);
                current = tableCodePayInfoView;
                break;
            case 3:
                if (outOrderListView == null) {
                    outOrderListView = new BillOutOrderListView(context);
                }
                outOrderListView.show(down);
                current = outOrderListView;
                break;
            default:
                break;
        }
        current.onShow();
        down.update();
    }
}
