/*
 * Extends a pager with an item count, a listener and a membership check.
 */
package unnamed;

public interface DataView2<V extends DataView<D>, D> extends DataPager<V, D> {
    void setCount(int i);

    void setListener(InfoListener userChangeListener);

    boolean containsItem(D keyboardItem);
}
