/*
 * Writes an InputField as a TextField tag, storing its getText11 value as the hint property along
 * with its enabled flag.
 */
package unnamed;

public class TextFieldSerializer extends AbstractMessageHandler<InputField> {

    @Override
    public void doHandle(InputField view, PropertySetter serializer, BitFlags2 context) {
        serializer.beginTag("TextField");

        serializer.setProperty("hint", view.getText11());
        serializer.setEnabled(view.isEnable());
    }
}
