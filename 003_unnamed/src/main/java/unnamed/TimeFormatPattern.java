package unnamed;

/**
 * 时间格式化器
 */
public class TimeFormatPattern extends FormatPattern {

	public TimeFormatPattern(final String base) {
		// Every "a" becomes "AM/PM" and every "S" becomes "0" before setFormat.
		setFormat(replace(replace(base, "a", "AM/PM"), "S", "0"));
	}

}
