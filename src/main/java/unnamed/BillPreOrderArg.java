/*
 * Bundles the inputs for a bill pre-order: a server order, its coupons and its pay items, all
 * fixed by the constructor, plus a vip id that can be set afterwards.
 */
package unnamed;

public class BillPreOrderArg {

    public String vipId;
    public final ServerOrder phoneOrder;
    public final Coupon[] coupons;
    public final PayOrderItem[] pays;

    public BillPreOrderArg(ServerOrder serverOrder, Coupon[] coupons, PayOrderItem[] pays) {
        this.phoneOrder = serverOrder;
        this.coupons = coupons;
        this.pays = pays;
    }

    public ServerOrder getPhoneOrder() {
        return phoneOrder;
    }

    @Override
    public String toString() {
        // Arrays are joined through Object.toString, so coupons and pays show as a type and hash
        // code, not as their elements.
        return "BillPreOrderArg{" +
                "phoneOrder=" + phoneOrder +
                ", coupons=" + coupons +
                ", pays=" + pays +
                ", vipId=" + vipId +
                '}';
    }

    public Coupon[] getCoupons() {
        return coupons;
    }

    public PayOrderItem[] getPays() {
        return pays;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }
}
