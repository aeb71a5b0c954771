/*
 * A CipherState whose key starts as a new 17-element int array.
 */
package unnamed;

public class IntArrayHolder extends CipherState {
	
	public IntArrayHolder() {
		key = new int[17];
	}
}
