/*
 * Exposes formula data as raw bytes; retrieval may throw FormulaException.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public interface FormulaBytesSource extends ColumnSpec {
  byte[] getFormulaBytes() throws FormulaException;
}
