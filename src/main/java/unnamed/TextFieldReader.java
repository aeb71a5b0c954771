/*
 * Builds an InputField view from parsed UI attributes. applyStyles must run first: it creates the
 * single-line or multi-line field and initializes the common-attribute helper. handleCustomAttr
 * then applies each attribute ordinal to that field and passes unhandled ones to CommonAttributes.
 * createViewObject applies any font the common attributes produced and returns the field.
 */
package unnamed;

public class TextFieldReader extends BaseReader {

    /**
     * Set once at construction; it decides which kind of field applyStyles creates.
     */
    public final boolean multiLine;
    public InputField inputField;
    public final CommonAttributes commonReader = new CommonAttributes();

    public TextFieldReader(boolean multiLine) {
        this.multiLine = multiLine;
    }

    @Override
    public void applyStyles(ViewFactory item, ReaderNode root) {
        this.inputField = this.multiLine ? item.createMultiLineField("", "") : item.createTextField();
        this.commonReader.init(item);
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 factory, short attrOrdinal, String value, UiReaderArg arg) {
        switch (attrOrdinal) {
            // Returning true marks the attribute as consumed. Only the default branch can return
            // false, through the CommonAttributes result.
            case (short) 28:
                this.inputField.setText(value);
                return true;
            case (short) 29:
                // The value string is converted by factory.openDatabase before it is set. Text,
                // hint and background colours all use this conversion.
                this.inputField.setTextColor(factory.openDatabase(value));
                return true;
            case (short) 30:
                this.inputField.setHintColor(factory.openDatabase(value));
                return true;
            case (short) 31:
                this.inputField.setBackgroundColor(factory.openDatabase(value));
                return true;
            case (short) 33:
                this.inputField.setAlignment(TextReader.parseGravity(value));
                return true;
            case (short) 34:
                this.inputField.setHint(value);
                return true;
            case (short) 37:
                // Only the exact lowercase string "true" enables password mode. Any other value,
                // including "TRUE", turns it off.
                this.inputField.setPasswordMode("true".equals(value));
                return true;
            case (short) 38:
                applyInputType(value);
                return true;
            case (short) 63:
                // The limit is the leading integer that NumericUtils.parseLeadingInt reads from
                // the value.
                this.inputField.setValidator(new MaxLengthValidator(NumericUtils.parseLeadingInt(value)));
                return true;
            case (short) 73:
                // Editability is only ever switched off here. Any value other than exactly "true"
                // disables editing, and "true" leaves the field as it was.
                if (!"true".equals(value)) {
                    this.inputField.setEditable(false);
                }
                return true;
            case (short) 94:
                // Registers a DefaultHolder wrapping this field under the attribute value as its
                // name.
                arg.registerHolder(value, new DefaultHolder(this.inputField));
                return true;
            // Attribute 99 is accepted and ignored, which keeps it from reaching CommonAttributes.
            case (short) 99:
                return true;
            default:
                return this.commonReader.applyAttribute(attrOrdinal, value);
        }
    }

    @Override
    public View2 createViewObject(UiReaderArg arg) {
        TextStyle f = this.commonReader.createFont();
        if (f != null) {
            this.inputField.setTextStyle(f);
        }
        return this.inputField;
    }

    public final void applyInputType(String value) {
        if ("number".equals(value)) {
            this.inputField.setInputType(2);
        } else if ("text".equals(value)) {
            // 文本为默认输入类型
        } else if ("ip".equals(value)) {
            // Restricts the accepted characters to the ten digits and the dot.
            this.inputField.setInputChars(2, new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'});
        } else if ("double".equals(value)) {
            this.inputField.setInputType(8194);
        } else {
            // An unrecognised value only logs a warning and leaves the field's input settings
            // unchanged.
            AppLog.warnFormat("TextFieldUiReader", "unknow inputType %s", value);
        }
    }
}
