/*
 * Static facade that tags messages with levels 1 to 4 and passes those at or above minLevel to the
 * printer; with minLevel 0 every message passes.
 */
package vellerel;

public class Logger2 {
	private static int minLevel = 0;
	private static LogPrinter printer = new AndroidLogPrinter();

	public static void debug(String tag, String msg) {
		print(1, tag, msg, null);
	}

	public static void info(String tag, String msg) {
		print(2, tag, msg, null);
	}
	
	public static void warn(String tag, String msg) {
		print(3, tag, msg, null);
	}
	
	public static void error(String tag, String msg) {
		print(4, tag, msg, null);
	}

	private static void print(int level, String tag, String msg, Throwable tr) {
		if (level >= minLevel) {
			printer.print(level, tag, msg, tr);
		}
	}
}
