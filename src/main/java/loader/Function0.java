package loader;

/**
 * A function of no argument, as Outline.
 */
public interface Function0<R> extends Outline<R> {
}
