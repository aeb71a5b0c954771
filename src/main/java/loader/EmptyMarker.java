/*
 * Declares no members, so implementing it only tags a class with this type.
 */
package loader;

public interface EmptyMarker {

}
