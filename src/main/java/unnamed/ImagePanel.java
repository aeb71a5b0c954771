/*
 * Builds a single-line input with a MaxLengthValidator(64), wraps it, and fills the inherited root
 * panel with the wrapper; bound data that implements OrderListener3 gets the wrapper in place of
 * the default binding.
 */
package unnamed;

public class ImagePanel extends PaintSelectView {

    public final WrapperView panel;

    public ImagePanel(ViewFactory factory, TextStyle style, String placeText) {
        super(factory);
        InputField retInputField = factory.createInputField("", placeText);
        retInputField.setSingleLine(true);
        retInputField.setFont(style);
        panel = new WrapperView(factory, style, 8, retInputField);
        panel.setValidator(new MaxLengthValidator(64));

        // 直接添加到根 panel（来自 PaintSelectView）
        super.panel.addChild(panel.getView(), new LayoutParams(-1, -1));
    }

    @Override
    public void bindViewData(ViewData data) {
        // viewData is set before the branch, so it holds the data even when the superclass binding
        // is skipped.
        viewData = data;
        if (data instanceof OrderListener3) {
            OrderListener3 orderListener3 = (OrderListener3) data;
            orderListener3.handleEvent(panel);
        } else {
            super.bindViewData(data);
        }
    }
}
