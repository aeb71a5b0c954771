/*
 * Turns shortcut actions on the join-table order screen into calls on JoinTableOrderFoodMainView.
 * The constructor registers the configured key set of type 4 plus one fixed binding with the base
 * dispatcher, which then calls onKeyEvent with the action number of each matched key. The action
 * numbers and their targets match OrderFoodKeyEventDispatcher case for case.
 */
package com.px.order.view.right;

import com.chen.awt.event.KeyEvent;
import unnamed.KeyBinding;
import com.px.order.view.JoinTableOrderFoodMainView;
import com.px.ui.BaseKeyEventDispatcher;

public class JoinTableOrderFoodKeyEventDispatcher extends BaseKeyEventDispatcher {
    private static final String TAG = "JoinTableOrderFoodKeyEventDispatcher";

    private final JoinTableOrderFoodMainView joinTableOrderFoodMainView;

    public JoinTableOrderFoodKeyEventDispatcher(JoinTableOrderFoodMainView joinTableOrderFoodMainView) {
        super("JoinTableOrderFood");
        this.joinTableOrderFoodMainView = joinTableOrderFoodMainView;
        // The bindings come from the client settings' quick-key manager, so they follow the
        // settings instead of being fixed here.
        super.addKeyMap(joinTableOrderFoodMainView.getContext().getClientSetModule().getQuickKeyManager().getKeysByType(4));
        // One binding fixed in code, added on top of the configured set.
        KeyBinding key = new KeyBinding(0, 2, 38, 2);
        super.addQuickKey(key);
    }


    @Override
    protected void onKeyEvent(int action, KeyEvent e) {
        if (e.getID() == 401) {
            // Actions 1 to 4 act on the search box and the selected food; the rest step through
            // foods and pages or call the view's show methods.
            switch (action) {
                case 1:
                    joinTableOrderFoodMainView.focusSearch();
                    e.consume();
                    break;
                case 2:
                    joinTableOrderFoodMainView.orderSearchFood();
                    e.consume();
                    break;
                case 3:
                    joinTableOrderFoodMainView.addSelectedFood();
                    e.consume();
                    break;
                case 4:
                    joinTableOrderFoodMainView.decSelectedFood();
                    e.consume();
                    break;
                case 5:
                    // 上一个菜品
                    joinTableOrderFoodMainView.preFood();
                    e.consume();
                    break;
                case 6:
                    // 下一个菜品
                    joinTableOrderFoodMainView.nextFood();
                    e.consume();
                    break;
                case 7:
                    // 删菜
                    joinTableOrderFoodMainView.showClearFood();
                    e.consume();
                    break;
                case 8:
                    // 做法
                    joinTableOrderFoodMainView.showEditOrderMethod();
                    e.consume();
                    break;
                case 9:
                    // 暂缓菜品
                    joinTableOrderFoodMainView.showWaitFood();
                    e.consume();
                    break;
                case 10:
                    // 撤单
                    joinTableOrderFoodMainView.showCancelOrder();
                    e.consume();
                    break;
                case 11:
                    // 下单
                    joinTableOrderFoodMainView.orderFood();
                    e.consume();
                    break;
                case 12:
                    // 上一个菜品分区
                    joinTableOrderFoodMainView.preFoodPage();
                    e.consume();
                    break;
                case 13:
                    // 下一个菜品分区
                    joinTableOrderFoodMainView.nextFoodPage();
                    e.consume();
                    break;
                case 14:
                    // 上一个点菜分区
                    joinTableOrderFoodMainView.preOrderFoodPage();
                    e.consume();
                    break;
                case 15:
                    // 下一个点菜分区
                    joinTableOrderFoodMainView.nextOrderFoodPage();
                    e.consume();
                    break;
                default:
                    break;
            }
        }
    }

}
