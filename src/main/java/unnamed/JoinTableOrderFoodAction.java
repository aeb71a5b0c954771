/*
 * Maps key bindings on the join-table order screen to actions on its presenter. The constructor
 * registers the configured quick keys and one fixed binding. dispatchKey reacts only to events
 * with code 401: it calls the presenter method matched to the binding id and consumes the event
 * only when the id matched.
 */
package unnamed;

public class JoinTableOrderFoodAction extends BaseKeyEventDispatcher {
    /**
     * Ids 1 to 15 are compared against the keyBindingId passed to dispatchKey, so each must match
     * the id of a registered binding.
     */
    private final static int REFRESH_ORDER = 1;//刷新单据
    private final static int REFRESH_CUST_INFO = 2;//刷新客人附加信息
    private final static int START_CHECKOUT = 3;//开始结账
    private final static int RELEASE_STOP_CHECKOUT = 4;//放弃结账
    private final static int REPULL_SUMMARY = 5;//重新计算
    private final static int RESUME_CHECKOUT = 6;//恢复结账
    private final static int UNBIND = 7;//解绑
    private final static int UNDO = 8;//撤销
    private final static int CLEAR = 9;//清空
    private final static int LOAD_FOODS = 10;//加菜
    private final static int SCROLL_TOP = 11;//滚动到顶部
    private final static int UPDATE_TOTAL = 12;//更新合计
    private final static int PAUSE_ORDER = 13;//挂单
    private final static int SHOW_FOODS = 14;//结账信息
    private final static int RELEASE = 15;//释放

    /**
     * Receives every dispatched action; it is also the source of the key configuration read in the
     * constructor.
     */
    public final JoinTableOrderFoodMainView orderPresenter;

    public JoinTableOrderFoodAction(JoinTableOrderFoodMainView orderPresenter) {
        super("JoinTableOrderFood");
        this.orderPresenter = orderPresenter;
        // The configured quick keys of the order-food screens (type 4) come first, then one fixed
        // key.
        addEntries(orderPresenter.getApp().getSet().getLogger().getKeysByType(4));
        super.addEntry(new KeyBinding(0, 2, 38, 2));
    }

    @Override
    public void dispatchKey(int keyBindingId, KeyEvent2 event) {
        // Events with any other code are ignored and left unconsumed.
        if (event.getCode() != 401) {
            return;
        }
        switch (keyBindingId) {
            case REFRESH_ORDER:
                orderPresenter.scheduleRefresh();
                break;
            case REFRESH_CUST_INFO:
                orderPresenter.refreshOrderInfo();
                break;
            case START_CHECKOUT:
                orderPresenter.start();
                break;
            case RELEASE_STOP_CHECKOUT:
                orderPresenter.stop();
                break;
            case REPULL_SUMMARY:
                orderPresenter.refreshSummary();
                break;
            case RESUME_CHECKOUT:
                orderPresenter.resume();
                break;
            case UNBIND:
                orderPresenter.unbind();
                break;
            case UNDO:
                orderPresenter.resetSelection();
                break;
            case CLEAR:
                orderPresenter.checkout();
                break;
            case LOAD_FOODS:
                orderPresenter.loadFoods();
                break;
            case SCROLL_TOP:
                orderPresenter.scrollToTop();
                break;
            case UPDATE_TOTAL:
                orderPresenter.updateTotal();
                break;
            case PAUSE_ORDER:
                orderPresenter.pauseOrder();
                break;
            case SHOW_FOODS:
                orderPresenter.showFoods();
                break;
            case RELEASE:
                orderPresenter.release();
                break;
            // Unknown ids return early, so the event stays unconsumed for other handlers.
            default:
                return;
        }
        // Reached only after a matched action has run.
        event.consume();
    }
}
