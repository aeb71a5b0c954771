/*
 * Writes a layout name for a ModeView. Mode 1 maps to the vertical name, and every other mode maps
 * to the plain one.
 */
package unnamed;

public class LayoutNameWriter extends ViewBinder<ModeView> {

    @Override
    public void bindItem(ModeView object, PropertySetter writer, BitFlags2 changeMask) {
        writer.setValue(object.getMode() == 1 ? "VerticalLineLayout" : "LineLayout");
    }

}
