package loader;

/**
 * Marker for functions typed over six parameters.
 */
public interface Function6<T1, T2, T3, T4, T5,T6> extends ArgFunction {
    
}
