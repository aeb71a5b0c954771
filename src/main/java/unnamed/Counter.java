/*
 * Read and replace a single integer count.
 */
package unnamed;

public interface Counter {
    int getCount();

    void setCount(int count);

}
