package loader;

/**
 * Supplies a raw Class to callers that need a type at runtime.
 */
public interface TypeProvider {
	/**
	 * Returns the type.
	 */
	Class getType();

}
