/*
 * A mutable holder for a view's edges (left, top, right, bottom), an enabled flag and a BatchState
 * style. Each instance creates its own BatchState, and getStyle returns the object held in the
 * field, so changes made through it apply to this state's style.
 */
package unnamed;

public class ViewState {

    public BatchState style = new BatchState();

    public int left;

    public int top;

    public int right;

    public int bottom;

    public boolean enabled;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public BatchState getStyle() {
        return style;
    }
}
