package unnamed;

/**
 * Binds every item by setting the view type to "TreeView", ignoring listener and flags.
 */
public class TreeViewRenderer extends ViewBinder<PrinterEventListener> {
  @Override
  public void bindItem(PrinterEventListener listener, PropertySetter propertySetter, BitFlags2 flags) {
    propertySetter.setViewType("TreeView");
  }
}
