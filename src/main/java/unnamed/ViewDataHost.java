/*
 * Panel builder that takes an item layout of views bound to data type D.
 */
package unnamed;

public interface ViewDataHost<V extends DataView<D>, D>
        extends PanelBuilder {

    void setData(ItemLayout<V> data);

}
