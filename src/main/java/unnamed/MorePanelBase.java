/*
 * Base for a panel of icon buttons on the "more" screen. Subclasses supply a title and items, and
 * initPanel builds a ChoiceStripPresenter from them and installs it in the host.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class MorePanelBase implements IntCallback {
    public final MoreView host;
    /**
     * Null until initPanel runs.
     */
    public ChoiceStripPresenter panel;

    public MorePanelBase(MoreView host) {
        this.host = host;
    }

    public ButtonData createMoreItem(IntCallback callback, String image, int actionID, String text) {
        ViewFactory container = host.getApp().getHost();
        int iconSize = container.dimen(140);
        // The icon is loaded from "/img/more" plus the given suffix at a square size of
        // dimen(140). actionID is passed to ButtonData twice.
        return new ButtonData(callback, container.loadImage("/img/more" + image, iconSize, iconSize), actionID, text, actionID);
    }

    public void initPanel() {
        // Must run after the subclass can fill items. The order is fill, then create, then hand to
        // host, and the panel field is set before host.setPanel sees it.
        List<IdentifiedEntry> items = new ArrayList<IdentifiedEntry>();
        fillItems(items);
        panel = createPanel(items);
        host.setPanel(panel);
    }

    public abstract String getPanelTitle();

    public abstract void fillItems(List<IdentifiedEntry> items);

    public ChoiceStripPresenter createPanel(List<IdentifiedEntry> items) {
        return new ChoiceStripPresenter(host.getApp(), getPanelTitle(), items);
    }

    public ChoiceStripPresenter getPanel() {
        return panel;
    }
}
