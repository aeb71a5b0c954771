/*
 * Measures elapsed time with System.nanoTime and logs it in milliseconds. Call start first,
 * because otherwise startNanos is 0 and the result is meaningless.
 */
package unnamed;

public class TimeCounter
{
    public long startNanos=0;
    public void start()
    {
        startNanos= System.nanoTime();
    }
    public void logAndRestart(String tag)
    {
        logElapsed(tag);
        this.start();
    }
    public long elapsedMillis()
    {
        // Integer division truncates, e.g. 2,999,999 ns gives 2 ms.
        return (System.nanoTime()-startNanos)/1000000L;
    }
    public void logElapsed(String tag)
    {
        AppLog.debugFormat("TimeCount","%s 耗时 %d 毫秒", tag, elapsedMillis());
    }
    public void logElapsedWithTag(String tag,String msg)
    {
        AppLog.debugFormat(tag,"%s 耗时 %d 毫秒", msg, elapsedMillis());
    }
}
