package unnamed;

/**
 * Receives each reply a search gets; returning false asks the search to stop.
 */
public interface ResponseListener<T> {
    boolean onResponse(T response);
}
