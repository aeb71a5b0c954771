/*
 * Holds four order counts (pending, paid, refund, completed) and tells registered ResultCallback8
 * listeners, passing itself, each time they change. setCounts replaces all four at once, while the
 * add methods move one count by a delta. The listener list is guarded by synchronized add, remove
 * and notify methods.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OrderCounter {
    public int pendingCount = 0;
    public int paidCount = 0;
    public int refundCount = 0;
    public int completedCount = 0;

    public final List<ResultCallback8> listeners = new ArrayList<>(8);

    public void setCounts(int pendingCount, int paidCount, int refundCount, int completedCount) {
        this.pendingCount = pendingCount;
        this.paidCount = paidCount;
        this.refundCount = refundCount;
        this.completedCount = completedCount;
        // Notifies even when the new values equal the old ones.
        notifyListeners();
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getPaidCount() {
        return paidCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    /**
     * 获取所有类型的订单数量
     */
    public int getTotalCount(){
        return pendingCount + paidCount + refundCount + completedCount;
    }

    /**
     * Every count but completed; for example 3, 2, 1 and 5 give 6 here and 11 from getTotalCount.
     */
    public int getOpenCount(){
        return pendingCount + paidCount + refundCount;
    }

    public synchronized void removeListener(ResultCallback8 callback) {
        if (callback != null) {
            this.listeners.remove(callback);
        }
    }

    public void addPaid(int newType) {
        // A zero delta changes nothing and sends no notice; a negative result is clamped at zero,
        // so 2 plus -5 stores 0.
        if (newType != 0) {
            this.paidCount += newType;
            if (this.paidCount < 0) {
                this.paidCount = 0;
            }
            notifyListeners();
        }
    }

    // 退款
    public void addRefund(int val){
        if (val != 0) {
            this.refundCount += val;
            if (this.refundCount < 0) {
                this.refundCount = 0;
            }
            notifyListeners();
        }
    }

    // 已退款
    public int getRefundCount() {
        return refundCount;
    }

    public synchronized void addListener(ResultCallback8 callback) {
        if (callback != null) {
            this.listeners.add(callback);
        }
    }

    public synchronized void notifyListeners() {
        final List<ResultCallback8> ls = this.listeners;
        // Size is read once, and each listener's Throwable is logged and skipped so later
        // listeners still run.
        final int size = ls.size();
        for (int i = 0; i < size; i++) {
            try {
                ls.get(i).onResult(this);
            } catch (Throwable e) {
                AppLog.error("WebOrderCount", e);
            }
        }
    }

    // 已完成
    public void addCompleted(int val) {
        if (val != 0) {
            this.completedCount += val;
            if (this.completedCount < 0) {
                this.completedCount = 0;
            }
            notifyListeners();
        }
    }
}
