/*
 * Declares a type that exposes two int values: a code and a count.
 */
package unnamed;

public interface IntPair2 {
    int getCode();

    int getCount();
}
