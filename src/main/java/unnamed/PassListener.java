/*
 * A callback with one method, onPass, which takes no arguments and returns nothing.
 */
package unnamed;

public interface PassListener {

	public void onPass();

}
