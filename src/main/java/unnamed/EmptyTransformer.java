/*
 * A Describable with no members of its own.
 */
package unnamed;

public class EmptyTransformer implements Describable {
}
