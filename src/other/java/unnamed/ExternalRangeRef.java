/*
 * Parses a whole-column reference to an external sheet, such as 'Data'!B:D, into a sheet index and
 * columns B to D with rows fixed at 0 to 65535 and all relative flags set; appendTo writes it back
 * in the same quoted form.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public class ExternalRangeRef extends AreaRef3d {
	public int sheetIndex;
	public ExternalSheet workbook;

	static {
		AbstractLogFacade.getLogger(ExternalRangeRef.class);
	}


	public ExternalRangeRef(String range, final ExternalSheet tgtWorkbook) {
		super(tgtWorkbook);

		workbook = tgtWorkbook;
		int index0 = range.lastIndexOf(":");
		// The range must contain ':'; the text after it becomes the last column.
		Checks.ensure(index0 != -1);
		String firstCoords = range.substring(0, index0);
		String secondCoords = range.substring(index0 + 1);

		int index = range.indexOf('!');
		// Text between '!' and ':' is the first column; without '!' this starts at 0, but the
		// sheet-name substring below then throws StringIndexOutOfBoundsException.
		String firstColumn = range.substring(index + 1, index0);
		int c1 = CellAddressUtil.parseColumnIndex(firstColumn);
		int c2;
		int r1 = 0;
		int r2 = 65535;


		String name = range.substring(0, index);


		index = name.lastIndexOf(']');// 为何不用呢！！！
		if (name.charAt(0) == '\'' && name.charAt(name.length() - 1) == '\'') {
			name = name.substring(1, name.length() - 1);
		}

		// Get the external sheet record
		sheetIndex = tgtWorkbook.getExternalSheetIndex(name);

		if (sheetIndex < 0)// 查表失败，数据非法
		{
			// An unknown sheet raises FormulaException unchecked, through sneakyThrow.
			throw sneakyThrow(new FormulaException(FormulaException.SHEET_REF_NOT_FOUND, name));
		}

		String secondColumn = secondCoords;
		c2 = CellAddressUtil.parseColumnIndex(secondColumn);
		boolean computeC1 = true;
		boolean computeC2 = true;
		boolean computeR1 = true;
		boolean computeR2 = true;

		setRangeData(sheetIndex, c1, c2, r1, r2, computeC1, computeC2, computeR1, computeR2);
	}


	@Override
	public void appendTo(StringBuffer buf) {
		buf.append('\'');
		buf.append(workbook.getExternalSheetName(sheetIndex));
		buf.append('\'');
		buf.append('!');
		CellAddressUtil.appendColumnName(getFirstColumn(), buf);
		buf.append(':');
		CellAddressUtil.appendColumnName(getLastColumn(), buf);
	}

	// 抛出受检异常而不在构造方法上声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception passes through unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
