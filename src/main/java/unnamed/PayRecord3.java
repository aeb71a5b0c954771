/*
 * Read-only accessors for a payment record's category, pricing, spec, pay method and state.
 */
package unnamed;

public interface PayRecord3 {
    ServiceChargeType getCategory();

    PriceType getPriceType();

    SpecType getSpecType();

    int getPayMethodType();

    boolean isRefundable();

    int getStatus();

    boolean isPaid();

    String getName();
}
