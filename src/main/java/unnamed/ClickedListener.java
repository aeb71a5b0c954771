package unnamed;

/**
 * A dialog whose opener may set the title it shows.
 */
public interface ClickedListener {
    void setTitle(String title);
}
