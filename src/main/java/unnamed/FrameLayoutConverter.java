/*
 * A ViewBinder for LayoutHolder items that sets each bound item's view class to "FrameLayout",
 * whatever the holder and flags.
 */
package unnamed;

public class FrameLayoutConverter extends ViewBinder<LayoutHolder> {
    @Override
    public void bindItem(LayoutHolder holder, PropertySetter setter, BitFlags2 flags) {
        setter.setViewClass("FrameLayout");
    }
}
