/*
 * Forwards each logging call to a target logger that can be swapped. Once setDelegate has
 * installed one, resolveLogger returns it. Until then, calls go to the shared no-op logger when
 * the instance was built silent, or otherwise to a lazily created QueueLogger that receives this
 * instance and the shared event queue. Equality and hashing use only the name, so two instances
 * with the same name are equal whatever their targets. log(LogEvent) looks up a public
 * log(LogEvent) method on the delegate by reflection once, caches the answer and then calls it.
 */
package unnamed;

import com.sankuai.print.log.helpers.NOPLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

public class DelegatingLogger
    implements Logger2
{

    public final String name;
    /**
     * Declared volatile so that a delegate set by setDelegate on one thread is seen by logging
     * calls on other threads without any locking.
     */
    public volatile Logger2 delegate;
    /**
     * Created on first need by getQueueingLogger and then reused, so all buffered events pass
     * through one QueueLogger.
     */
    public QueueLogger lazyDelegate;
    public Queue<NoOpLogger> eventQueue;
    /**
     * Fixed at construction; when true and no delegate is set, calls are discarded instead of
     * queued.
     */
    public final boolean silent;

    public DelegatingLogger(String name, Queue<NoOpLogger> logEvents, boolean silent)
    {
        this.name = name;
        eventQueue = logEvents;
        this.silent = silent;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Builds the QueueLogger on the first call from this instance and the constructor's queue,
     * then returns that same object on later calls.
     */
    public final Logger2 getQueueingLogger()
    {
        if(lazyDelegate == null)
            lazyDelegate = new QueueLogger(this, eventQueue);
        return lazyDelegate;
    }

    public boolean hasNoDelegate()
    {
        return delegate == null;
    }

    @Override
    public void debug(String msg, Object arg, Object arg2)
    {
        resolveLogger().debug(msg, arg, arg2);
    }

    @Override
    public void debug(String msg, Object arg)
    {
        resolveLogger().debug(msg, arg);
    }

    /**
     * Requires the exact class, so a subclass instance with the same name is not equal; comparing
     * names only keeps this consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || DelegatingLogger.class != obj.getClass())
        {
            return false;
        } else
        {
            DelegatingLogger other = (DelegatingLogger)obj;
            return name.equals(other.name);
        }
    }

    @Override
    public void error(String msg)
    {
        resolveLogger().error(msg);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public void info(String msg)
    {
        resolveLogger().info(msg);
    }

    @Override
    public void warn(String msg)
    {
        resolveLogger().warn(msg);
    }

    /**
     * An installed delegate is checked first and wins over the silent flag, so a silent instance
     * starts emitting once setDelegate runs; without a delegate, silent drops events and
     * non-silent buffers them.
     */
    public Logger2 resolveLogger()
    {
        if(delegate != null)
            return delegate;
        if(silent)
            return NOPLogger.NOP_LOGGER;
        else
            return getQueueingLogger();
    }

    @Override
    public void error(String msg, Object arg, Object arg2)
    {
        resolveLogger().error(msg, arg, arg2);
    }

    @Override
    public void error(String msg, Object arg)
    {
        resolveLogger().error(msg, arg);
    }

    @Override
    public void info(String msg, Object arg, Object arg2)
    {
        resolveLogger().info(msg, arg, arg2);
    }

    @Override
    public void info(String msg, Object arg)
    {
        resolveLogger().info(msg, arg);
    }

    @Override
    public void warn(String msg, Object arg, Object arg2)
    {
        resolveLogger().warn(msg, arg, arg2);
    }

    @Override
    public void warn(String msg, Object arg)
    {
        resolveLogger().warn(msg, arg);
    }

    /**
     * True only when the installed delegate is a NOPLogger; with no delegate it returns false,
     * even though a silent instance then routes calls to the no-op logger.
     */
    public boolean isNoop()
    {
        return delegate instanceof NOPLogger;
    }

    @Override
    public void error(String msg, Object... args)
    {
        resolveLogger().error(msg, args);
    }

    @Override
    public void info(String msg, Object... args)
    {
        resolveLogger().info(msg, args);
    }

    @Override
    public void error(String msg, Throwable throwable)
    {
        resolveLogger().error(msg, throwable);
    }

    @Override
    public void info(String msg, Throwable throwable)
    {
        resolveLogger().info(msg, throwable);
    }

    public void setDelegate(Logger2 logger)
    {
        delegate = logger;
    }

    /**
     * Reflection cache for log(LogEvent); hasLogMethod stays null until the first lookup, then
     * holds whether the method exists.
     */
    public Method logMethod;
    public Boolean hasLogMethod;

    /**
     * The first call reads delegate.getClass(), so a delegate must be set by then; the answer is
     * cached, and a delegate installed later is not looked up again.
     */
    public boolean checkLogMethod()
    {
        if(hasLogMethod != null)
            return hasLogMethod.booleanValue();
        try
        {
            logMethod = delegate.getClass().getMethod("log", new Class[] {
                LogEvent.class
            });
            hasLogMethod = Boolean.valueOf(true);
        }
        catch(NoSuchMethodException e)
        {
            hasLogMethod = Boolean.valueOf(false);
        }
        return hasLogMethod.booleanValue();
    }

    /**
     * Calls log on the current delegate with the cached Method; if the method is absent or the
     * reflective call fails, the event is dropped without notice.
     */
    public void log(LogEvent logEvent)
    {
        if(checkLogMethod())
            try
            {
                logMethod.invoke(delegate, new Object[] {
                    logEvent
                });
            }
            catch(IllegalAccessException ignored) { }
            catch(IllegalArgumentException ignored) { }
            catch(InvocationTargetException ignored) { }
    }
}
