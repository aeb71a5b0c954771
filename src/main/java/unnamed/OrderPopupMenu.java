/*
 * Popup action menu for one ordered dish on a table: buildMenuItems picks the actions allowed for
 * the dish's state and the shop settings, the constructor lays them out as button rows under the
 * anchor view, and onClick hides the popup, logs the choice and starts the matching dialog,
 * confirmation or task. Some actions first pass guards: checkNotReversing refuses them on
 * reverse-settlement tables and checkNotPaid refuses them once the order reports space payment.
 * showPopup recomputes the popup bounds from the anchor view through onEvent before showing it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OrderPopupMenu extends PopUpDialog implements Listener, ClickListener3 {
    /**
     * Placement of the popup, filled by onEvent and passed to showView; it is mutated in place on
     * each call.
     */
    public final LayoutParams bounds = new LayoutParams();
    public final BaseJoinView order;
    public final TableOrderInfo table;
    public final ModuleRegistry2 context;
    public final OrderItemData dish;
    public final ServerOrder tableInfo;
    public final boolean allowTransfer;
    public final View2 anchorView;
    public final ModeView menuPanel;
    public final PopupView anchorHelper;

    public OrderPopupMenu(ModuleRegistry2 context, PanelBuilder container, View2 anchorView, ServerOrder tableInfo,
                          OrderItemData dish, TableOrderInfo table, boolean allowTransfer, BaseJoinView order) {
        super(context.getMainView());
        this.order = order;
        this.table = table;
        this.context = context;
        this.dish = dish;
        this.tableInfo = tableInfo;
        this.allowTransfer = allowTransfer;
        this.anchorView = anchorView;

        ViewFactory factory = context.getHost();
        this.menuPanel = factory.createModeView();
        TextStyle textStyle = factory.getTextStyle(18);
        Color normalColor = new Color(0xFFECECEE);
        Color hoverColor = new Color(0xFFF08914);
        Color pressedColor = factory.getDefaultColor();

        // Buttons are 12 units shorter than the anchor row, e.g. an anchor 60 high gives rows 48
        // high.
        int rowHeight = anchorView.getHeight() - 12;
        List<StatusInfo> menuItems = buildMenuItems(dish);
        int itemCount = menuItems.size();
        // A single action sits alone in a row split into three weights, so it takes one third of
        // the width.
        if (itemCount == 1) {
            ModeView row = factory.createRowPanel();
            row.setMode(3);
            StatusInfo item = menuItems.get(0);
            View2 view = createMenuItem(factory, item, textStyle, normalColor, hoverColor, pressedColor);
            LayoutParams params = new LayoutParams(0, rowHeight);
            params.setWeight(1);
            params.setGravity(1);
            row.insertChild(view, params);
            LayoutParams rowParams = new LayoutParams(-1, rowHeight);
            rowParams.setMarginsFrom(factory, 0, 6, 0, 6);
            this.menuPanel.insertChild(row, rowParams);
        } else if (itemCount == 2) {
            PanelBuilder row = factory.createRowPanel();
            View2 view1 = createMenuItem(factory, menuItems.get(0), textStyle, normalColor, hoverColor, pressedColor);
            LayoutParams params1 = new LayoutParams(0, rowHeight);
            params1.setWeight(1);
            params1.setMarginsFrom(factory, 5, 0, 5, 0);
            row.insertChild(view1, params1);
            View2 view2 = createMenuItem(factory, menuItems.get(1), textStyle, normalColor, hoverColor, pressedColor);
            LayoutParams params2 = new LayoutParams(0, rowHeight);
            params2.setWeight(1);
            params2.setMarginsFrom(factory, 5, 0, 5, 0);
            row.insertChild(view2, params2);
            LayoutParams rowParams = new LayoutParams(-1, rowHeight);
            rowParams.setMarginsFrom(factory, 20, 6, 20, 6);
            rowParams.setGravity(1);
            this.menuPanel.insertChild(row, rowParams);
        } else {
            // Three or more actions, or none, go in a grid of three per row: a new row starts at
            // indexes 0, 3, 6 and so on. With no actions no row is created and the panel holds
            // only the dividers.
            PanelBuilder row = null;
            for (int index = 0; index < menuItems.size(); index++) {
                if (index % 3 == 0) {
                    row = factory.createRowPanel();
                    LayoutParams rowParams = new LayoutParams(-1, -2);
                    rowParams.setMarginsFrom(factory, 0, 6, 0, 6);
                    this.menuPanel.insertChild(row, rowParams);
                }
                View2 view = createMenuItem(factory, menuItems.get(index), textStyle, normalColor, hoverColor, pressedColor);
                if (row != null) {
                    LayoutParams params = new LayoutParams(0, rowHeight);
                    params.setWeight(1);
                    params.setMarginsFrom(factory, 5, 0, 5, 0);
                    row.insertChild(view, params);
                    // fill the last row with empty cells so every row has three columns
                    if (index == menuItems.size() - 1 && menuItems.size() % 3 != 0) {
                        // For example 5 actions: rows start at indexes 0 and 3, the last index 4
                        // leaves remainder 2, so one spacer is added after it.
                        int remainder = menuItems.size() % 3;
                        int padding = 3 - remainder;
                        for (int i = 0; i < padding; i++) {
                            LayoutHolder spacer = factory.createLayoutHolder();
                            LayoutParams spacerParams = new LayoutParams(0, rowHeight);
                            spacerParams.setWeight(1);
                            spacerParams.setMarginsFrom(factory, 5, 0, 5, 0);
                            row.insertChild(spacer, spacerParams);
                        }
                    }
                }
            }
        }

        // Two dividers one unit high, dark then light, close the menu below the buttons.
        View2 divider1 = factory.createDivider(100, 0, Color.GRAY);
        this.menuPanel.insertChild(divider1, new LayoutParams(-1, 1));
        View2 divider2 = factory.createDivider(100, 0, Color.LIGHT_GRAY);
        this.menuPanel.insertChild(divider2, new LayoutParams(-1, 1));
        // The current frame is kept so onEvent can read the anchor's position from it.
        this.anchorHelper = context.getMainView().getCurrentFrame();
        container.setBorder((Listener) this);
    }

    public final void cancelSlice() {
        // Guarded like urge and markServed: on a reverse-settlement table only the message
        // appears. The confirm dialog runs MarkDishTask with false, the opposite flag to
        // markServed.
        if (checkNotReversing("取消划菜")) {
            context.getMainView().showConfirm("取消划菜", "取消\"" + dish.getDisplayName() + "\"划菜？",
                    new MarkDishTask(context, tableInfo, dish, table, false, allowTransfer));
        }
    }

    public final void cancelTimePrice() {
        // No reverse-settlement guard here; the confirm dialog carries CancelSpecialPriceTask for
        // the dish.
        context.getMainView().showConfirm("取消特价菜价", "确定取消当前\"" + dish.getDisplayName() + "\"菜品的时段菜价？",
                new CancelSpecialPriceTask(context, tableInfo, dish, table, allowTransfer));
    }

    public final void callUp() {
        // The registry entry is sent before the confirm dialog opens, so it is sent even if the
        // user declines.
        IdRegistry.registryEntry030.send();
        context.getMainView().showConfirm("叫起", "确定叫起当前\"" + dish.getDisplayName() + "\"菜品？",
                new CallUpDishTask(context, tableInfo, dish, table, false, allowTransfer, dish.listView.host));
    }

    public final void markServed() {
        if (checkNotReversing("划菜")) {
            IdRegistry.registryEntry043.send();
            context.getMainView().showConfirm("划 菜", "确定\"" + dish.getDisplayName() + "\"已上菜？",
                    new MarkDishTask(context, tableInfo, dish, table, true, allowTransfer));
        }
    }

    public void showPopup() {
        // Bounds are refreshed first so the popup matches the anchor's current size and position.
        onEvent();
        super.showView(bounds, false);
    }

    public final void urge() {
        if (checkNotReversing("催菜")) {
            IdRegistry.registryEntry029.send();
            context.getMainView().showConfirm("催 菜", "确定\"" + dish.getDisplayName() + "\"要催菜？",
                    new RushDishTask(context, tableInfo, dish, table, allowTransfer));
        }
    }

    @Override
    public PanelBuilder initView() {
        return menuPanel;
    }

    @Override
    public void onClick(View2 item) {
        // The popup closes before any action runs, whatever that action's outcome.
        super.hideView();

        String name = dish.getDisplayName();
        AppLog.debugFormat("OrderPopupMenu", "点击 %s %s %s %s", new Object[]{
                getActionName(item.getId()), name, MoneyUtils.format(dish.getCount()), dish.getComboKey()
        });

        // Dispatch on the action code set in buildMenuItems; an unknown code does nothing beyond
        // the hide and log above.
        switch (item.getId()) {
        case 10:
            new ModifyFoodNumAction(context, tableInfo, dish, table).show();
            break;
        case 6:
            if (checkNotPaid()) {
                IdRegistry.registryEntry037.send();
                if (context.getHost().isTablet()) {
                    new DiscountFoodAction(context, tableInfo, dish, table).show();
                } else {
                    new DiscountFoodAction2(context, tableInfo, dish, table).show();
                }
            }
            break;
        case 4:
            IdRegistry.registryEntry036.send();
            new PrintDishDialog(context, tableInfo, dish, table).show();
            break;
        case 11:
            callUp();
            break;
        case 3:
            if (checkNotPaid()) {
                // With a group coupon payment on the order, returning the dish needs a confirmed
                // warning first; declining the warning does nothing.
                if (order.hasGroupCoupon()) {
                    context.getMainView().showConfirm("提醒", "本订单包含团购券支付，退菜并不会取消团购券支付，请谨慎操作", new ClickCallback() {
                        @Override
                        public boolean onClicked(boolean confirmed) {
                            if (!confirmed) return true;
                            IdRegistry.registryEntry032.send();
                            new DishOperationTask(context, tableInfo, dish, table, 8, allowTransfer).execute();
                            return true;
                        }
                    });
                } else {
                    IdRegistry.registryEntry032.send();
                    new DishOperationTask(context, tableInfo, dish, table, 8, allowTransfer).execute();
                }
            }
            break;
        case 1:
            urge();
            break;
        case 5:
            markServed();
            break;
        case 14:
            if (checkNotPaid()) {
                // Deletion skips any confirm dialog here: the task's base step runs and then its
                // confirm handler is invoked with true directly.
                PermissionTask2 deleteDishTask = new DeleteDishTask(context, tableInfo, dish, table);
                deleteDishTask.runBaseTask();
                deleteDishTask.onClicked(true);
            }
            break;
        case 9:
            cancelSlice();
            break;
        case 8:
            // Cancelling a gift passes 4 and cancelling a return passes 8, the same numbers
            // DishOperationTask gets for 赠菜 and 退菜.
            new CancelDishTask(context, tableInfo, dish, table, 4, allowTransfer).execute();
            break;
        case 7:
            new CancelDishTask(context, tableInfo, dish, table, 8, allowTransfer).execute();
            break;
        case 12:
            cancelTimePrice();
            break;
        case 2:
            if (checkNotPaid()) {
                // Same coupon warning flow as 退菜, but for a gift with operation 4.
                if (order.hasGroupCoupon()) {
                    context.getMainView().showConfirm("提醒", "本订单包含团购券支付，赠菜并不会取消团购券支付，请谨慎操作", new ClickCallback() {
                        @Override
                        public boolean onClicked(boolean confirmed) {
                            if (!confirmed) return true;
                            IdRegistry.registryEntry019.send();
                            new DishOperationTask(context, tableInfo, dish, table, 4, allowTransfer).execute();
                            return true;
                        }
                    });
                } else {
                    IdRegistry.registryEntry019.send();
                    new DishOperationTask(context, tableInfo, dish, table, 4, allowTransfer).execute();
                }
            }
            break;
        case 13:
            new ModifyPriceDialog(context, tableInfo, dish, table).show();
            break;
        default:
            break;
        }
    }

    public final boolean isReverseSettling() {
        // A table counts as in reverse settlement when a table named after it with "-反结" appended
        // exists in state 2 or 3; the current table id is tried first, e.g. "A1" looks up "A1-反结".
        TableOrderInfo passedTableId = context.getTable().findByName(context.getSet().getTableId() + "-反结");
        boolean inReverseSettle = passedTableId != null
                && (passedTableId.getState() == 2 || passedTableId.getState() == 3);

        if (!inReverseSettle) {
            // Only when the current table fails is the table saved under lastReoptTable tried the
            // same way; when that setting is empty the result stays false.
            String lastReoptTable = context.getSet().getString("lastReoptTable");
            if (TextUtils2.isNotEmpty(lastReoptTable)) {
                TableOrderInfo lastReoptTable2 = context.getTable().findByName(lastReoptTable + "-反结");
                inReverseSettle = lastReoptTable2 != null
                        && (lastReoptTable2.getState() == 2 || lastReoptTable2.getState() == 3);
            }
        }

        return inReverseSettle;
    }

    public final List<StatusInfo> buildMenuItems(OrderItemData dish) {
        // Example: an unlocked, undiscounted, non-special dish with snack mode off, allowTransfer
        // false, no set meal, not selected and no price rule yields 催菜, 赠菜, 退菜, 转菜, 划菜, 折扣, six
        // actions filling two rows.
        List<StatusInfo> menuItems = new ArrayList<>();

        // A hidden dish offers only 取消退菜 and skips all other rules, including the price-rule
        // action.
        if (dish.isHidden()) {
            menuItems.add(new StatusInfo("取消退菜", 7));
            return menuItems;
        }

        boolean discounted = dish.isDiscounted();
        // When the shop's snack setting is on, 催菜, 划菜, 取消划菜, 转菜 and 叫起 are all left out below.
        boolean isReserve = context.getSet().getShopConfig().getSnack();
        // Locked dishes offer 取消赠菜 plus either 催菜 and 划菜 when not discounted, or 取消划菜 when
        // discounted.
        if (dish.isLocked()) {
            if (!discounted) {
                if (!isReserve) {
                    menuItems.add(new StatusInfo("催菜", 1));
                }
                menuItems.add(new StatusInfo("取消赠菜", 8));
                if (!isReserve) {
                    menuItems.add(new StatusInfo("划菜", 5));
                }
            } else {
                menuItems.add(new StatusInfo("取消赠菜", 8));
                if (!isReserve) {
                    menuItems.add(new StatusInfo("取消划菜", 9));
                }
            }
            if (dish.isSelected() && !isReserve) {
                menuItems.add(new StatusInfo("叫起", 11));
            }
        } else {
            // For unlocked dishes, special dishes lose 赠菜, 退菜, 删除, 转菜, 改重 and 折扣; allowTransfer
            // also removes 转菜.
            if (discounted) {
                if (!dish.isSpecial()) {
                    menuItems.add(new StatusInfo("赠菜", 2));
                    menuItems.add(new StatusInfo("退菜", 3));
                }
                if (!isReserve) {
                    if (!allowTransfer && !dish.isSpecial()) {
                        menuItems.add(new StatusInfo("转菜", 4));
                    }
                    menuItems.add(new StatusInfo("取消划菜", 9));
                }
            } else {
                if (!isReserve) {
                    menuItems.add(new StatusInfo("催菜", 1));
                }
                if (!dish.isSpecial()) {
                    menuItems.add(new StatusInfo("赠菜", 2));
                    if (!isReserve) {
                        menuItems.add(new StatusInfo("退菜", 3));
                    } else {
                        // In snack mode the removal action is 退菜 (code 3) during reverse
                        // settlement and 删除 (code 14) otherwise.
                        boolean reverseSettling = isReverseSettling();
                        menuItems.add(new StatusInfo(reverseSettling ? "退菜" : "删除", reverseSettling ? 3 : 14));
                    }
                }
                if (!isReserve) {
                    if (!allowTransfer && !dish.isSpecial()) {
                        menuItems.add(new StatusInfo("转菜", 4));
                    }
                    menuItems.add(new StatusInfo("划菜", 5));
                }
            }
            if (dish.isSetMeal() && !dish.isSpecial()) {
                menuItems.add(new StatusInfo("改重", 10));
            }
            if (dish.isSelected() && !isReserve) {
                menuItems.add(new StatusInfo("叫起", 11));
            }
            if (!dish.isSpecial()) {
                menuItems.add(new StatusInfo("折扣", 6));
            }
        }

        // The time-slot price action is added for any non-hidden, non-special dish with a price
        // rule, locked or not.
        if (dish.getPriceRule() != null && !dish.isSpecial()) {
            menuItems.add(new StatusInfo("取消时段", 12));
        }

        return menuItems;
    }

    public final View2 createMenuItem(ViewFactory factory, StatusInfo item, TextStyle textStyle,
                                 Color normalColor, Color hoverColor, Color pressedColor) {
        ColorPanel button = new ColorPanel(factory, item.getMessage(), textStyle,
                normalColor, hoverColor, pressedColor, pressedColor);
        button.setClickListener(this);
        // When tableInfo.isPreOrdain() holds, the 转菜 button is shown but disabled.
        if (tableInfo.isPreOrdain() && TextUtils2.equalsNullSafe("转菜", item.getMessage())) {
            button.setEnabled(false);
        }
        // The action code from buildMenuItems goes to getViewAt; onClick switches on the clicked
        // view's id using the same code values.
        return button.getViewAt(item.getCode());
    }

    @Override
    public void onEvent() {
        // The popup is as wide as the anchor, as tall as the menu's preferred height, and its top
        // edge sits right below the anchor: e.g. an anchor at 200 with height 60 gives topMargin
        // 260.
        bounds.width = anchorView.getWidth();
        bounds.height = menuPanel.getPreferredSize().height;
        bounds.leftMargin = anchorHelper.indexOfView(anchorView);
        bounds.topMargin = anchorHelper.positionOf(anchorView) + anchorView.getHeight();
    }

    @Override
    public void onResize(int left, int top, int right, int bottom) {
    }

    public final boolean checkNotReversing(String action) {
        // A local copy of the field is null-checked; with no table info the action is allowed.
        ServerOrder tableInfo = this.tableInfo;
        if (tableInfo != null && tableInfo.getTableId().endsWith("-反结")) {
            context.getMainView().showMessage("反结台不能" + action + "!");
            return false;
        }
        return true;
    }

    public final boolean checkNotPaid() {
        if (order.isSpacePaid()) {
            context.getMainView().showMessage("您已使用空间付款，不能进行该操作！");
            return false;
        }
        return true;
    }

    /**
     * Labels used only for the debug log in onClick; unknown codes log as 未知.
     */
    public final String getActionName(int actionId) {
        switch (actionId) {
        case 1: return "催菜";
        case 2: return "赠菜";
        case 3: return "退菜";
        case 4: return "转菜";
        case 5: return "划菜";
        case 6: return "折扣";
        case 7: return "取消退菜";
        case 8: return "取消赠菜";
        case 9: return "取消划菜";
        case 10: return "称重";
        case 11: return "挂起";
        case 12: return "取消时价";
        case 13: return "改价";
        case 14: return "删除";
        default: return "未知";
        }
    }
}
