/*
 * Maps shortcut actions on the order screen to calls on OrderFoodMainView. The constructor
 * registers the configured keys of type 4 and one fixed binding with the base dispatcher. The base
 * class then calls onKeyEvent with the matched action number. Action numbers and their targets are
 * the same as in JoinTableOrderFoodKeyEventDispatcher.
 */
package com.px.order.view.right;

import com.chen.awt.event.KeyEvent;
import unnamed.KeyBinding;
import com.px.order.view.OrderFoodMainView;
import com.px.ui.BaseKeyEventDispatcher;

public class OrderFoodKeyEventDispatcher extends BaseKeyEventDispatcher {
    private static final String TAG = "OrderFoodKeyEventDispatcher";

    private final OrderFoodMainView orderFoodMainView;

    public OrderFoodKeyEventDispatcher(OrderFoodMainView orderFoodMainView) {
        super("OrderFood");
        this.orderFoodMainView = orderFoodMainView;
        // Loads the configured shortcut set from the client settings.
        super.addKeyMap(orderFoodMainView.getContext().getClientSetModule().getQuickKeyManager().getKeysByType(4));
        // Extra binding fixed in code, on top of the configured set.
        KeyBinding key = new KeyBinding(0, 2, 38, 2);
        super.addQuickKey(key);
    }


    @Override
    protected void onKeyEvent(int action, KeyEvent e) {
        if (e.getID() == 401) {
            switch (action) {
                case 1:
                    orderFoodMainView.focusSearch();
                    e.consume();
                    break;
                case 2:
                    orderFoodMainView.orderSearchFood();
                    e.consume();
                    break;
                case 3:
                    orderFoodMainView.addSelectedFood();
                    e.consume();
                    break;
                case 4:
                    orderFoodMainView.decSelectedFood();
                    e.consume();
                    break;
                case 5:
                    // 上一个菜品
                    orderFoodMainView.preFood();
                    e.consume();
                    break;
                case 6:
                    // 下一个菜品
                    orderFoodMainView.nextFood();
                    e.consume();
                    break;
                case 7:
                    // 删菜
                    orderFoodMainView.showClearFood();
                    e.consume();
                    break;
                case 8:
                    //做法
                    orderFoodMainView.showEditOrderMethod();
                    e.consume();
                    break;
                case 9:
                    // 暂缓菜品
                    orderFoodMainView.showWaitFood();
                    e.consume();
                    break;
                case 10:
                    //撤单
                    orderFoodMainView.showCancelOrder();
                    e.consume();
                    break;
                case 11:
                    //下单
                    orderFoodMainView.orderFood();
                    e.consume();
                    break;
                case 12:
                    // 上一个菜品分区
                    orderFoodMainView.preFoodPage();
                    e.consume();
                    break;
                case 13:
                    // 下一个菜品分区
                    orderFoodMainView.nextFoodPage();
                    e.consume();
                    break;
                case 14:
                    // 上一个点菜分区
                    orderFoodMainView.preOrderFoodPage();
                    e.consume();
                    break;
                case 15:
                    // 下一个点菜分区
                    orderFoodMainView.nextOrderFoodPage();
                    e.consume();
                    break;
                default:
                    break;
            }
        }
    }

}
