package unnamed;

/**
 * A panel builder that can also bind an existing view and change its visibility.
 */
public interface LayoutHolder extends PanelBuilder {
    void bindView(View2 view);

    void setVisible2(boolean visible);

    /** Raises the holder by the given pixels, so it casts a shadow over the views below it. */
    void setElevation(int elevation);
}
