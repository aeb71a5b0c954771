package unnamed;

/**
 * Editable text field. Padding takes only left and top values, and max length and gravity are read
 * back through getters.
 */
public interface InputField extends Selectable {

  boolean isEnable();

  void setEditable(boolean editable);

  ChangeChecker2 getStyle();

  void setStyle(ChangeChecker2 checker);
  /** The text style given as setStyle: the field's font (TextItem.setFont). */
  default void setStyle(TextStyle style) {
    setFont(style);
  }
  /** The text style given as setTextStyle: the field's font (TextItem.setFont). */
  default void setTextStyle(TextStyle style) {
    setFont(style);
  }

  void setListener(ViewCallback l);

  void removeListener(ViewCallback l);

  String getText11();

  void setTextColor(Color color);

  void setHint3(String hintText);

  void setFocusable(boolean editState);

  int getMaxLength();

  void setMaxLength(int textLength);

  void setGravity3(int gravity);

  void setSingleLine(boolean flag);

  void setPadding(int leftPadding, int topPadding);

  void setChars(int cursorPostion, char[] chars);

  int getGravity();

  void setFocusListener(ObserverRegistry focusListener);
  void detachListener(ViewCallback listener);
  void setHint2(String hint);
  void setEnabled2(boolean enabled);
  void setCursorPosition(int index);
  void clearBackground(boolean b);
  int getSelectionStart();
  int getSelectionEnd();
  void onStateChanged(boolean selected);
  void onTextColorChanged(Color color);
  void setInputType(int inputType);
  String getHint();
  void setTextChangeListener(ViewCallback listener);
  void setSelectionRange(int start, int stop);
  void setInputFilter(ChangeChecker2 filter);
  ChangeChecker2 getInputFilter();
  void setKeyChars(int inputType, char[] chars);

  /** The checker each edit must pass, such as a MaxLengthValidator (setStyle(ChangeChecker2)). */
  default void setValidator(ChangeChecker2 validator) {
    setStyle(validator);
  }

  /** The length limit given as its checker, a MaxLengthValidator (setValidator). */
  default void setMaxLength(ChangeChecker2 validator) {
    setStyle(validator);
  }

  /** The colour of the hint text. */
  default void setHintColor(Color color) {
    android.view.View view = getRootView();
    if (color != null && view instanceof android.widget.TextView) {
      ((android.widget.TextView) view).setHintTextColor(color.getColorValue());
    }
  }

  /** The alignment code, as setGravity takes it (0 centre). */
  default void setAlignment(int align) {
    setGravity(align);
  }

  /**
   * The pointer shape over the field, as the older IView.setCursor took it (0 the default, 12 the
   * hand), like ControllerView.setPadding(int). A touch screen shows no cursor.
   */
  default void setPadding(int cursor) {
  }

  /** Hides the typed characters (a text password input type), or shows them. */
  default void setPasswordMode(boolean password) {
    setInputType(password ? android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        : android.text.InputType.TYPE_CLASS_TEXT);
  }

  /** The characters the field accepts, with the input type (setKeyChars). */
  default void setInputChars(int inputType, char[] chars) {
    setKeyChars(inputType, chars);
  }

  /** Selects the whole text. */
  default void selectAll() {
    String text = getText();
    setSelectionRange(0, text == null ? 0 : text.length());
  }

  /** The registry the field joins when it loses focus and leaves when it gains it (setFocusListener). */
  default void addObserver(ObserverRegistry registry) {
    setFocusListener(registry);
  }

  /** The registry the field joins when it loses focus and leaves when it gains it (setFocusListener). */
  default void addFocusListener(ObserverRegistry registry) {
    setFocusListener(registry);
  }

  /** Whether the field takes input (setEnabled2). */
  default void setEnabled(boolean enabled) {
    setEnabled2(enabled);
  }

  /** Whether the field takes input (setEnabled2). */
  default void setEnable(boolean enabled) {
    setEnabled2(enabled);
  }

  /** The checker each edit must pass, such as a MaxLengthValidator (setStyle(ChangeChecker2)). */
  default void setInputLimit(ChangeChecker2 validator) {
    setStyle(validator);
  }

  /** Hides the typed characters (setPasswordMode). */
  default void setPasswordInput() {
    setPasswordMode(true);
  }
}
