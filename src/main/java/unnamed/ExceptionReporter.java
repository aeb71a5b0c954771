/*
 * Forwards an exception report to the result listener of the factory's current task, which is
 * fetched once and then cached. setFactory must be called first; any failure, including a missing
 * factory, is only logged.
 */
package unnamed;

public class ExceptionReporter {

	public static OrderModule factory;
    public static ElementFactory reporter;
	public static void setFactory(OrderModule client) {
		factory = client;
	}

	public static void report(ExceptionReport report) {
		try {
			if(reporter == null) {
				reporter = factory.getCurrentTask();
			}
			reporter.getResultListener().onResult(report);
		} catch (Throwable t) {
			AppLog.error("ClientExceptionReporter", "上报异常出现了异常", t);
		}

	}
}
