/*
 * Keeps one lazily created shared set of header and footer dish categories, plus enabled and
 * visible flags. Lookups choose the header or footer array by element type and search it by dish
 * name.
 */
package unnamed;

public class ElementGroups {
    public static ElementGroups INSTANCE;
    public boolean enabled = false;
    public boolean visible = false;
    public DishCategory[] headerItems = null;
    public DishCategory[] footerItems = null;

    public static ElementGroups getInstance() {
        // Created on the first call; later calls return the same object.
        if (INSTANCE == null) {
            INSTANCE = new ElementGroups();
        }

        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DishCategory[] getHeaderItems() {
        return headerItems;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHeaderItems(DishCategory[] headerItems) {
        this.headerItems = headerItems;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public DishCategory[] getFooterItems() {
        return footerItems;
    }

    public void setFooterItems(DishCategory[] footerItems) {
        this.footerItems = footerItems;
    }

    public DishCategory[] getItems(int eType) {
        DishCategory[] items = null;
        // Type 2 selects the header items and type 3 the footer items. Any other type yields null,
        // so findElement returns null for it.
        if (eType == 2) {
            items = headerItems;
        } else if (eType == 3) {
            items = footerItems;
        }

        return items;
    }

    public DishInfo findElement(final String label, int eType) {
        final DishCategory[] items = getItems(eType);
        if (items != null) {
            // Scans categories in order and each category's dishes in order, returning the first
            // dish whose name equals label exactly. With duplicate names the earliest wins, and a
            // null label matches nothing.
            for (int i = 0; i < items.length; ++i) {
                DishInfo[] eles = items[i].getDishList();
                for (int j = 0; j < eles.length; ++j) {
                    if (eles[j].getDishName().equals(label)) {
                        return eles[j];
                    }
                }
            }
        }

        return null;
    }
}
