/*
 * Declares diff over a view list and a matching data list, plus clear.
 */
package unnamed;

import java.util.List;

public interface ListDiffer<V extends DataView<D>, D> {

    public abstract void diff(V vparams, List<V> viewList, List<D> dtoList);

    public abstract void clear();

}
