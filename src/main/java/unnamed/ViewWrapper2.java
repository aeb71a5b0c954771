package unnamed;

/**
 * Classname: ViewWrapper2
 * Description: 带输入框的视图
 */
public class ViewWrapper2 extends BaseItem implements ConfigProvider {

    /**
     * 输入控件
     */
    public final WrapperView view;
    public final PanelBuilder rootView;

    /**
     * Builds a single-line input capped at 64 characters, wraps it, and fills the panel with it.
     */
    public ViewWrapper2(ViewFactory factory, TextStyle params,
                        String label, String message, EventHandler2 listener) {
        final InputField inputField = factory.createInputField(label, message);
        inputField.setSingleLine(true);
        inputField.setTextStyle(params);

        view = new WrapperView(factory, params, 8, inputField);
        view.setValidator(new MaxLengthValidator(64));

        rootView = factory.createPanel();
        rootView.addChild(view.getIView(), new LayoutParams(-1, -1));

        view.getEditor().setListener(listener);

        // The listener is set on the field before it is bound to the wrapper view.
        listener.handle(view);
    }

    @Override
    public PanelBuilder getView() {
        return rootView;
    }

    @Override
    public void setContent(String content) {
        view.setText(content);
    }

    @Override
    public String getContent() {
        return view.getText();
    }

    @Override
    public boolean isSelected() {
        // Selected means the field holds text, as judged by TextUtils2.isNotEmpty.
        return TextUtils2.isNotEmpty(view.getText());
    }

    @Override
    public InputField getInputField() {
        return view.getEditor();
    }

    @Override
    public void onClicked(DataView<ViewData> onClick) {

    }

}
