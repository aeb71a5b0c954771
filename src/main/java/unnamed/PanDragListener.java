/*
 * Moves a view by changing its layout margins while the pointer drags. onPresed records the start
 * position in lastX and lastY. Each onItemRemoved then applies the change since the last position,
 * rebinds the view and stores the new position, so movement is measured from the press. The other
 * callbacks do nothing.
 */
package unnamed;

public class PanDragListener implements ItemListener, ClickListener {

    public int lastX = -1;
    public final LayoutParams layoutParams;

    public final LayoutHolder view;
    public int lastY = -1;


    public PanDragListener(LayoutHolder view, LayoutParams layoutParams) {
        this.view = view;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onItemRemoved(ViewHolderInfo viewHolderInfo) {
        int columnIndex = viewHolderInfo.getColumnIndex();
        int spanCount = viewHolderInfo.getSpanCount();
        int i = columnIndex - this.lastX;
        int i2 = spanCount - this.lastY;
        // leftMargin is clamped to the range from -35 to the view width minus 15, and bottomMargin
        // to the range from 15 minus the params height to the view height minus 15. A rise in y
        // lowers bottomMargin. For example, leftMargin 100 moved by +20 on a 400-wide view becomes
        // 120.
        this.layoutParams.leftMargin = Math.min(Math.max(this.layoutParams.leftMargin + i, -35), view.getWidth() - 15);
        this.layoutParams.bottomMargin = Math.min(Math.max(this.layoutParams.bottomMargin - i2, 15 - this.layoutParams.height), this.view.getHeight() - 15);
        this.view.bindView(viewHolderInfo.getView());
        this.lastX = columnIndex;
        this.lastY = spanCount;
    }

    @Override
    public void onClick(ViewHolderInfo viewHolderInfo) {
    }

    @Override
    public void onPresed(ViewHolderInfo viewHolderInfo) {
        this.lastX = viewHolderInfo.getColumnIndex();
        this.lastY = viewHolderInfo.getSpanCount();
    }

    @Override
    public void onReleased(ViewHolderInfo viewHolderInfo) {
    }

    @Override
    public void onItemAdded(ViewHolderInfo viewHolderInfo) {
    }

    @Override
    public void onCancel(ViewHolderInfo viewHolderInfo) {
    }

    @Override
    public void mouseEntered(ViewHolderInfo viewHolderInfo) {
    }

    @Override
    public void mouseExited(ViewHolderInfo viewHolderInfo) {
    }
}
