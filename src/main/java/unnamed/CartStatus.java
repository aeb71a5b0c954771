package unnamed;

/**
 * The order screen's view settings (the older OrderViewSet): the order-food module holds one from
 * init on and hands it to the dish-selection view through OrderFoodView.getCartStatus, as
 * BillOrderSelection is the bill module's.
 */
public class CartStatus {
}
