package unnamed;

/**
 * Marks a kind of payment (a pay method) among the items a bill is settled with.
 */
public interface PaymentTypeItem {
}
