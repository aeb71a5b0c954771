/*
 * A marker interface that extends Marker2 and declares no members of its own.
 */
package unnamed;

public interface ExtendedMarker extends Marker2 {
}
