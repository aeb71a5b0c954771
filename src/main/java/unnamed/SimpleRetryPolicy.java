package unnamed;

public class SimpleRetryPolicy implements TaskCallback2
{
    public volatile int maxAttempts;

    /**
     * Create a {@link SimpleRetryPolicy} with the maximum number of attempts
     * specified.
     *
     * @param maxAttempts the number of attempts before failure.
     */
    public SimpleRetryPolicy(int maxAttempts)
    {
        super();
        this.maxAttempts = maxAttempts;
    }

    @Override
    public boolean shouldRetry(ErrorCounter context)
    {
        int errorCount= context.getErrorCount();
        return errorCount < maxAttempts;
    }


    @Override
    public String toString()
    {
        return "SimpleRetryPolicy[maxAttempts=" + maxAttempts + "]";
    }


    @Override
    public void onError(ErrorCounter errorCounter, Throwable e)
    {
        errorCounter.recordError(e);

    }

    @Override
    public ErrorCounter onStart(ErrorCounter context)
    {
        return new ErrorCounter(context);
    }

    @Override
    public void onComplete(ErrorCounter status)
    {

    }

}
