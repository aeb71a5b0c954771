/*
 * Sets enabled only when the block's first data byte is exactly 1.
 */
package unnamed;

public class FlagFrame extends BaseNode {
	public boolean enabled;

	public FlagFrame(ByteBlock in) {
		super(in);
		this.enabled = in.getData()[0] == 1;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
