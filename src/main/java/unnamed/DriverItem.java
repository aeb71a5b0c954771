/*
 * Presents one SoldOutFood entry attached to a DishCartItem as an OrderSession, exposing the
 * entry's addition name and an "x N" quantity label for display. Almost every session operation is
 * empty or returns a fixed value. getOrderInfo is the one that delegates to real data, the parent
 * cart item, so nothing can be loaded, edited, merged, split or submitted through this type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DriverItem implements OrderSession {

    public final SoldOutFood driver;
    public final DishCartItem parent;

    public DriverItem(DishCartItem parent, SoldOutFood driver, int index) {
        this.driver = driver;
        this.parent = parent;
    }

    public String getDriverName() {
        // Reads the name from the driver on every call, so driver must be non-null.
        return driver.getAdditionName();
    }

    public String getDisplayName() {
        // Builds the label by string concatenation, for example "x 3" when driver.getNum() returns
        // 3.
        return "x " + driver.getNum();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public long getTotalAmount() {
        return 0;
    }

    @Override
    public void loadItems(ArrayList<OrderDetail2> items, ArrayList<ComboFood> counters, boolean includeFuture) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public DishCartItem getItemSource() {
        return null;
    }

    @Override
    public void addItem(ComboFood cb) {

    }

    @Override
    public void setItemChecked(OrderDetail2 combo, boolean checked) {

    }

    @Override
    public void mergeOrders(List<OrderSession> sources) {

    }

    @Override
    public void splitOrders(List<OrderSession> targets) {

    }

    @Override
    public Border getOrderInfo() {
        // Order info always comes from the parent, so parent must be non-null here; the
        // constructor stores it without checking.
        return parent.getOrderInfo();
    }

    @Override
    public void submit() {

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void clear() {

    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public int getCount5() {
        return 6;
    }

    @Override
    public OrderItemNode getDiscountSource() {
        return null;
    }

    @Override
    public float getRatio(String itemId) {

        return 0;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public long getDuration(String timeType) {
        return 0;
    }
}
