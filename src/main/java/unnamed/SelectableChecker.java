/*
 * A ClickCallback that also reports whether a given int can be selected.
 */
package unnamed;

public interface SelectableChecker extends ClickCallback {
    boolean canSelect(int i);
}
