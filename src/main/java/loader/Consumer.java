package loader;

/**
 * Takes one value.
 */
public interface Consumer<T> {
    void accept(T value);
}
