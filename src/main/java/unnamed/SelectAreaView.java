/*
 * Builds a dialog listing one cell per non-null area and waits for the user to confirm a choice.
 * The show method must run before setSelectedArea or refresh is called, because it creates
 * editText and listView. Cells read titleView, footerView, backgroundColor, selectedIndex and mode
 * through newView. On confirm, onClicked checks that an area is selected and queues this object on
 * the client task. doTask then writes the area name onto the server order, submits the preorder,
 * shows the result in a toast and, on success, starts the desk action on the main thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing a preparation area. On confirm it runs itself as a client task, which sets
 * the area on the order and submits the preorder.
 */
public class SelectAreaView extends BaseButtonView<ItemCellPresenter> implements ClickCallback, UpgradeTaskCallback {
    public final ModuleRegistry2 controller;
    public final PreOrder preorder;
    public int mode;
    public Area[] areas;
    public TextStyle titleView, footerView;
    public Color backgroundColor;
    public Area selectedArea;
    public DataListView2<ItemCellPresenter, AreaSwitcher> listView;
    public int selectedIndex;
    public DataListView editText;

    /**
     * frame must hold at least four values, which are passed to the superclass in order; a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public SelectAreaView(ModuleRegistry2 controller, PreOrder preorder, Area[] areas, int mode, int[] frame) {
        super(controller.getHost(), frame[0], frame[1], frame[2], frame[3]);
        this.controller = controller;
        this.preorder = preorder;
        this.mode = mode;
        this.areas = areas;
    }

    /**
     * Each call builds new views and replaces the fields, so cells made earlier keep the old
     * styles.
     */
    public void show() {
        ViewFactory g = controller.getHost();
        PanelBuilder panel = g.getRootPanel();
        PanelBuilder content = g.newLayout();
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(g, 35, 25, 35, 35);
        panel.insertChild(content, lp);
        titleView = g.createTextStyle(1, 16);
        footerView = g.createTextStyle(14);
        backgroundColor = new Color(0xfff08913);
        LayoutParams layout01 = new LayoutParams(0, 0);
        editText = new DataListView(g, "", this, true, 18, layout01);
        listView = g.createDataListView(this);
        List<AreaSwitcher> items = buildItems();
        // Set to -1 before any cell exists, because newView passes this value to every cell it
        // builds.
        selectedIndex = -1;
        LayoutParams listLParams = new LayoutParams(-1, 0);
        // Width -1, height 0 with weight 1, so the list's height comes from the weight.
        listLParams.setWeight(1);
        content.insertChild(listView, listLParams);
        listView.setData(items);
        PageInfoView infoListView = new PageInfoView(g, listView,
                true, true, null, g.toPixels(60), g.toPixels(30));
        LayoutParams layoutParams = infoListView.getLabelLayoutParams();
        layoutParams.setWeight(1);
        layoutParams.setMargins(22, 0, 0, 0);

        ControllerView info = infoListView.getInfo();
        info.setTextStyle(g.createTextStyle(16));
        listView.setSizeListener(infoListView);
        PanelBuilder infoPanel = infoListView.getView();
        LayoutParams info1 = new LayoutParams(-1, -2);
        info1.setMargins(0, 0, 35, 0);
        info1.setGravity(85);
        panel.insertChild(infoPanel, info1);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(controller.getMainView(), "选择制菜区域（打印等叫单）", panel);
        dialog.setSpacing(40);
        dialog.setShowDivider(false);
        // The dialog view id is the selectedIndex just reset, so it is always -1 here.
        dialog.setViewId(selectedIndex);
        dialog.showWithHeight(560, this);
    }

    /**
     * A null areas array gives an empty list, and null entries are skipped, so list positions can
     * differ from array indices: {A, null, B} gives two items, with B at position 1.
     */
    public final List<AreaSwitcher> buildItems() {
        List<AreaSwitcher> items = new ArrayList<>();
        if (areas != null) {
            for (int i = 0; i < areas.length; i++) {
                Area area = areas[i];
                if (area != null) {
                    items.add(new AreaSwitcher(area, this));
                }
            }
        }
        return items;
    }

    @Override
    public boolean onClicked(boolean clicked) {
        // When clicked is false, nothing is queued and true is returned; a confirm with no
        // selection shows a toast and returns false.
        if (clicked) {
            if (selectedArea == null) {
                controller.getMainView().showToast("请先选择打印区域！");
                return false;
            }
            // The work is deferred to doTask, which relies on selectedArea being non-null, as
            // checked just above.
            controller.getClientTask().addItem(this);
        }
        return true;
    }

    public Area getSelectedArea() {
        return selectedArea;
    }

    /**
     * The selection is shown through editText, so it is refreshed and repainted on every change.
     */
    public void setSelectedArea(Area selectedArea) {
        this.selectedArea = selectedArea;
        editText.refresh();
        editText.getPanel().repaint();
    }

    /**
     * Call after selection changes so every cell redraws.
     */
    public void refresh() {
        listView.notifyDataChanged();
        listView.repaint();
    }

    @Override
    public ItemCellPresenter newView() {
        return new ItemCellPresenter(controller.getHost(), titleView, footerView, selectedIndex, backgroundColor, mode);
    }

    @Override
    public void onCancelUpgradePermission(int errorCode) {

    }

    @Override
    public int doTask(ElementFactory g, int id) {
        // Every path returns 0, so callers cannot tell failure from the return value; failures
        // show up only in the log and toasts.
        if (preorder == null) {
            AppLog.error("MDSelectAreaView", "doTask preordain is null!");
            return 0;
        }
        final ServerOrder order = preorder.getOrder();
        // A missing server order does not stop the upgrade; the area name is just not recorded.
        if (order != null) {
            order.setAreaName(selectedArea.getName());
        }
        // A result of 0 counts as success; any other value is shown through ErrorMessages.
        int result = g.getColumnIndex().countOf(preorder);
        if (result == 0) {
            controller.getMainView().showToast("操作成功！");
            // The table state is set on the main thread, posting to it when the task runs
            // elsewhere.
            if (controller.getHost().isMainThread()) {
                controller.getWebOrderView().startDeskAction(preorder.getState() + 5);
            } else {
                // The posted runnable reads preorder.getState() when it runs, not when it is
                // posted, so a state change in between is picked up.
                controller.getHost().executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        controller.getWebOrderView().startDeskAction(preorder.getState() + 5);
                    }
                });
            }
        } else {
            controller.getMainView().showToast("操作失败！" + ErrorMessages.getErrorMessage(result));
        }
        return 0;
    }
}
