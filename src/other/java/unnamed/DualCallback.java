/*
 * Joins Countable and FormulaSource into one type with no members of its own.
 */
package unnamed;

public interface DualCallback extends Countable, FormulaSource {}
