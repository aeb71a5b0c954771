/*
 * Tags each line layout passed to appendLabel with "LineView", ignoring param attributes.
 */
package unnamed;

public class LineViewHandler extends ViewBinder<AdapterView2<?, ?>>{

    @Override
    public void appendLabel(AdapterView2<?, ?> layout, PropertySetter param, BitFlags2 attrs) {
        param.setTag("LineView");
    }
}
