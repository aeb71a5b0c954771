/*
 * Builds the factory's primary panel when constructed with true, otherwise its default panel.
 */
package unnamed;

public class PrimarySelector extends AbstractStyleParser {

    public final boolean primary;

    public PrimarySelector(boolean primary) {
        super();
        this.primary = primary;
    }

    @Override
    public PanelBuilder buildContent(ViewFactory factory) {
        return this.primary ? factory.primaryPanel() : factory.defaultPanel();
    }

}
