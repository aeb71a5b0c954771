/*
 * Mutable pair of two long values, both starting at 0, with plain getters and setters.
 */
package unnamed;

public class LongPair {
	public long first = 0L;
	public long second = 0L;

	public void setSecond(long value) {
		this.second = value;
	}

	public void setFirst(long value) {
		this.first = value;
	}

	public long getSecond() {
		return this.second;
	}

	public long getFirst() {
		return this.first;
	}
}
