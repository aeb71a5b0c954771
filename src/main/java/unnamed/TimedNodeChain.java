package unnamed;

import java.util.ArrayList;

/**
 * The quick-finish chain of one slot (quick id): the dishes waiting to be finished under that id,
 * linked through FinishFoodItem.next starting at tail, plus head, the node last taken out of the
 * wait (finished or stopped). time is the deadline base up to which overdue dishes were reported.
 */
public class TimedNodeChain {

    public FinishFoodItem head;
    public FinishFoodItem tail;
    public long time;

    public FinishFoodItem getHead() {
        return head;
    }

    public void setHead(FinishFoodItem head) {
        this.head = head;
    }

    public FinishFoodItem getTail() {
        return tail;
    }

    public void setTail(FinishFoodItem tail) {
        this.tail = tail;
    }

    /**
     * With first set the task becomes head and the waiting nodes are left as they are. Otherwise
     * the task is queued at the end of the waiting nodes and time becomes the given deadline
     * base, so only dishes that fall due after it are reported.
     */
    public void insert(FinishFoodItem task, boolean first, long time) {
        if (first) {
            head = task;
            return;
        }
        task.setNext(null);
        if (tail == null) {
            tail = task;
        } else {
            tail.appendNext(task);
        }
        this.time = time;
    }

    /** Unlinks node from the waiting nodes; node keeps its own next link. */
    public void removeNode(FinishFoodItem node) {
        FinishFoodItem item = tail;
        if (item == null) {
            return;
        }
        if (item == node) {
            tail = node.getNext();
            return;
        }
        while (item.getNext() != null) {
            if (item.getNext() == node) {
                item.setNext(node.getNext());
                return;
            }
            item = item.getNext();
        }
    }

    /**
     * Adds to listPrintFoods (once each) the orders of waiting dishes that started before curTime
     * and after the last reported base; with useQuickDelay (the delay changed) every overdue dish
     * counts. Returns the milliseconds until the next waiting dish falls due, or Long.MAX_VALUE.
     */
    public long refreshDelay(long curTime, boolean useQuickDelay, ArrayList<ServerOrder> listPrintFoods) {
        long waitTime = Long.MAX_VALUE;
        for (FinishFoodItem item = tail; item != null; item = item.getNext()) {
            if (item.isFinished()) {
                continue;
            }
            long startTime = item.getQuickItem().getStartTime();
            if (startTime < curTime) {
                ServerOrder food = item.getFood();
                if ((useQuickDelay || startTime >= time) && food != null && !listPrintFoods.contains(food)) {
                    listPrintFoods.add(food);
                }
            } else if (startTime - curTime < waitTime) {
                waitTime = startTime - curTime;
            }
        }
        time = curTime;
        return waitTime;
    }
}
