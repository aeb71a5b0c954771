/*
 * Declares one lookup that maps a string to a ResultCallback3.
 */
package unnamed;

public interface ResourceLookup2 {
    ResultCallback3 find(String invocable);
}
