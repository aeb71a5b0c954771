package loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Several exceptions thrown together; the first one is the cause.
 */
public final class ListView2 extends RuntimeException {
    public final List<Throwable> exceptions;

    public ListView2(String message, Collection<? extends Throwable> errors) {
        super(message + " (" + errors.size() + ")", errors.isEmpty() ? null : errors.iterator().next());
        this.exceptions = Collections.unmodifiableList(new ArrayList<Throwable>(errors));
    }

    public ListView2(Collection<? extends Throwable> errors) {
        this(errors.size() + " exceptions occurred", errors);
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
