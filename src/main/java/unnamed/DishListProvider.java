/*
 * Supplies choice items and a page context, and renders one item into a panel.
 */
package unnamed;

import java.util.List;

public interface DishListProvider {
    List<ChoiceItem> getItems();

    ModuleRegistry2 getPageContext();

    void render(ChoiceItem item, ItemProgress progress, FoodSheetPanel panel);
}
