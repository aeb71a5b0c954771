package unnamed;

/**
 * A bordered input for a whole number, such as a gift's count (GiftItem): WrapperView's editor,
 * whose text is the value, editable only while its owner allows it.
 */
public class IntegerInputView extends WrapperView {

    public IntegerInputView(ViewFactory factory, TextStyle textStyle, int textMarginDimen, TextItem input) {
        super(factory, textStyle, textMarginDimen, input);
    }

    /** The number as typed. */
    public String getValue() {
        return getOwnerText();
    }

    public void setOwnerText(String text) {
        getOwner().setText(text);
    }

    /** Whether the number may be typed in (setEditable). */
    public void setHasOwnerText(boolean editable) {
        setEditable(editable);
    }

    /** The editor's own width inside the border. */
    public void setEditorWidth(int width) {
        TextItem owner = getOwner();
        LayoutParams params = owner.getLayoutParams();
        if (params != null) {
            params.width = width;
            owner.setLayoutParams(params);
        }
    }
}
