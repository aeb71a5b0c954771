package unnamed;

public interface ControllerView extends TextItem {
    public void setListener(ChangeChecker2 btnBillClickListener2);

    /** The click listener given as setListener: the view's setClickListener(ClickListener3). */
    default void setListener(ClickListener3 clickListener) {
        setClickListener(clickListener);
    }

    void setIcon(IconLabel view);

    void setTitle(String title);

    void setVisible(boolean b);

    IconLabel getIcon();

    /** Padding inside the view, given as top, left, bottom, right (ViewWrap holds it). */
    void setPadding(int top, int left, int bottom, int right);

    void setWrapWidth(int progress);

    /** A label's colour given as setColor is its text colour (View2.setTextColor). */
    default void setColor(Color color) {
        setTextColor(color);
    }

    /** The background colour as ARGB, as PanelBuilder.setSpacing takes it (0: none). */
    default void setSpacing(int argb) {
        setBackgroundColor(argb);
    }

    /** The background colour; a label without its own form takes it as setBackgroundColor. */
    default void setBackground(Color color) {
        setBackgroundColor(color);
    }

    /**
     * The pointer shape over the view, given as setTextSize (12: the hand, as the older
     * IView.setCursor). A touch screen shows no cursor.
     */
    default void setTextSize(int cursor) {
    }

    /** The pointer cursor as the older IView.setCursor took it: the same as setTextSize. */
    default void setPadding(int cursor) {
        setTextSize(cursor);
    }

    /** The text's decoration: 1 underlines it (a link), 0 takes the underline off. */
    default void setTextDecoration(int decoration) {
        android.view.View view = getRootView();
        if (view instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) view;
            int flags = text.getPaintFlags();
            text.setPaintFlags(decoration == 1 ? flags | android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    : flags & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /** The text size in points: the view's font at that size (plain sans-serif when it has none). */
    default void setFontSize(int size) {
        TextStyle font = getFont();
        setFont(font == null ? new TextStyle(null, 0, size) : font.withSize(size));
    }

    /** The horizontal alignment code, as setGravity takes it (0 centre, 4 right, else left). */
    default void setAlignment(int align) {
        setGravity(align);
    }

    /** The horizontal alignment code (setAlignment). */
    default void setStyle(int align) {
        setGravity(align);
    }

    /** The text font (setFont). */
    default void setTextStyle(TextStyle style) {
        setFont(style);
    }

    /** The text font (setFont). */
    default void setStyle(TextStyle style) {
        setFont(style);
    }

    /** The label's text, as the older label's getTitle gave it. */
    default String getTitle() {
        return getText();
    }

    /** The length of the label's text; 0 without text. */
    default int getTextLength() {
        String text = getText();
        return text == null ? 0 : text.length();
    }

    /** The label's natural size (getPreferredSize). */
    default Dimension getSize() {
        return getPreferredSize();
    }

    /** The label's natural size (getPreferredSize), as measureText's callers read it. */
    default Dimension getMetrics() {
        return getPreferredSize();
    }

    /** The label's natural size (getPreferredSize), as measureText's callers read it. */
    default Dimension getBounds() {
        return getPreferredSize();
    }

    /** The label's natural size (getPreferredSize). */
    default Dimension getLayout() {
        return getPreferredSize();
    }

    /** Shows exactly this many lines of text. */
    default void setLines(int lines) {
        android.view.View view = getRootView();
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setLines(lines);
        }
    }

    /** A width of 0 draws no border: the border that setBorderColor drew is dropped. */
    default void setBorderWidth(int width) {
        android.view.View view = getRootView();
        if (width <= 0 && view.getBackground() instanceof android.graphics.drawable.GradientDrawable) {
            view.setBackground(null);
        }
    }

    /** Empties the text. */
    /** The key's shown state: 0 normal, any other value selected (the Android view's selected state). */
    default void setState(int state) {
        getRootView().setSelected(state != 0);
    }

    default void clear() {
        setText("");
    }

    /** The least width the label takes, in pixels (as LayoutHolder.setMinWidth). */
    default void setMinWidth(int width) {
        getRootView().setMinimumWidth(width);
    }

    /** The drop-down picker a click on the label opens (setClickListener). */
    default void setPopup(ComboBox2<?, ?> comboBox) {
        setClickListener(comboBox);
    }
}
