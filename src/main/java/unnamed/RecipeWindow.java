/*
 * A FakeSession titled with a fixed prefix plus the recipe name, reporting status 65536.
 */
package unnamed;

public class RecipeWindow extends FakeSession {
    public RecipeWindow(User user, String recipeName) {
        super(user, "电子菜谱-" + recipeName);
    }

    @Override
    public int getStatusCode() {
        return 65536;
    }
}
