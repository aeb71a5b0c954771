/*
 * Adds no members of its own to DataChannel; it only names a distinct subtype.
 */
package unnamed;

public interface Command extends DataChannel {
}
