/*
 * Callback contract that hands a list of MarkupOption items to the implementer.
 */
package unnamed;

import java.util.List;

public interface ItemsListener {

    void handleItems(List<MarkupOption> items);
}
