/*
 * Style parser whose content is a single panel that the given view factory creates with a null
 * argument.
 */
package unnamed;

public class EmptyViewFactory extends AbstractStyleParser {
    @Override
    public PanelBuilder buildContent(final ViewFactory viewFactory) {
        return viewFactory.createPanel(null);
    }
}
