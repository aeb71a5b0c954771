/*
 * A column spec that supplies its formula text and may throw FormulaException.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public interface FormulaSource extends ColumnSpec {
  public String getFormulaString() throws FormulaException;
}
