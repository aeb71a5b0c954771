/*
 * Renderer that carries a fixed title string and reports 5 from getCount5.
 */
package unnamed;

public class LabelItem extends DefaultRenderer {
    public final String title;

    public LabelItem(StyleSource bounds, String title) {
        super(bounds);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getCount5() {
        return 5;
    }

}
