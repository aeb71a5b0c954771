package unnamed;

/**
 * A PanelBuilder that also accepts a border width.
 */
public interface BorderableView extends PanelBuilder {

    void setBorderWidth(int a_WidthBorder);

}
