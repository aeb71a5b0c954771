/*
 * A ChildPainter subtype that declares no members of its own.
 */
package unnamed;

public interface PageMarker extends ChildPainter {
}
