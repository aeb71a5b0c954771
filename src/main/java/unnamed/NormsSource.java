/*
 * Supplies CloudPayResult norms for a menu item, looked up by id.
 */
package unnamed;

public interface NormsSource {

  CloudPayResult[] getNorms(String menuItemId);

}
