/*
 * Stands in for a named logger until a real delegate is set. Each logging call goes to the
 * delegate if present; otherwise it goes to a no-op logger when quiet, or else to a QueueLogger2
 * that records into the shared event queue. Once setDelegate installs a logger, later calls go
 * straight to it. logEvent can forward recorded LogEvent2 objects to the delegate by calling its
 * log method through reflection. Equality and hash code depend on the name alone.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

import org.slf4j.helpers.NOPLogger;

public class SubstituteLogger implements Logger3 
{

    public final String name;
    /**
     * volatile, so a delegate set on one thread is seen by logging calls on other threads without
     * locking.
     */
    public volatile Logger3 delegate;
    /**
     * Null until hasLogMethod first runs; after that it caches whether the delegate has a public
     * log(LogEvent2).
     */
    public Boolean logMethodAvailable;
    public Method logMethod;
    public final boolean quiet;
    public QueueLogger2 eventLogger;
    public Queue<NoOpLogger2> eventQueue;
    
    public SubstituteLogger(String name, Queue<NoOpLogger2> eventQueue, boolean quiet)
    {
        super();
        this.name = name;
        this.eventQueue = eventQueue;
        this.quiet = quiet;
    }
    
    public Logger3 getDelegateOrNop()
    {
        if (this.delegate != null)
        {
            return this.delegate;
        }
        else if (this.quiet)
        {
            return NOPLogger.NOP_LOGGER;
        }
        else
        {
            return getEventLogger();
        }
    }

    public final Logger3 getEventLogger()
    {
        // Built on first use and then reused, sharing the queue passed to the constructor.
        if (this.eventLogger == null)
        {
            this.eventLogger = new QueueLogger2(this, this.eventQueue);
        }
        return this.eventLogger;
    }
    
    public boolean isDelegateNull()
    {
        return this.delegate == null;
    }

    @Override
    public boolean isDebugEnabled()
    {
        // Answers from whichever target is active at the moment, so the answer can change once a
        // delegate is set.
        return this.getDelegateOrNop().isDebugEnabled();
    }

    @Override
    public void debug(String msg)
    {
        this.getDelegateOrNop().debug(msg);
    }

    @Override
    public void debug(String message, Object arg)
    {
        this.getDelegateOrNop().debug(message, arg);
    }

    @Override
    public void debug(String message, Object... args)
    {
        this.getDelegateOrNop().debug(message, args);
    }

    @Override
    public void debug(String message, Object arg1, Object arg2)
    {
        this.getDelegateOrNop().debug(message, arg1, arg2);
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public void warn(String msg)
    {
        this.getDelegateOrNop().warn(msg);
    }

    @Override
    public void warn(String message, Object arg)
    {
        this.getDelegateOrNop().warn(message, arg);
    }

    @Override
    public void warn(String msg, Object... args)
    {
        this.getDelegateOrNop().warn(msg, args);
    }

    @Override
    public void warn(String message, Object arg1, Object arg2)
    {
        this.getDelegateOrNop().warn(message, arg1, arg2);
    }

    @Override
    public void info(String msg)
    {
        this.getDelegateOrNop().info(msg);
    }

    @Override
    public void info(String message, Object arg)
    {
        this.getDelegateOrNop().info(message, arg);
    }

    @Override
    public void info(String msg, Object... args)
    {
        this.getDelegateOrNop().info(msg, args);
    }

    @Override
    public void info(String message, Object arg1, Object arg2)
    {
        this.getDelegateOrNop().info(message, arg1, arg2);
    }

    @Override
    public void error(String msg)
    {
        this.getDelegateOrNop().error(msg);
    }

    @Override
    public void error(String message, Object arg)
    {
        this.getDelegateOrNop().error(message, arg);
    }

    @Override
    public void error(String msg, Object... args)
    {
        this.getDelegateOrNop().error(msg, args);
    }

    @Override
    public void error(String message, Object arg1, Object arg2)
    {
        this.getDelegateOrNop().error(message, arg1, arg2);
    }

    @Override
    public void error(String msg, Throwable t)
    {
        this.getDelegateOrNop().error(msg, t);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals this one; after that only
        // the name decides, consistent with hashCode.
        if ((obj == null) || (SubstituteLogger.class != obj.getClass()))
        {
            return false;
        }
        final SubstituteLogger other = (SubstituteLogger) obj;
        if (!this.name.equals(other.name))
        {
            return false;
        }
        return true;
        
    }

    @Override
    public int hashCode() 
    {
        return this.name.hashCode();
    }

    @Override
    public void trace(String message)
    {
        this.getDelegateOrNop().trace(message);
    }

    @Override
    public void trace(String message, Object arg) 
    {
        this.getDelegateOrNop().trace(message, arg);
    }

    public boolean isDelegateNOP() 
    {
        // False while delegate is null, since instanceof is false for null.
        return delegate instanceof NOPLogger;
    }
    
    public void setDelegate(Logger3 delegate) 
    {
        this.delegate = delegate;
    }

    public boolean hasLogMethod() 
    {
        // The answer comes from the delegate present at the first call and is reused even if
        // setDelegate installs another logger later. The delegate must be set by then, or getClass
        // throws NullPointerException.
        if (this.logMethodAvailable != null) 
        {
            return this.logMethodAvailable;
        } 
        else 
        {
            try 
            {
                Class<?> c = this.delegate.getClass();
                // getMethod finds only public methods, inherited ones included, that take exactly
                // one LogEvent2 parameter.
                logMethod = c.getMethod("log", LogEvent2.class);
                logMethodAvailable = true;
            } 
            catch (NoSuchMethodException e) 
            {
                logMethodAvailable = false;
            }

            return logMethodAvailable;
        }
    }
    
    public void logEvent(LogEvent2 event) 
    {
        // Without such a method the event is dropped, and reflection errors during the call are
        // ignored as well.
        if (!hasLogMethod()) 
        {
        } 
        else 
        {
            try 
            {
                logMethod.invoke(delegate, event);
            } 
            catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) 
            {
            }

        }
    }
}
