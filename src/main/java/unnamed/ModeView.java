package unnamed;

/**
 * 可设置和读取模式的布局界面
 */
public interface ModeView extends PanelBuilder {

    void setMode(int mode);

    int getMode();

    /** Removes the view's children (refresh4). */
    default void removeAllChildren() {
        refresh4();
    }

    /** The view's measured size, as getMeasuredSize gives it. */
    default Dimension getBounds() {
        return getMeasuredSize();
    }
}
