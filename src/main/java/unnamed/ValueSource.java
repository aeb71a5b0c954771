/*
 * Gives, for each index, a numeric value and an associated object.
 */
package unnamed;

public interface ValueSource {

	double valueAt(int index);

	Object itemAt(int index);
	
}
