/*
 * Sets the property "ScrollPane" on the setter; layout and bits are not read.
 */
package unnamed;

public class ScrollPaneRenderer implements NodeAttributeApplier<LayoutContainer> {
    @Override
    public void apply(LayoutContainer layout, PropertySetter props, BitFlags2 bits) {
        props.setProperty("ScrollPane");
    }
}
