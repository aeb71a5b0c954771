package unnamed;

/**
 * A payment line as the groupon and coupon checks see it: its count and food, the foods it may
 * not pay for, and the amount it stands for.
 */
public interface PayView {

    String getValue();

    String getFoodId();

    long getDepositUnits();

    boolean isFoodAvailable();

    boolean isCrm();

    String[] getIds();

    Object getTag();

    boolean isRtypeThree();

    String getPayMethodKey();
}
