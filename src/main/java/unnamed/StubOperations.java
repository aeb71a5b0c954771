/*
 * Each method throws a NullPointerException through throw null, so none returns normally.
 */
package unnamed;

public class StubOperations {
	public void setState(int state) {
		throw null;
	}

	public void release() {
		throw null;

	}

	public void reset() {
		throw null;
	}
}
