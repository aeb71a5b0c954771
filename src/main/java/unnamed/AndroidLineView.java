/*
 * Adapts a LineView to the AdapterView2 interface. The line view is handed to LayoutWrapper as its
 * view and then cast back into view2, and each adapter call forwards to it. getChildren reuses the
 * superclass list and refills it from the line view.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class AndroidLineView<V extends DataView<D>, D> extends LayoutWrapper implements AdapterView2<V, D> {
    public final LineView<V, D> view2;

    public AndroidLineView(ViewFactory viewFactory, Context context, ItemLayout<V> itemLayout) {
        super(new LineView<>(context, itemLayout), viewFactory);
        // The cast holds because super received the LineView built in this same constructor call.
        this.view2 = (LineView) this.view;
    }

    @Override
    public String getTypeName() {
        return "AndroidLineView{ size=" + this.view2.getItemCount() + "}";
    }

    @Override // unnamed.AdapterView2
    public void addItem(List<D> list, D d) {
        this.view2.setItems(list, d);
    }

    @Override // unnamed.AdapterView2
    public V getView() {
        return this.view2.getFirstItem();
    }

    @Override // unnamed.AdapterView2
    public List<D> getItems() {
        return this.view2.getMores();
    }

    @Override // unnamed.AdapterView2
    public void notifyChanged() {
        this.view2.requestLayout();
    }

    @Override // unnamed.AdapterView2
    public void setDiffer(ListDiffer<V, D> listDiffer) {
        this.view2.setLineViewListener(listDiffer);
    }

    /** The item layout of the host is the line view's item factory. */
    @Override // unnamed.ViewDataHost
    public void setData(ItemLayout<V> data) {
        this.view2.setFactory(data);
    }

    @Override // unnamed.LayoutWrapper
    public List<View2> getChildren() {
        List<View2> children = super.getChildren();
        // Clearing first drops whatever the superclass put in, so the result lists only the views
        // the line view collects.
        children.clear();
        this.view2.collectViews(children, this);
        return children;
    }
}
