package loader;

/**
 * A function of no argument.
 */
public interface Outline<R> extends ArgFunction {
    R call();
}
