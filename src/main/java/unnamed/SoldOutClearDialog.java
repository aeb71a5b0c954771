/*
 * Asks the user to confirm clearing an item's remaining count to zero, then performs the change.
 * showDialog builds the message panel and shows it with this object as the click callback. A
 * confirming click queues this object on the client task, whose doTask call runs handleResult.
 * handleResult places the order and reacts by response code: 200 re-enables matching dishes and
 * marks the item sold out, 40007 clears the sold-out state and shows the server message, other
 * codes show the server message, and no response shows a failure message.
 */
package unnamed;

public class SoldOutClearDialog implements ClickCallback, UpgradeTaskCallback {
    public final ModuleRegistry2 registry;
    public final Border item;

    public SoldOutClearDialog(Border item) {
       this.registry = item.getContext();
        this.item = item;
    }

    /**
     * Widens refLayout to at least the label's preferred width, so the caller's layout fits the
     * text.
     */
    public final ControllerView createMessageView(String text, LayoutParams refLayout) {
        ControllerView outLabel = this.registry.getHost().createLabel(text, new Color(-12303292), 18);
        refLayout.width = Math.max(refLayout.width, outLabel.getPreferredSize().width);
        return outLabel;
    }

    @Override
    public int doTask(ElementFactory tradeFacade, int mask) {
        handleResult(tradeFacade);
        return 0;
    }

    /**
     * Only a true click queues the task; both cases return true.
     */
    @Override
    public boolean onClicked(boolean clicked) {
        if (clicked) {
            this.registry.getClientTask().addItem(this);
        }
        return true;
    }

    public void showDialog() {
        ViewFactory provider = this.registry.getHost();
        PanelBuilder panel = provider.getRootPanel();
        PanelBuilder contentPanel = provider.getBodyPanel();
        // Starts 10 wide; createMessageView below widens it to fit the label.
        LayoutParams layout = new LayoutParams(10, -2);
        layout.setGravity(16);
        layout.setMarginsFrom(provider, 0, 0, 13, 0);
        contentPanel.insertChild(createMessageView("是否将 " + this.item.getName() + "沽清为0？", layout), layout);
        if (this.item.isSoldOut()) {
            String value = NumericUtils.formatDoubleTwoDecimals(this.item.getRemainingCount());
        }
        PanelBuilder contentWrapper = provider.createPanel();
        contentWrapper.add(contentPanel);
        panel.insertChild(contentWrapper, new LayoutParams(17));
        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.registry.getMainView(), "沽  清", panel);
        dialog.setSpacing(40);
        dialog.showSizedWithMessage(600, 320, this, "");
    }

    @Override
    public void onCancelUpgradePermission(int reason) {
    }

    /**
     * Only a TaskItem gets a request; any other item leaves rsp null and ends with the failure
     * message. The item is cast to BaseFoodItem in every case, and its canvas option picks the
     * dish list: 2 selects the header items, anything else the footer items.
     */
    public void handleResult(ElementFactory tradeFacade) {
        DishOrderResponse rsp;
        if (item instanceof TaskItem) {
            rsp = tradeFacade.getDataSource().placeDishOrder(item.getId(), 0, item.getName());
        } else {
            rsp = null;
        }
        DishCategory[] categories;
        if (((BaseFoodItem) item).getCanvas().getOption() == 2) {
            categories = ElementGroups.getInstance().getHeaderItems();
        } else {
            categories = ElementGroups.getInstance().getFooterItems();
        }
        if (rsp != null && rsp.getCode() == 200) {
            AppLog.debug("SouldOutFoodNoCountDialog", "takeOutSoldDta singelSold ok name= %s" + item.getName());
            if (categories != null) {
                for (int index = 0; index < categories.length; index++) {
                    DishInfo[] dishes = categories[index].getDishList();
                    for (int index1 = 0; index1 < dishes.length; index1++) {
                        // Matches only when item.getId() returns a String equal to the dish id's
                        // decimal text.
                        if (String.valueOf(dishes[index1].getId()).equals(item.getId())) {
                            dishes[index1].setEnabled(true);
                        }
                    }
                }
            }
            // Runs after re-enabling, so the dish lists are updated before the item's own state.
            item.markSoldOut();
        }
        if (rsp != null && rsp.getCode() == 40007) {
            AppLog.debugFormat("SouldOutFoodNoCountDialog", "takeOutSold delete %s %s", item.getId(), item.getName());
            int option = ((BaseFoodItem) item).getCanvas().getOption();
            item.clearSoldOut();
            this.registry.getMainView().showMessage(rsp.getErrorMsg());
        }
        if (rsp == null) {
            this.registry.getMainView().showMessage("估清失败");
        } else {
            // This is true for every code other than 200 and 40007, whose error message the
            // branch above already shows.
            if ((rsp.getCode() != 200 && rsp.getCode() != 40007) || rsp.getCode() == 40009) {
                AppLog.debugFormat("SouldOutFoodNoCountDialog", "takeOutSold false", Integer.valueOf(rsp.getCode()), item.getId(), item.getName());
                this.registry.getMainView().showMessage(rsp.getErrorMsg());
            }
        }
    }
}
