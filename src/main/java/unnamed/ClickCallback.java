/*
 * Callback told of a click with a boolean, returning a boolean.
 */
package unnamed;

public interface ClickCallback {
	boolean onClicked(boolean b);
}
