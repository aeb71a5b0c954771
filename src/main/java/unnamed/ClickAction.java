/*
 * Each click posts this runnable to the context and reports the click as handled.
 */
package unnamed;

public abstract class ClickAction implements ClickCallback, Runnable {

	public final ViewFactory context;

	public ClickAction(ViewFactory context) {
		super();
		this.context = context;
	}

	@Override
	public boolean onClicked(boolean decided){
		context.post(this);
		return true;
	}

}
