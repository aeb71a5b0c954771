package unnamed;

/**
 * 单元格地址工具类
 */
public final class CellAddressUtil {
	public static AbstractLogFacade logger = AbstractLogFacade.getLogger(CellAddressUtil.class);

	/**
	 * 把列和行转换成 Excel 风格单元格地址
	 * Convert column and row number into excel API string cell reference.
	 *
	 * @param column 列号
	 * @param row    行号
	 * @param buf    输出缓冲
	 */
	public static void appendCellAddress(final int column, final int row, final StringBuffer buf) {
		// Rows are zero-based on input and one-based in the text. For example, column 0, row 0
		// gives "A1".
		appendColumnName(column, buf);
		buf.append(Integer.toString(row + 1));
	}

	/**
	 * This returns the index of the first digit after the last '!', or the string length if there
	 * is none. Digits in a sheet name are skipped. For example, "Sheet1!$B$12" gives 10.
	 */
	public static int findRowStart(final String pRef) {
		int bangPos = pRef.lastIndexOf('!'); // Look for start of actual reference, skipping any sheet prefix
		int len = 0;
		bangPos++;
		while (!(len != 0 || bangPos >= pRef.length())) {
			char ch = pRef.charAt(bangPos);
			if (ch >= '0' && ch <= '9') {
				len++;
			}
			else {
				bangPos++;
			}
		}
		return bangPos;
	}

	/**
	 * 转换A1风格单元格地址的行字符串索引到行号
	 * Convert a row String from an A1-style reference into a row index.
	 *
	 * @param pRef A1-style reference. If a sheet prefix is present, it is ignored.
	 * @return 行号（从0开始），解析失败时返回 0xFFFF
	 */
	public static int parseRowIndex(String pRef) {
		// For example, "B12" gives 11. With no digits the substring is empty, parsing fails, and
		// 0xFFFF is returned.
		int bangPos = findRowStart(pRef);
		try {
			String rowstr = pRef.substring(bangPos);
			return Integer.parseInt(rowstr) - 1;
		}
		catch (NumberFormatException e) {
			logger.error(e, e);
		}
		return 0xFFFF;

	}

	/**
	 * 转换A1风格单元格地址的列字符串到列号
	 * Convert a column String from an A1-style reference into a column index
	 *
	 * @param ref A1-style reference. If a sheet prefix is present, it is ignored.
	 * @return column index
	 */
	public static int parseColumnIndex(String ref) {
		int rowStart = findRowStart(ref);
		String upper = ref.toUpperCase();

		// The column letters lie between an optional '$' after the sheet prefix and an optional
		// '$' before the row.
		int bangPos = ref.lastIndexOf('!') + 1;
		if (ref.charAt(bangPos) == '$') bangPos++;
		if (ref.charAt(rowStart - 1) == '$') rowStart--;

		int retval = 0;

		// Letters count from 1 except the last. For example, "AA" = (0+1)*26+0 = 26 and "BA" =
		// (1+1)*26+0 = 52. Upper-casing makes lowercase letters work.
		for (int i = bangPos; i < rowStart; i++) {
			if (i != bangPos) {
				retval++;
				retval *= 26;
			}

			retval += upper.charAt(i) - 'A';
		}

		return retval;
	}

	public static String getSheetName(String ref) {
		int bangPos = ref.lastIndexOf('!');
		if (bangPos == -1) return "";

		return ref.substring(0, bangPos);
	}

	public static boolean isColumnRelative(String ref) {
		// Only the first character is checked, so the reference must not carry a sheet prefix.
		return ref.charAt(0) != '$';
	}

	public static boolean isRowRelative(String ref) {
		int rowStart = findRowStart(ref);
		// At least one character must come before the first digit, or charAt(-1) throws.
		return ref.charAt(rowStart - 1) != '$';
	}

	/**
	 * 添加绝对参考到输入
	 * Appends a single absolute reference into the buffer (without any sheet prefix)
	 */
	public static void appendAbsoluteRef(int colnum, boolean colrel, int rownum, boolean rowrel, StringBuffer returnVal) {
		// A true colrel or rowrel writes '$' before that part.
		if (colrel) returnVal.append('$');
		appendColumnName(colnum, returnVal);
		if (rowrel) returnVal.append('$');
		returnVal.append(Integer.toString(rownum + 1));
		return;
	}

	/**
	 * 将列号转换为 A-Z AA-ZZ 字符串
	 * Appends the encoded column name.  A->Z, AA->ZZ
	 */
	public static void appendColumnName(int colnum, StringBuffer returnVal) {
		// Letters are built last-first and then appended in reverse. For example, 0 gives "A", 25
		// gives "Z", 26 gives "AA", and 27 gives "AB".
		int div = (colnum) / 26;
		int mod = colnum % 26;
		StringBuffer buf = new StringBuffer();

		while (div != 0) {
			char myletter = (char) (mod + 'A');
			buf.append(myletter);
			mod = div % 26 - 1;
			div = div / 26;
		}

		// always will be at least one character
		char myletter = (char) (mod + 'A');
		buf.append(myletter);

		for (int i = (buf.length() - 1); i >= 0; i--) {
			char ch = buf.charAt(i);
			returnVal.append(ch);
		}
		return;
	}

	/**
	 * Appends an external sheet reference to the buffer
	 *
	 * @param index The index into the EXTERNSHEET table the SUPBOOK reference is for
	 * @param col   Column number
	 * @param row   Row number
	 * @param rec   External sheet name resolver
	 * @param retval output buffer
	 */
	public static void appendExternalRef(int index, int col, int row, ExternalSheetResolver rec, StringBuffer retval) {
		// Single quotes in the sheet name are doubled. No enclosing quotes are added.
		String quotename = StringCodec.replaceAll(rec.getExternalSheetName(index), "'", "''");
		retval.append(quotename);
		retval.append('!');
		appendCellAddress(col, row, retval);
	}

	/**
	 * Appends an absolute external sheet reference to the buffer
	 *
	 * @param index The index into the EXTERNSHEET table the SUPBOOK reference is for
	 * @param col   Column number
	 * @param row   Row number
	 * @param rec   External sheet name resolver
	 * @param retval output buffer
	 */
	public static void appendExternalAbsRef(
			int index,
			int col,
			boolean colrel,
			int row,
			boolean rowrel,
			ExternalSheetResolver rec,
			StringBuffer retval) {
		// The sheet name is appended as returned, without doubling quotes.
		retval.append(rec.getExternalSheetName(index));
		retval.append('!');
		appendAbsoluteRef(col, colrel, row, rowrel, retval);
		return;
	}

	/**
	 * 转换列行索引为单个A1风格单元格地址
	 * Utility method to convert column and row indices into a single A1-style cell reference.
	 *
	 * @param col 列号
	 * @param row 行号
	 * @return A1-style cell reference
	 */
	public static String toCellAddress(int col, int row) {
		StringBuffer buf = new StringBuffer();
		appendCellAddress(col, row, buf);
		return buf.toString();
	}
}
