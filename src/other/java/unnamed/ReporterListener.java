/*
 * Declares no members of its own; it only extends Marker2 under another name.
 */
package unnamed;

public interface ReporterListener extends Marker2 {
}
