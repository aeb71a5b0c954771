package unnamed;

/**
 * List view over a ListModel of D, whose rows are views of type V that display D.
 */
public interface ListView2<V extends DataView<D>, D> {

    void setDataSource(ListModel<D> model);

    void refresh();

    void setSizeListener(InfoListener listener);

    int getPageSize();

    int getItemCount();

    void reload();

    boolean containsItem(D item);
}
