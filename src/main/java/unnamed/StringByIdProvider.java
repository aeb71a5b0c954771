/*
 * Looks up a string for a numeric long identifier.
 */
package unnamed;

public interface StringByIdProvider {
	String getStringById(long id);
}
