/*
 * A named group that collects NamedValue entries in the order addItem appends them. getItems
 * returns the live list, so changes made through it show up in the group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup3 {

    public final List<NamedValue> createOrderItems;
    public final String name;

    public ItemGroup3(String str) {
        this.name = str;
        createOrderItems = new ArrayList<>();
    }

    public String getName() {
        return this.name;
    }

    public void addItem(String name, int value) {
        createOrderItems.add(new NamedValue(name, value));
    }

    public List<NamedValue> getItems() {
        return createOrderItems;
    }
}
