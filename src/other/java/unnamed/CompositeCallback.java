/*
 * Joins Validatable and FormulaSource into one type without adding members.
 */
package unnamed;

public interface CompositeCallback extends Validatable, FormulaSource {

}
