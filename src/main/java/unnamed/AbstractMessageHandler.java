/*
 * Handles a TextItem by always copying its text to the writer first, then passing all three
 * arguments to the subclass's doHandle.
 */
package unnamed;

public abstract class AbstractMessageHandler<T extends TextItem> implements NodeAttributeApplier<T> {

    @Override
    public final void handle(T source, PropertySetter writer, BitFlags2 merger) {
        writer.setText(source.getText());
        doHandle(source,writer,merger);
    }

    public abstract void doHandle(T source, PropertySetter writer, BitFlags2 merger);
}
