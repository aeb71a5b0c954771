/*
 * Presenter that takes a panel builder but keeps nothing.
 */
package unnamed;

public class PanelHolder implements Presenter {
    public PanelHolder(PanelBuilder panelBuilder) {
    }
}
