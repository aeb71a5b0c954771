/*
 * Creates TableJoinLabelView instances for a region given by position and size; each one gets the
 * same view factory and one shared Color instance.
 */
package unnamed;

public class PageViewFactory extends BaseButtonView<TableJoinLabelView> {
  public final Color background;
  public final ViewFactory context;

  public PageViewFactory(ViewFactory context, int x, int y, int width, int height) {
    super(x, y, width, height);
    this.background = new Color(0xff444444);
    this.context = context;
  }

  @Override
  public TableJoinLabelView newView() {
    return new TableJoinLabelView(this.context, this.background);
  }
}
