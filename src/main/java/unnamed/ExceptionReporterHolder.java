package unnamed;

/**
 * 非预期情况的记录器连接工具。
 */
public class ExceptionReporterHolder {

    public static EventListener reporter;

    public static void setReporter(EventListener reporter) {
        ExceptionReporterHolder.reporter = reporter;
    }

    public static void report(ExceptionReport exceptionReport){
        EventListener current = reporter;
        if(current == null){
            AppLog.error("ExceptionReporter", "上报器是尚未初始化完成");
            return;
        }


        current.onEvent(exceptionReport);
    }
}
