package unnamed;

import java.util.List;

/**
 * A pager is responsible to render the datas in a particular ui style.
 *
 * @param <V> the view type of the rendered items.
 * @param <D> the data type of the rendered items.
 */
public interface DataPager<V extends DataView<D>, D>  extends View2 {

    /**
     * The page supplies the V views; each one renders a single D item from the list or array set
     * below.
     */
    void setPage(DataPage<V> page);

    void setDataList(List<D> list);

    void setDataArray( D[] list);

    int getCount();

    List<D> getDatas();

    void refresh();
}
