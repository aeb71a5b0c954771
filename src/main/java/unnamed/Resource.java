/*
 * Contract for a typed value, with its class, a size and a recycle step.
 */
package unnamed;

public interface Resource<Z> {

    int getSize();

    Class<Z> getResourceClass();

    Z get();

    void recycle();
}
