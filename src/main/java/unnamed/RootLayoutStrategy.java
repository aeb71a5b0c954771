/*
 * Style parser whose content is a plain layout from the view factory.
 */
package unnamed;

public class RootLayoutStrategy extends AbstractStyleParser {

	@Override
	public PanelBuilder buildContent(final ViewFactory fac) {
		return fac.createLayout();
	}
}
