package unnamed;

/**
 * Holds an input (owner, and editor when it is an InputField) and a label (panel) in one
 * container. The input is inserted first, so the label follows it.
 */
public class WrapperView implements HasView {
    public final PanelBuilder container;
    public String text;
    public ControllerView panel;
    public TextItem owner;
    public InputField editor;
    public ButtonHandler listener;

    public WrapperView(PanelBuilder container) {
        this.container = container;
    }

    public ControllerView getPanel() {
        return panel;
    }

    public void setBorderColor(Color borderColor, int dimen) {
        container.setTheme(new BorderPainter(borderColor, dimen));
    }

    public PanelBuilder getContainer() {
        return container;
    }

    /**
     * With no editor nothing is changed and false is returned. Otherwise 0 and the current text
     * length go to setPadding.
     */
    public boolean selectAllText() {
        if (editor != null) {
            editor.setPadding(0, editor.getText().length());
            return editor.hasText();
        }
        return false;
    }

    public void setTextColor(Color color) {
        panel.setColor(color);
    }

    public void setEditorFocusable(boolean focusable) {
        if (editor != null) {
            editor.setFocusable(focusable);
        }
    }

    @Override
    public View2 getIView() {
        // Packs the container on every call before returning it, the same as getView.
        container.pack();
        return container;
    }

    public View2 getView() {
        container.pack();
        return container;
    }

    /** Puts the text in the input (the owner). */
    public void setText(String text) {
        owner.setText(text);
    }

    /** Shows the message in the red label beside the input; "" clears it. */
    public void setError(String text) {
        // Only refreshes when the text really changes; the comparison also covers null. Needs
        // panel set: the single-argument constructor leaves it null until setPanel.
        if (!TextUtils2.equalsNullSafe(text, this.text)) {
            this.text = text;
            panel.setText(text);
            container.refresh();
        }
    }

    public void setOwnerHint(String text) {
        // owner must be set. The single-argument constructor leaves it null.
        owner.setHint(text);
    }

    public WrapperView(ViewFactory factory, TextStyle textStyle, int textMarginDimen, TextItem input) {
        // Delegates with a layout margin of 0.
        this(factory, textStyle, textMarginDimen, 0, input);
    }

    public void setEditor(InputField editor) {
        // The listener is detached from the old editor before the swap and attached again
        // afterwards. owner always follows the new editor. Setting the same editor again does
        // nothing.
        if (this.editor != editor) {
            if (listener != null) {
                listener.detach();
            }
            this.editor = editor;
            owner = editor;
            if (listener != null) {
                listener.attach();
            }
        }
    }

    public void setSelected(boolean selected) {
        if (editor != null) {
            editor.setSelected2(selected);
        }
    }

    public WrapperView(ViewFactory factory, TextStyle textStyle, int textMarginDimen, TextItem input, Color color) {
        this(factory, textStyle, textMarginDimen, 0, input, color);
    }

    public void setEditorHint(String hint) {
        if (editor != null) {
            editor.setHint3(hint);
        }
    }

    public WrapperView(ViewFactory factory, TextStyle textStyle, int textMarginDimen, int layoutMarginDimen, TextItem input) {
        this.container = factory.newLineLayout();
        this.text = "";
        this.owner = input;
        this.panel = factory.createLabel("", textStyle);
        // Only an InputField becomes editor. For any other input the editor-dependent methods do
        // nothing.
        if (input != null && input instanceof InputField) {
            this.editor = (InputField) input;
        }

        // This constructor uses a light gray border of dimen(2); the border-color constructor uses
        // the given color with dimen(1).
        this.container.setStyle(Color.LIGHT_GRAY, factory.dimen(2));
        this.panel.setColor(Color.RED);
        LayoutParams params = new LayoutParams(0, -2);
        params.setWeight(1);
        // Only the left margin goes through factory.dimen; top and bottom use layoutMarginDimen as
        // given.
        params.setMargins(factory.dimen(textMarginDimen), layoutMarginDimen, 0, layoutMarginDimen);
        params.setGravity(16);
        container.insertChild(input, params);
        LayoutParams panelParams = new LayoutParams(16);
        panelParams.setMargins(0, 0, factory.dimen(10), 0);
        container.insertChild(panel, panelParams);
    }

    public static InputField create(ViewFactory factory, TextStyle textStyle) {
        return create(factory, textStyle, false);
    }

    /**
     * Gravity is applied after the field is created with default settings.
     */
    public static InputField create(ViewFactory factory, TextStyle textStyle, int gravity) {
        InputField field = create(factory, textStyle, false);
        field.setGravity3(gravity);
        return field;
    }

    public static InputField create(ViewFactory factory, TextStyle textStyle, boolean multiline) {
        return create(factory, textStyle, "", multiline);
    }

    public static InputField create(ViewFactory factory, TextStyle textStyle, String hint) {
        return create(factory, textStyle, hint, false);
    }

    public static InputField create(ViewFactory factory, TextStyle textStyle, String hint, int gravity) {
        InputField field = create(factory, textStyle, hint, false);
        field.setGravity3(gravity);
        return field;
    }

    public WrapperView(ViewFactory factory, TextStyle textStyle, int layoutMarginLeftDimen, int layoutMarginDimen, TextItem input, Color borderColor) {
        this.container = factory.newLineLayout();
        this.text = "";
        this.owner = input;
        if (input != null && input instanceof InputField) {
            this.editor = (InputField) input;
        }
        this.panel = factory.createLabel("", textStyle);
        this.container.setStyle(borderColor, factory.dimen(1));
        this.panel.setColor(Color.RED);
        LayoutParams params = new LayoutParams(0, -2);
        params.setWeight(1);
        params.setMargins(factory.dimen(layoutMarginLeftDimen), layoutMarginDimen, 0, layoutMarginDimen);
        params.setGravity(16);
        container.insertChild(input, params);
        LayoutParams panelParams = new LayoutParams(16);
        panelParams.setMargins(0, 0, factory.dimen(10), 0);
        container.insertChild(panel, panelParams);
    }

    public static InputField create(ViewFactory factory, TextStyle textStyle, String hint, boolean multiline) {
        InputField editor;
        if (multiline) {
            editor = factory.createMultiLineField("", hint);
        } else {
            editor = factory.createInputField("", hint);
        }
        editor.setSingleLine(true);
        editor.setTextStyle(textStyle);
        return editor;
    }

    public InputField getEditor() {
        return editor;
    }

    public void setStyle(ChangeChecker2 style) {
        if (editor != null) {
            editor.setStyle(style);
        }
    }

    public String getOwnerText() {
        return owner.getText();
    }

    public boolean hasOwnerText() {
        return owner.hasText();
    }

    public int getTextLength() {
        // Returns the leading integer parsed from the owner's text, not the length of the text.
        return NumericUtils.parseLeadingInt(getOwnerText());
    }

    public void setPanel(ControllerView panel) {
        this.panel = panel;
    }

    public void setListener(ButtonHandler listener) {
        this.listener = listener;
    }

    public void clearText() {
        if (editor != null) {
            editor.setPadding(0, editor.getText().length());
        }
    }

    public TextItem getOwner() {
        return owner;
    }

    public String getText() {
        return getOwnerText();
    }

    public void setEditable(boolean editable) {
        if (editor != null) {
            editor.setEditable(editable);
        }
    }

    public void selectAll() {
        selectAllText();
    }

    public void setValidator(ChangeChecker2 validator) {
        if (editor != null) {
            editor.setStyle(validator);
        }
    }

    public void setNumberFilter(ChangeChecker2 filter) {
        setValidator(filter);
    }

    public void setTextFilter(ChangeChecker2 filter) {
        setValidator(filter);
    }

    /** A single-line input field in this style (create). */
    /** An editor that hides what is typed when secure (setPasswordMode), as password fields take it. */
    public static InputField createSecureEditor(ViewFactory factory, TextStyle textStyle, boolean secure) {
        InputField field = createEditor(factory, textStyle);
        field.setPasswordMode(secure);
        return field;
    }

    public static InputField createEditor(ViewFactory factory, TextStyle textStyle) {
        return create(factory, textStyle);
    }

    /** A single-line input field in this style (create). */
    public static InputField createDefault(ViewFactory factory, TextStyle textStyle) {
        return create(factory, textStyle);
    }

    /** A single-line input field in this style (create). */
    public static InputField createEditorView(ViewFactory factory, TextStyle textStyle) {
        return create(factory, textStyle);
    }

    /** A single-line input field in this style, with this hint and gravity (create). */
    public static InputField createEditorView(ViewFactory factory, TextStyle textStyle, String hint, int gravity) {
        return create(factory, textStyle, hint, gravity);
    }

    /** A single-line input field in this style (create). */
    public static InputField buildEditor(ViewFactory factory, TextStyle textStyle) {
        return create(factory, textStyle);
    }

    /** A single-line input field in this style with this gravity (create). */
    public static InputField createEditor(ViewFactory factory, TextStyle textStyle, int gravity) {
        return create(factory, textStyle, gravity);
    }

    /** A single-line input field in this style with this hint (create). */
    public static InputField createEditText(ViewFactory factory, TextStyle textStyle, String hint) {
        return create(factory, textStyle, hint);
    }

    /** A single-line input field in this style (create). */
    public static InputField createInputField(ViewFactory factory, TextStyle textStyle) {
        return create(factory, textStyle);
    }

    /** A single-line input field in this style with this hint (create). */
    public static InputField createHint(ViewFactory factory, TextStyle textStyle, String hint) {
        return create(factory, textStyle, hint);
    }

    /** Shows the message in the red label beside the input (setError). */
    public void showError(String message) {
        setError(message);
    }

    /** Shows the message in the red label beside the input; "" clears it (setError). */
    public void setErrorText(String message) {
        setError(message);
    }

    /** The unit shown in the label beside the input (setError). */
    public void setUnit(String unit) {
        setError(unit);
    }

    /** The input's hint (setOwnerHint). */
    public void setHint(String hint) {
        setOwnerHint(hint);
    }

    /** Whether the input can be edited (setEditable). */
    public void setEnabled(boolean enabled) {
        setEditable(enabled);
    }

    /** The checker each edit of the input must pass (setValidator). */
    public void setFilter(ChangeChecker2 filter) {
        setValidator(filter);
    }

    /** The checker each edit of the input must pass (setValidator). */
    public void addValidator(ChangeChecker2 validator) {
        setValidator(validator);
    }

    /** The checker each edit of the input must pass (setValidator). */
    public void setChangeChecker(ChangeChecker2 checker) {
        setValidator(checker);
    }

    /** The checker each edit of the input must pass, such as a MaxLengthValidator (setValidator). */
    public void setCornerRadius(ChangeChecker2 validator) {
        setValidator(validator);
    }

    /** The checker each edit of the input must pass, given as a listener (setValidator). */
    public void setListener(ChangeChecker2 checker) {
        setValidator(checker);
    }

    /** The input field (getEditor). */
    public InputField getEditText() {
        return getEditor();
    }

    /** The input field, which takes the focus (getEditor). */
    public InputField getFocusView() {
        return getEditor();
    }

    /** The panel that holds the input and its label, where a unit label can be added (getContainer). */
    public PanelBuilder getRightPanel() {
        return getContainer();
    }


    /** Hides the typed characters of the input. */
    public void setPasswordMode() {
        if (editor != null) {
            editor.setPasswordMode(true);
        }
    }

    /** The input field (getEditor). */
    public InputField getInputView() {
        return getEditor();
    }
}
