/*
 * Periodically rechecks unfinished takeout orders against the selected cloud order service and
 * merges any valid state change into the takeout module. Orders are queued by id in a concurrent
 * map through addOrder. On each execute the service is resolved lazily, orders that are still
 * active are refetched when they are stale or when a check is forced, and orders in other states
 * or older than seven days are logged and removed. isValidStateTransition decides whether a
 * fetched state may replace the stored one.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * OutOrderStateCheckTask
 *  外卖订单状态检查任务，用于检查外卖订单的状态是否发生变化，如果变化，则通知处理器
 */
public class OutOrderStateCheckTask extends BaseRunTask {

    /**
     * 请求的外卖订单状态的Map
     */
    public final ConcurrentHashMap<String, OutOrderInfo> pendingOrders = new ConcurrentHashMap(8);
    /**
     * 是否强制检查
     */
    public boolean forceCheck = false;
    /**
     * 模块注册表，用于获取订单服务
     */
    public final ModuleRegistry txManager;
    /**
     * Service of order
     */
    public CardService orderService;
    /**
     * 处理外卖订单状态的处理器
     */
    public final TakeoutModule orderHandler;

    /**
     * 构造函数
     *
     * @param handler 处理外卖订单状态的处理器
     */
    public OutOrderStateCheckTask(TakeoutModule handler) {
        this.orderHandler = handler;
        this.txManager = handler.getModuleHost();
    }

    /**
     * 添加需要查询的外卖订单
     *
     * @param order 外卖订单信息
     */
    public void addOrder(OutOrderInfo order) {
        if (order != null) {
            // Keyed by order id, so adding the same id again replaces the earlier entry; null
            // orders are ignored.
            this.pendingOrders.put(order.getOrderId(), order);
        }

    }

    /**
     * 检查外卖订单状态
     *
     * @param oldOrder 外卖订单信息
     */
    public final void checkOrderState(OutOrderInfo oldOrder) {
        // Does nothing until execute has resolved orderService.
        if (this.orderService != null) {
            String oldId = oldOrder.getOrderId();
            OutOrderInfo newOrder = this.orderService.getTakeoutApi().fetchOrder(NumericUtils.parseLeadingLong(oldId));
            if (newOrder == null) {
                AppLog.debugFormat("OutOrderStateCheckTask", "获取订单号为'%s'的外卖订单信息失败！", oldId);
                return;
            }

            String newId = newOrder.getOrderId();
            // Drops the response if the service returned a different order than the one asked for.
            if (!TextUtils2.equalsNullSafe(oldId, newId)) {
                AppLog.debugFormat("OutOrderStateCheckTask", "外卖订单号不匹配！oldId=%s, newId=%s", oldId, newId);
                return;
            }

            if (this.isValidStateTransition(oldOrder.getState(), newOrder.getState())) {
                this.orderHandler.mergeOutOrder(oldOrder, newOrder, false);
            }
        }
    }

    /**
     * 设置是否强制检查
     *
     * @param check 是否强制检查
     */
    public void setForceCheck(boolean check) {
        this.forceCheck = check;
    }

    /**
     * 执行任务
     */
    @Override
    public void execute() {
        // With nothing queued, no service lookup happens and forceCheck stays set for a later run.
        if (!this.pendingOrders.isEmpty()) {
            try {
                if (this.orderService == null) {
                    // Resolved once and reused by later runs while it stays non-null.
                    this.orderService = this.txManager.getCloudModule().getSelected();
                }

                if (this.orderService != null) {
                    Iterator<Map.Entry<String, OutOrderInfo>> it = this.pendingOrders.entrySet().iterator();

                    // ConcurrentHashMap iterators tolerate concurrent addOrder calls and support
                    // remove during the loop.
                    while (it.hasNext()) {
                        OutOrderInfo order = (it.next()).getValue();
                        if (order != null) {
                            int state = order.getState();
                            long now = Clock.now();
                            long lastChanged = this.orderHandler.getLastStateChangeTime(order);
                            // orders older than 7 days are dropped
                            if (1 <= state && (4 > state || 5 < state) && now - lastChanged <= 604800000L) {
                                // 4 hours
                                long threshold = 14400000L;
                                // Skips orders changed within the last 4 hours unless forced; e.g.
                                // a change 3 hours ago is skipped, and one 5 hours ago is
                                // refetched.
                                if (!this.forceCheck && now - lastChanged <= threshold) {
                                    continue;
                                }

                                this.checkOrderState(order);
                                continue;
                            }

                            // Reached for state below 1, state 4 or 5, or a last change more than
                            // 7 days ago.
                            AppLog.error("OutOrderStateCheckTask", "orderid = %s state = %s", order.getOrderId(), state);
                            it.remove();
                        }
                    }
                }
            } finally {
                // Writes the service back as selected even if the loop throws.
                this.txManager.getCloudModule().setSelected(this.orderService);
            }

            // Cleared only after a pass over a non-empty queue, so one forced request covers one
            // full pass.
            this.forceCheck = false;
        }
    }

    /**
     * 判断订单状态是否有效
     *
     * @param oldValue 旧状态
     * @param newValue 新状态
     * @return 是否有效
     */
    public final boolean isValidStateTransition(int oldValue, int newValue) {
        // Accepts new states 1 to 7 that differ from the old state; going backwards is allowed
        // only from 4, 6 or 7, e.g. 3 to 2 is rejected but 6 to 2 is accepted.
        if (1 <= newValue && 7 >= newValue) {
            if (newValue == oldValue) {
                return false;
            } else if (newValue < oldValue && oldValue != 7 && oldValue != 6 && oldValue != 4) {
                AppLog.debugFormat("OutOrderStateCheckTask", "外卖订单状态有误！oldState=%s，newState=%s", oldValue, newValue);
                return false;
            } else {
                return true;
            }
        } else {
            AppLog.debugFormat("OutOrderStateCheckTask", "外卖订单状态非法！oldState=%s，newState=%s", oldValue, newValue);
            return false;
        }
    }

    /**
     * 获取任务名称
     *
     * @return 任务名称
     */
    @Override
    public String getTaskName() {
        return "外卖未完成订单监控任务";
    }

}
