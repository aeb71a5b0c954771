/*
 * A BooleanDataBase that ignores every setValue call and returns null from get.
 */
package unnamed;

public class PlaceholderList extends BooleanDataBase {

    @Override // unnamed.BooleanDataBase
    public void setValue(int i, Object obj) {
    }

    @Override // unnamed.BooleanDataBase
    public Object get(int i) {
        return null;
    }
}
