package unnamed;

public class TextPanelRenderer extends AbstractMessageHandler<PrintDialogView> {

    @Override
    public void doHandle(PrintDialogView target, PropertySetter retValue, BitFlags2 bitFlags) {
        retValue.setName("TextPanel");
    }
}
