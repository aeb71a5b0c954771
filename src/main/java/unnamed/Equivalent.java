/*
 * Declares one check: whether this object is equivalent to a given object.
 */
package unnamed;

public interface Equivalent {

    public boolean isEquivalentTo(Object arg);
}
