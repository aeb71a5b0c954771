/*
 * Lets a floating icon be dragged inside its container and toggled by a click. onPresed records
 * the starting point, each drag event moves the icon's margins by the change since the last point,
 * and a click flips checked, showing or hiding the keyboard panel and setting the home button
 * state to match.
 */
package unnamed;

public class DraggableToggle implements ItemListener, ClickListener,
		KeyboardStateListener {
	public final LayoutParams position;
	public final LayoutHolder container;
	public final ViewSizeAdapter dragListener;
	public final KeyboardPanel checkListener;
	public ActivityHost menuListener;

	public DraggableToggle(LayoutHolder container, LayoutParams position,
			ViewSizeAdapter dragListener, KeyboardPanel checkListener, ActivityHost menuListener) {
		this.container = container;
		this.position = position;
		this.dragListener = dragListener;
		this.checkListener = checkListener;
		this.menuListener = menuListener;
		this.checkListener.setVisible(false);
		this.menuListener.setHomeButtonState(false);
	}

	public int lastX = -1;
	public int lastY = -1;
	public boolean checked = false;

	@Override
	public void setCheckedSilently(boolean value) {
		this.checked = value;
	}

	@Override
	public void onItemRemoved(ViewHolderInfo vi1) {
		// 拖动的时候
		int x1 = vi1.getColumnIndex();
		// getColumnIndex is used as the pointer's x position and getSpanCount as its y position.
		int y1 = vi1.getSpanCount();
		int dx = x1 - lastX;
		int dy = y1 - lastY;

		// 图标不能完全消失
		position.leftMargin = Math.min(
				Math.max(position.leftMargin + dx, -35), container.getWidth()
						- 15);
		position.topMargin = Math.min(
				Math.max(position.topMargin + dy, -35), container.getHeight()
						- 15);
		container.bindView(vi1.getView());

		lastX = x1;
		lastY = y1;
		dragListener.setFirstPass(true);
	}

	@Override
	public void mouseEntered(ViewHolderInfo vi1) {
	}

	@Override
	public void mouseExited(ViewHolderInfo vi1) {
	}

	@Override
	public void onCancel(ViewHolderInfo vi1) {
	}

	@Override
	public void onItemAdded(ViewHolderInfo vi1) {
	}

	@Override
	public void onClick(ViewHolderInfo vi1) {
		checked = checked ? false : true;
		checkListener.setVisible(checked);
		menuListener.setHomeButtonState(checked);
	}

	@Override
	public void onPresed(ViewHolderInfo vi1) {
		lastX = vi1.getColumnIndex();
		lastY = vi1.getSpanCount();
	}

	@Override
	public void onReleased(ViewHolderInfo vi1) {
	}

	/**
	 * Unlike onClick, leaves the home button state alone and does nothing when the value is
	 * unchanged.
	 */
	public void setChecked(boolean value) {
		if (checked != value) {
			checked = value;
			checkListener.setVisible(checked);
		}
	}
}
