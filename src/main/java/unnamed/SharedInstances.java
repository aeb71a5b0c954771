/*
 * Creates two SharedInstances objects when the class loads and exposes them as reassignable
 * statics.
 */
package unnamed;

public class SharedInstances {

    public static SharedInstances first;
    public static SharedInstances second;

    static {
        first = new SharedInstances();
        second = new SharedInstances();
    }

}
