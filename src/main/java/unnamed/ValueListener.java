/*
 * Bill view listener that receives a total, a list of ids and a selection state.
 */
package unnamed;

import java.util.List;

public interface ValueListener extends ViewLifecycle<BillListener> {
    void setTotal(long total);

    void setIds(List<Long> ids);

    void setSelected(boolean selected, CallbackHost callback);
}
