/*
 * Builds a ModelLoader from a MultiModelLoaderFactory, with teardown as the paired hook.
 */
package unnamed;

public interface Builder<T, Y> {
    ModelLoader<T, Y> build(MultiModelLoaderFactory factory);

    void teardown();
}
