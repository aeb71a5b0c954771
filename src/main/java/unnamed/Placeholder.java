/*
 * getValue never returns: throw null raises a NullPointerException on every call.
 */
package unnamed;

public class Placeholder {
    public int getValue() {
        throw null;
    }
}
