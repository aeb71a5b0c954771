/*
 * Tracks how much of a groupon's value has been used: the total is fixed at construction and
 * consume adds up spending.
 */
package unnamed;

public class CalcGroupon {
	public final Countable2 groupon;
	public final long totalMoney;
	public long consumed;

	public CalcGroupon(Countable2 cd) {
		groupon = cd;
		// Price 500 and count 3 give a total of 1500; consuming 1600 then leaves -100, and
		// isExhausted reports true.
		totalMoney = groupon.getPrice() * groupon.getCount();
		consumed = 0;
	}

	public void consume(long consumed) {
		this.consumed += consumed;
	}

	@Override
	public String toString() {
		return "CalcGroupon{" +
				"groupon=" + groupon +
				", totalMoney=" + totalMoney +
				'}';
	}

	public long getRemaining() {
		return totalMoney - consumed;
	}

	public Countable2 getGroupon() {
		return groupon;
	}

	public String[] getCodes() {
		return groupon.getCodes();
	}

	public boolean isExhausted() {
		return getRemaining() <= 0;
	}
}
