/*
 * Callback contract with two methods: onRange receives a pair of long values, and onItem receives
 * a FileSource2 and returns a boolean to its caller.
 */
package unnamed;

public interface RangeCallback
{
    void onRange(final long p0, final long p1);
    
    boolean onItem(final FileSource2 p0);
}
