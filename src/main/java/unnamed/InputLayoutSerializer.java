/*
 * Binds a BorderableView by setting its tag to InputLayout.
 */
package unnamed;

public class InputLayoutSerializer extends ViewBinder<BorderableView> {
    @Override
    public void bindItem(BorderableView v, PropertySetter p, BitFlags2 f) {
        p.setTag("InputLayout");
    }
}
