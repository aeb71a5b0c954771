package unnamed;

/**
 * Sent through MessageCenter once a dish's discount is applied without a permission step
 * (DiscountFoodAction, DiscountConfirm), so that order views listening for it refresh.
 */
public class DiscountChangedMessage {
}
