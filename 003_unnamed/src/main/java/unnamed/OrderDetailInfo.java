package unnamed;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The settlement info of the bill page: its dish lines, the print items behind them and the
 * whole-order remark (BillOrderListView fills it for the main view).
 */
public class OrderDetailInfo {

    public final ArrayList<ItemInfo> items = new ArrayList<>();

    public Stack<PrintItem> stack;

    public String remark;

    public ArrayList<ItemInfo> getItems() {
        return items;
    }

    public Stack<PrintItem> getStack() {
        return stack;
    }

    public void setStack(Stack<PrintItem> stack) {
        this.stack = stack;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
