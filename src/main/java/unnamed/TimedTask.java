/*
 * Passes the period to ContextHolder; each execute call refreshes the context's host.
 */
package unnamed;

/**
 * 定时任务
 */
public class TimedTask extends ContextHolder {

    public TimedTask(ModuleRegistry2 context, long period) {
        super(context, period);
    }

    @Override
    public void execute() {
        context.getHost().refresh();
    }

}
