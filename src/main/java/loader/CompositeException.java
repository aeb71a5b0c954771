package loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Several exceptions thrown together; the first one is the cause.
 */
public final class CompositeException extends RuntimeException {
    public final List<Throwable> exceptions;

    public CompositeException(String message, Collection<? extends Throwable> errors) {
        super(message + " (" + errors.size() + ")", errors.isEmpty() ? null : errors.iterator().next());
        this.exceptions = Collections.unmodifiableList(new ArrayList<Throwable>(errors));
    }

    public CompositeException(Collection<? extends Throwable> errors) {
        this(errors.size() + " exceptions occurred", errors);
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
