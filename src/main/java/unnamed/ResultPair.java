/*
 * Pairs one ServerOrder with one OrderInfo6 so both can travel together; each stays null until its
 * setter runs.
 */
package unnamed;

public class ResultPair {

	public ServerOrder primary;
	public OrderInfo6 secondary;

	public OrderInfo6 getSecondary() {
		return secondary;
	}

	public ServerOrder getPrimary() {
		return primary;
	}

	public void setSecondary(OrderInfo6 secondary) {
		this.secondary = secondary;
	}

	public void setPrimary(ServerOrder primary) {
		this.primary = primary;
	}
}
