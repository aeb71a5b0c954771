/*
 * Pairs a dish name with an index into five fixed state labels and describes them as "name,label".
 */
package unnamed;

public class DishRushState implements Describable {
    public String dishName;
    public int state;
    public final String[] stateNames = {"即起", "等叫", "起菜", "催菜", "单尾"};

    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        // The field itself is overwritten with the normalized name.
        dishName = ComboDetailParser.normalize(dishName);
        sb.append(dishName);
        sb.append(",");
        // An out-of-range index is reset to 0 in the field, so this call and every later one use
        // the first label.
        if (state < 0 || state >= stateNames.length) {
            state = 0;
        }
        sb.append(stateNames[state]);
        return sb.toString();
    }
}
