/*
 * Three no-argument callbacks: init, release and onDestroy, returning nothing.
 */
package unnamed;

public interface Lifecycle2 {

    void init();

    void release();

    void onDestroy();
}
