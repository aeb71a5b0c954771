/*
 * Wraps one name string at index 0. setValue ignores other indexes, get returns null for them, and
 * setName4 sets the same field directly.
 */
package unnamed;

public class RestaurantArgument extends BooleanDataBase {
    private String name;

    @Override
    public void setValue(int index, Object value) {
        if (index != 0)
            return;
        this.name = (String) value;
    }

    public void setName4(String name) {
        this.name = name;
    }

    @Override
    public Object get(int index) {
        if (index != 0)
            return null;
        return this.name;
    }

    @Override
    public String toString() {
        return "RestaurantArgument{" +
                "name=" + name +
                '}';
    }
}
