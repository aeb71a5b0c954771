/*
 * Represents one percentage choice tied to a shared Counter: its label is the value plus "%", a
 * click stores the value in the counter, and selection is read back from that counter.
 */
package unnamed;

public class PercentItem extends BaseItem {
    public final int percent;
    public final Counter selector;
    public final View2 view;

    public PercentItem(int percent, Counter selector) {
        super();
        this.percent = percent;
        this.selector = selector;
        this.view = null;
    }

    public PercentItem(int percent, Counter buyCount, View2 view) {
        super();
        this.percent = percent;
        this.selector = buyCount;
        this.view = view;
    }

    @Override
    public String getContent() {
        return this.percent + "%";
    }

    @Override
    public View2 getView() {
        return this.view;
    }

    @Override
    public boolean isSelected() {
        // A zero percent item reports selected whatever the counter holds; with count 30, the
        // items for 0 and 30 are both selected.
        return this.percent == 0 || this.percent == this.selector.getCount();
    }

    @Override
    public void onClicked(DataView<ViewData> host) {
        this.selector.setCount(this.percent);
    }
}
