package unnamed;

/**
 * The bill module's view settings, handed out by BillOrderView.getSelection. The module holds one
 * from init on.
 */
public class BillOrderSelection {
}
