/*
 * Implements Describable without adding any members of its own.
 */
package unnamed;

public class EmptyTaskListener implements Describable {

}
