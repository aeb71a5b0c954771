/*
 * Declares a single boolean query, isValid, for implementors to answer.
 */
package unnamed;

public interface ValidityCheck {

    boolean isValid();
}
