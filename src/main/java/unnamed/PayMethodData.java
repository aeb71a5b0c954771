package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A plain pay method offered as a tile of the coupon selection (CouponSelectView): num is the tile
 * count and the amount is num times the face value. For rtype 9 (red packets), num is only 0 or 1
 * and the amount is the red-packet money the order already holds.
 */
public class PayMethodData implements Desk {
    public final ModuleRegistry2 context;
    public final PayItem2 payMethod;
    public final PaymentCallback multiSelect;
    public int num;

    /** The count starts from the pays already made with this method. */
    public PayMethodData(ModuleRegistry2 context, PayItem2 payMethod, List<PayOrderItem> pays, PaymentCallback multiSelect) {
        this.context = context;
        this.payMethod = payMethod;
        this.multiSelect = multiSelect;
        num = 0;
        if (payMethod.getValue() > 0.001 || payMethod.getRtype() == 9) {
            double money = paidMoney(payMethod, pays);
            if (payMethod.getRtype() == 9) {
                // Red-packet money of 0.01 or more counts as selected.
                num = getRedMoney() >= 0.01 ? 1 : 0;
            } else {
                // The 0.001 keeps float sums just under a multiple: 99.9995 on a 50 method gives 2.
                num = (int) ((money + 0.001) / payMethod.getValue());
            }
        }
    }

    /** The money of the pays (may be null) already made with this pay method. */
    public static double paidMoney(PayItem2 payMethod, List<PayOrderItem> pays) {
        double money = 0;
        if (pays != null) {
            String id = payMethod.getId();
            for (int i = 0; i < pays.size(); i++) {
                PayOrderItem pay = pays.get(i);
                if (id.equals(pay.getPayMethodId())) {
                    money += pay.getMoney();
                }
            }
        }
        return money;
    }

    /**
     * The red-packet money the order holds (the pay panel's getSpecialDiscount, the older
     * getRedMoney): its type 9 prepays, else the type 9 cloud discount of this opening.
     */
    public final double getRedMoney() {
        return multiSelect.getPayInput().getSpecialDiscount();
    }

    @Override
    public String getName() {
        return payMethod.getName();
    }

    @Override
    public String getCode() {
        return payMethod.getRtype() == 9 || num == 0 ? "" : String.valueOf(num);
    }

    @Override
    public String getDescription() {
        if (payMethod.getRtype() == 9) {
            double redMoney = getRedMoney();
            return redMoney >= 0.01 ? NumericUtils.formatDoubleStripZeros(redMoney) + "元" : "";
        }
        return NumericUtils.formatDoubleStripZeros(payMethod.getValue()) + "元";
    }

    @Override
    public boolean isSelected() {
        return num > 0;
    }

    /**
     * Button 1 (left) adds one, button 3 (right) takes one away. rtype 9 tiles ignore clicks: their
     * selection follows the red-packet money alone.
     */
    @Override
    public void addItem(PayMethodView view, int button) {
        if (!isEnable() || payMethod.getRtype() == 9) {
            return;
        }
        int old = num;
        if (button == 1) {
            num++;
        } else if (button == 3 && num > 0) {
            num--;
        }
        // Redraw and recompute the total only when the count changed.
        if (old != num) {
            view.bindViewData(this);
            view.getView().repaint();
            multiSelect.updateTotal();
        }
    }

    @Override
    public boolean addItemChecked(PayMethodView view, int button, boolean replaceIfExists) {
        return false;
    }

    @Override
    public List<CouponData> getOrderItems() {
        return Collections.emptyList();
    }

    @Override
    public double getTotal() {
        if (!isEnable() || num < 1) {
            return 0;
        }
        return payMethod.getRtype() == 9 ? getRedMoney() : num * payMethod.getValue();
    }

    @Override
    public double getDiscount() {
        return getTotal();
    }

    @Override
    public int getQuantity() {
        return num;
    }

    @Override
    public Coupon getSettings() {
        return null;
    }

    @Override
    public PayItem2 getPrinter() {
        return payMethod;
    }

    @Override
    public int getIndex() {
        return num;
    }

    @Override
    public String getState() {
        return payMethod.isActive() ? "" : "已停用";
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean isEnable() {
        return payMethod.isActive();
    }

    @Override
    public void clear() {
        num = 0;
    }

    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }
}
