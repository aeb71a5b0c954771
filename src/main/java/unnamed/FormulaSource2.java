/*
 * Formula that is positioned by row and column, read as text or bytes, and recalculated.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public interface FormulaSource2
{
  void setPosition(int r, int c);

  boolean isEmpty();

  String getFormula();

  byte[] toBytes();

  /**
   * @exception FormulaException
   */
  void recalculate() throws FormulaException;
}
