package loader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ExceptionUtils {
    
    /**
     * Follows getCause at most 25 steps. A deeper or cyclic chain yields a new RuntimeException
     * instead of the real cause. exception must not be null.
     */
    public static Throwable getRootCause(Throwable exception) {
        Throwable cause;
        int count = 0;
        while ((cause = exception.getCause()) != null) {
            if (count++ < 25) {
                exception = cause;
            } else {
                return new RuntimeException("Stack too deep to get final cause");
            }
        }
        return exception;
    }
    
    /**
     * Throws only the listed fatal types; anything else returns normally so the caller can handle
     * it.
     */
    public static void rethrowFatal(Throwable thrown) {
        if (thrown instanceof OnErrorNotImplementedException) {
            throw (OnErrorNotImplementedException) thrown;
        }
        if (thrown instanceof Separator) {
            throw (Separator) thrown;
        }
        if (thrown instanceof StackOverflowError) {
            throw (StackOverflowError) thrown;
        }
        if (thrown instanceof VirtualMachineError) {
            throw (VirtualMachineError) thrown;
        }
        if (thrown instanceof ThreadDeath) {
            throw (ThreadDeath) thrown;
        }
        if (thrown instanceof LinkageError) {
            throw (LinkageError) thrown;
        }
    }
    
    /**
     * Attaches the cause to the end of the causal chain of the exception.
     *
     * @param exception the exception whose causal chain gets the cause
     * @param cause the cause to be attached
     */
    public static void attachCause(Throwable exception, Throwable cause) {
        // Walks to the end of the chain, stopping if a cause repeats. After 25 steps it returns
        // without attaching anything. If initCause refuses, the cause is silently dropped.
        Set<Throwable> set = new HashSet<Throwable>();
        int count = 0;
        
        while(exception.getCause() != null) {
            if (count++ < 25) {
                exception = exception.getCause();
                if (set.contains(exception.getCause())) {
                    break;
                } else {
                    set.add(exception.getCause());
                } 
            } else {
                return;
            }
        }
        
        try {
            exception.initCause(cause);
        } catch (Throwable ex) {
            // ignoring cannot initialize cause
        }
    }
    
    // error handling via observers
    public static void emitError(Throwable throwable, AnimationCanvas<?> observer) {
        // Fatal errors propagate instead of reaching the observer.
        rethrowFatal(throwable);
        observer.onError(throwable);
    }
    
    public static void emitErrorWithValue(Throwable throwable, AnimationCanvas<?> observer,
            Object value) {
        rethrowFatal(throwable);
        observer.onError(ThrowableValues.attachValue(throwable, value));
    }
    
    /**
     * Throws the {@code exceptions.get(0)} if there is only one element in the {@link List}.
     * If more than one element, an {@link CompositeException} will be thrown containing the list.
     * If the list is empty, nothing happens.
     *
     * @param exceptions the list of exceptions to be thrown.
     */
    public static void throwAll(List<? extends Throwable> exceptions) {
        // A null or empty list does nothing. A single checked exception is wrapped in a
        // RuntimeException.
        if (exceptions == null || exceptions.isEmpty()) {
            return;
        }
        if (exceptions.size() == 1) {
            Throwable e = exceptions.get(0);
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new RuntimeException(e);
        }
        
        throw new CompositeException("Multiple exceptions", exceptions);
    }
}
