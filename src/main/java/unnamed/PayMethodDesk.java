package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One pay method tile in a multi pay method dialog (the older PayMethodData). count is the number
 * of times the method's face value is used, and the amount is count times the face value. A red
 * packet method (rtype 9) is used once or not at all, for the red packet money the order holds.
 */
public class PayMethodDesk implements Desk {
    public final ModuleRegistry2 context;
    public final PayItem2 payMethod;
    public final PayInputProvider provider;
    public int count;

    /**
     * The count starts from the pays already made with this method: their money divided by the face
     * value (0.001 keeps a float sum just under a multiple from losing one); a red packet method
     * starts selected when there is red packet money of at least 0.01.
     */
    public PayMethodDesk(ModuleRegistry2 context, PayItem2 payMethod, List<PayOrderItem> pays, PayInputProvider provider) {
        this.context = context;
        this.payMethod = payMethod;
        this.provider = provider;
        this.count = 0;
        if (payMethod.getValue() > 0.001 || payMethod.getRtype() == 9) {
            double money = PayMethodData.paidMoney(payMethod, pays);
            if (payMethod.getRtype() == 9) {
                this.count = getRedMoney() >= 0.01 ? 1 : 0;
            } else {
                this.count = (int) ((money + 0.001) / payMethod.getValue());
            }
        }
    }

    public final double getRedMoney() {
        return this.provider.getPayController().getSpecialDiscount();
    }

    @Override
    public String getName() {
        return this.payMethod.getName();
    }

    /** The count used, blank when none or for a red packet. */
    @Override
    public String getCode() {
        return this.payMethod.getRtype() == 9 || this.count == 0 ? "" : String.valueOf(this.count);
    }

    /** The face value, or the red packet money, in yuan. */
    @Override
    public String getDescription() {
        if (this.payMethod.getRtype() == 9) {
            double redMoney = getRedMoney();
            return redMoney >= 0.01 ? NumericUtils.formatTwoDecimalsNoNegZero(redMoney) + "元" : "";
        }
        return NumericUtils.formatTwoDecimalsNoNegZero(this.payMethod.getValue()) + "元";
    }

    @Override
    public boolean isSelected() {
        return this.count > 0;
    }

    /**
     * A left click (1) uses the face value once more, a right click (3) once less. A red packet
     * tile follows the red packet money alone and ignores clicks.
     */
    @Override
    public void addItem(PayMethodView entry, int price) {
        if (!isEnable() || this.payMethod.getRtype() == 9) {
            return;
        }
        int old = this.count;
        if (price == 1) {
            this.count++;
        } else if (price == 3 && this.count > 0) {
            this.count--;
        }
        changed(entry, old);
    }

    /** The count set on the tile's stepper; never below 0. */
    @Override
    public boolean addItemChecked(PayMethodView entry, int price, boolean replaceIfExists) {
        if (!isEnable() || this.payMethod.getRtype() == 9) {
            return false;
        }
        int old = this.count;
        this.count = Math.max(0, price);
        changed(entry, old);
        return true;
    }

    public final void changed(PayMethodView entry, int old) {
        if (old != this.count) {
            if (entry != null) {
                entry.bindViewData(this);
                entry.getView().repaint();
            }
            this.provider.refreshTotals();
        }
    }

    @Override
    public List<CouponData> getOrderItems() {
        return new ArrayList<CouponData>();
    }

    @Override
    public double getTotal() {
        if (!isEnable() || this.count < 1) {
            return 0;
        }
        return this.payMethod.getRtype() == 9 ? getRedMoney() : this.count * this.payMethod.getValue();
    }

    @Override
    public double getDiscount() {
        return getTotal();
    }

    @Override
    public int getQuantity() {
        return this.count;
    }

    @Override
    public Coupon getSettings() {
        return null;
    }

    @Override
    public PayItem2 getPrinter() {
        return this.payMethod;
    }

    /** How many times the method is used, as its pay records count it. */
    @Override
    public int getIndex() {
        return this.count;
    }

    @Override
    public String getState() {
        return this.payMethod.isActive() ? "" : "已停用";
    }

    /** A red packet method is used once at most. */
    @Override
    public boolean isValid() {
        return this.payMethod.getRtype() != 9;
    }

    @Override
    public boolean isEnable() {
        return this.payMethod.isActive();
    }

    @Override
    public void clear() {
        this.count = 0;
    }

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
