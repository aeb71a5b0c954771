/*
 * Shows a price label alongside the base item view's content. The label is built in the
 * constructor and filled from NewPracticeData when data is bound.
 */
package unnamed;

public class DutyItemView extends BaseItemView {

  public final ControllerView valueLabel;
  
  public DutyItemView(ViewFactory factory, TextStyle textStyle, Color lineColor, Color highlightColor, int height) {
    super(factory, textStyle, lineColor, highlightColor, height);
    valueLabel = factory.createLabel("", textStyle);
    LayoutParams params = new LayoutParams(85);
    params.setMarginsFrom(factory, 0, 0, 5, 3);
    layout.insertChild(valueLabel, params);
  }

  @Override
  public void bindViewData(ViewData v) {
    NewPracticeData data = (NewPracticeData) v;
    valueLabel.setText(data.getPriceText());
    // The label is set before the base binding runs. v must be a NewPracticeData, or the cast
    // throws.
    super.bindViewData(v);
  }
}
