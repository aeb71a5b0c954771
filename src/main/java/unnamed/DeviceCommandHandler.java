/*
 * Builds a text pane from layout attributes: applyStyles creates the pane and initializes the
 * attribute helper, handleCustomAttr applies each attribute to that pane, and createViewObject
 * sets the helper's font and returns the pane, so applyStyles has to run first or device is still
 * null.
 */
package unnamed;

public class DeviceCommandHandler extends BaseReader {
    public final CommonAttributes commands = new CommonAttributes();
    public ControllerView device;

    @Override
    public void applyStyles(ViewFactory controller, ReaderNode node) {
        this.device = controller.createTextPane();
        commands.init(controller);
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 ui, short id, String value, UiReaderArg arg) {
        // Ids handled here return true; any other id is passed to the helper and its result is
        // returned, and id 99 is accepted without any effect.
        switch (id) {
        case 94:
            arg.putViewHandler(value, new DefaultHolder(device));
            break;
        case 28:
            device.setText(value);
            break;
        case 29:
            device.setTextColor(ui.openDatabase(value));
            break;
        case 31:
            device.setBackgroundColor(ui.openDatabase(value));
            break;
        case 33:
            device.setAlignment(TextReader.parseGravity(value));
            break;
        case 99:
            // 该属性不做处理
            break;
        default:
            return commands.applyAttribute(id, value);
        }
        return true;
    }

    @Override
    public View2 createViewObject(UiReaderArg arg) {
        TextStyle style = commands.createFont();
        // A null font leaves the pane's current text style as it is.
        if (style != null) {// 组合控件的内容字体
            this.device.setTextStyle(style);
        }
        return this.device;
    }
}
