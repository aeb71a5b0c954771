/*
 * Interface through which Logger2 hands off each level-filtered log entry.
 */
package vellerel;

public interface LogPrinter {
	/**
	 * Report logs.
	 */
	void print(int priority, String tag, String msg, Throwable tr);
}
