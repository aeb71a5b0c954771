package unnamed;

/**
 * 时间格式化器
 */
public class TimeFormatPattern extends jxl.biff.FormatRecord {

	public TimeFormatPattern(final String base) {
		// Every "a" becomes "AM/PM" and every "S" becomes "0" before setFormatString.
		setFormatString(replace(replace(base, "a", "AM/PM"), "S", "0"));
	}

}
