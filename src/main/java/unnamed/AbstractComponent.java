/*
 * Abstract base that implements PanelBuilder and adds no members of its own.
 */
package unnamed;

public abstract class AbstractComponent implements PanelBuilder {
}
