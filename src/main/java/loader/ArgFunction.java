package loader;

/**
 * Common type of the function interfaces of every arity.
 */
public interface ArgFunction {
}
