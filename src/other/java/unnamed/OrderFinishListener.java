/*
 * Marker interface joining Coded and FormulaSource; it declares nothing itself.
 */
package unnamed;

public interface OrderFinishListener extends Coded, FormulaSource {
}
