/*
 * Pairs a fixed source view with a button target that is null until setTarget is called.
 */
package unnamed;

public class Holder {
	public final View2 source;

	public SelectButton2 target;

	public Holder(View2 paramView) {
		this.source = paramView;
	}

	public View2 getSource() {
		return this.source;
	}

	public SelectButton2 getTarget() {
		return this.target;
	}

	public void setTarget(SelectButton2 paramSelectedButton) {
		this.target = paramSelectedButton;
	}
}
