package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Left panel of the sold-out page (older form com.px SoldOutListView): a title row with the number
 * of sold-out entries and "cancel all", the column headers, and a paged list of the sold-out
 * entries of the shown tab (1 dine-in, 2 Meituan, 3 Ele.me), each shown by a SoldOutFoodView. The
 * entries always come from the food panel (FoodPageView.fillFoods).
 */
public class SoldOutListView implements ClickListener3 {
    public final ModuleRegistry2 host;
    public final FoodSelectView foodPanel;
    public final Canvas2 owner;
    /** Refilled on every load and handed to the list. */
    public final List<Border> items = new ArrayList<Border>(64);
    public final ModeView container;
    public ControllerView totalLabel;
    public ControllerView clearAllButton;
    public DataListView<SoldOutFoodView, Border> soldOutList;
    public int tabId = 1;

    public SoldOutListView(ModuleRegistry2 host, FoodSelectView foodPanel, Canvas2 owner) {
        this.host = host;
        this.foodPanel = foodPanel;
        this.owner = owner;
        ViewFactory factory = host.getHost();
        this.container = factory.newVerticalLineLayout();
        addTitle(factory);
        addBody(factory);
    }

    public final void addTitle(ViewFactory factory) {
        ModeView title = factory.newLineLayout();
        totalLabel = factory.createLabel("", factory.createTextStyle(1, 16));
        LayoutParams totalParams = new LayoutParams(0, -2);
        totalParams.setGravity(16);
        totalParams.setWeight(1);
        totalParams.setMargins(8, 0, 0, 0);
        title.insertChild(totalLabel, totalParams);

        clearAllButton = factory.createLabel(" 全部取消 ", factory.createTextStyle(16));
        clearAllButton.setAlignment(0);
        clearAllButton.setId(1);
        clearAllButton.setClickListener(this);
        clearAllButton.setBackgroundColor(new Color(0xffe5e5f0));
        LayoutParams clearParams = new LayoutParams(factory, 94, 36);
        clearParams.setMarginsFrom(factory, 5, 6, 5, 6);
        title.insertChild(clearAllButton, clearParams);

        LayoutParams titleParams = new LayoutParams(-1, -2);
        titleParams.setMarginsFrom(factory, 0, 6, 0, 2);
        container.insertChild(title, titleParams);

        // Weights 5, 3, 3, 3 match the columns of SoldOutFoodView, so the headers line up.
        ModeView headers = factory.newLineLayout();
        String[] titles = new String[]{"菜名", "剩余", "沽清", "操作"};
        for (int i = 0; i < titles.length; i++) {
            ControllerView label = factory.createLabel(titles[i], factory.createTextStyle(14));
            if (i != 0) {
                label.setAlignment(0);
            }
            LayoutParams labelParams = new LayoutParams();
            labelParams.setWeight(i == 0 ? 5 : 3);
            headers.insertChild(label, labelParams);
        }
        LayoutParams headerParams = new LayoutParams(-1, -2);
        headerParams.setMarginsFrom(factory, 8, 2, 6, 3);
        container.insertChild(headers, headerParams);

        LayoutParams lineParams = new LayoutParams(-1, 1);
        lineParams.setMarginsFrom(factory, 3, 0, 3, 0);
        container.insertChild(factory.createLine(2, 2, Color.DIVIDER), lineParams);
    }

    public final void addBody(ViewFactory factory) {
        // One full-width row per line (CardViewFactory, the older SoldOutListViewFactory).
        soldOutList = new DataListView<SoldOutFoodView, Border>(factory, "", new CardViewFactory(factory, owner), true, 0, new LayoutParams(0, 0));
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        container.insertChild(soldOutList.getPanel(), listParams);
    }

    public ModeView getContainer() {
        return container;
    }

    /**
     * Lists the sold-out entries of this tab. "Cancel all" clears the dine-in marks, so it shows on
     * tab 1 only.
     */
    public void loadPage(int tabId) {
        this.tabId = tabId;
        foodPanel.getFoodList().fillFoods(items, tabId);
        // The total is the number of sold-out entries just listed, not a sum of quantities.
        totalLabel.setText("已沽清种类：" + items.size());
        clearAllButton.setVisibility(tabId == 1 ? 0 : 4);
        soldOutList.setItems(items);
        soldOutList.refresh();
    }

    /** Lists the shown tab again (loadPage). */
    public void reload() {
        loadPage(tabId);
    }

    /**
     * Asks the server to cancel every dine-in sold-out mark (144/15). On success the food data is
     * bound again on the task, then the food panel and this list are reloaded on the host.
     */
    public void cancelAllSold() {
        host.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int action) {
                int result = factory.getOrderDataSource().getMode();
                if (result != 0) {
                    // Permission errors raise no toast; others show one and leave the list as it
                    // was.
                    if (!factory.isSupportedCode(result)) {
                        host.getMainView().showToast("取消沽清沽清全部菜品失败, " + ErrorMessages.getErrorMessage(result));
                    }
                } else {
                    host.getFood().bind(factory, null);
                    host.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            foodPanel.selectDefaultMode();
                            foodPanel.refreshFoods();
                            reload();
                            container.repaint();
                        }
                    });
                }
                return result;
            }

            @Override
            public void onCancelUpgradePermission(int action) {
            }
        });
    }

    @Override
    public void onClick(View2 view) {
        // With an empty list, "cancel all" does nothing and shows no dialog.
        if (view.getId() == 1 && items.size() >= 1) {
            AppLog.debug("SoldOutListView", "点击 取消沽清");
            host.getMainView().showConfirm("取消沽清确认", "确定要取消沽清全部菜品吗？", new ClickCallback() {
                @Override
                public boolean onClicked(boolean ok) {
                    if (ok) {
                        cancelAllSold();
                    }
                    return true;
                }
            });
        }
    }
}
