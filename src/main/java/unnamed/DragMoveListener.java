/*
 * Moves a popup by how far the pointer travels: a press stores the start coordinates, and each
 * onItemRemoved event shifts the view by the difference. The other callbacks do nothing.
 */
package unnamed;

public class DragMoveListener implements ItemListener, ClickListener {

	public int lastX = -1;
	public int lastY = -1;
	public final PopupView view;

	public DragMoveListener(PopupView view) {
		this.view = view;
	}

	@Override
	public void mouseEntered(ViewHolderInfo info) {
	}

	@Override
	public void mouseExited(ViewHolderInfo info) {

	}

	@Override
	public void onPresed(ViewHolderInfo info) {
		lastX = info.getColumnIndex();
		lastY = info.getSpanCount();

	}

	@Override
	public void onClick(ViewHolderInfo info) {

	}

	@Override
	public void onItemAdded(ViewHolderInfo info) {

	}

	@Override
	public void onItemRemoved(ViewHolderInfo info) {
		// For example, a press at (100,50) followed by an event at (110,45) moves the view by
		// (10,-5). The stored point then becomes (110,45), so the next shift is measured from
		// there.
		int moveByX = info.getColumnIndex() - lastX;
		int moveByY = info.getSpanCount() - lastY;
		lastX += moveByX;
		lastY += moveByY;
		view.setSize(view.getPosition() + moveByX, view.getMode() + moveByY);
	}

	@Override
	public void onReleased(ViewHolderInfo info) {

	}

	@Override
	public void onCancel(ViewHolderInfo info) {

	}

}
