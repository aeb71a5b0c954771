/*
 * Defines a class with no fields or methods whose only trait is implementing Marker.
 */
package unnamed;

public class EmptyHolder implements Marker {
}
