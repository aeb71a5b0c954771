/*
 * Adds a single validity check to the ColumnSpec contract.
 */
package unnamed;

public interface Validatable extends ColumnSpec {
    boolean isValid();
}
