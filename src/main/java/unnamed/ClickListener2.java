/*
 * A View2 subtype that declares no members of its own.
 */
package unnamed;

public interface ClickListener2 extends View2 {
}
