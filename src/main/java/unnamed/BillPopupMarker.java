/*
 * Empty Describable implementation that carries no state or behaviour.
 */
package unnamed;

public class BillPopupMarker implements Describable {
}
