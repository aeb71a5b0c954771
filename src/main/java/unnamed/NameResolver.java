/*
 * Maps a string key to a ReaderNode through one lookup method.
 */
package unnamed;

public abstract interface NameResolver {
	public abstract ReaderNode lookup(String key);
}
