package loader;

/**
 * A function of one argument.
 */
public interface Mapper2<T, R> extends ArgFunction {
    R apply(T value);
}
