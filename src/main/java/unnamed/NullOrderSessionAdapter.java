/*
 * Implements OrderSession with inert defaults: mutating calls do nothing, counts, amounts and
 * times return zero, lookups return null, and isValid and isReady return false. Because the class
 * is abstract, a subclass overrides only the calls it needs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class NullOrderSessionAdapter implements OrderSession {

    public String getDescription() {
        return "";
    }

    @Override
    public void loadItems(ArrayList<OrderDetail2> itemList, ArrayList<ComboFood> comboList, boolean isCombine) {
        // Do Nothing
    }

    @Override
    public void addItem(ComboFood item) {
        // Do Nothing
    }

    @Override
    public void setItemChecked(OrderDetail2 item, boolean checked) {
        // Do Nothing
    }

    @Override
    public int getCount() {
        return 0;
    }

    public long getCount6() {
        return 0;
    }

    @Override
    public void splitOrders(List<OrderSession> orders) {
        // [[ do non ]]
    }

    @Override
    public void mergeOrders(List<OrderSession> orders) {
        // [[ do non ]]
    }

    @Override
    public void clear() {
        // Do Nothing
    }

    @Override
    public long getTimestamp() {
        return 0L;
    }

    @Override
    public long getDuration(String until) {
        return 0;
    }

    /**
     * Returns null, so a caller using getOrderInfo or getItemSource on a subclass that keeps these
     * defaults must check the result before use.
     */
    @Override
    public Border getOrderInfo() {
        return null;
    }

    @Override
    public DishCartItem getItemSource() {
        return null;
    }

    @Override
    public long getTotalAmount() {
        return 0;
    }

    @Override
    public void submit() {

    }

    /**
     * Both checks report false, so code gated on isValid or isReady skips a subclass that does not
     * override them.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setMode(int mode) {
        // [[ do non ]]
    }

    @Override
    public void refresh() {

    }

}
