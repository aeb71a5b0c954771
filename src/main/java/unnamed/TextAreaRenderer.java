/*
 * Renders any ControllerView by setting the setter's type name to TextArea; flags are ignored.
 */
package unnamed;

public class TextAreaRenderer extends AbstractMessageHandler<ControllerView> {

    @Override
    public void render(ControllerView control, PropertySetter setter, BitFlags2 flags){
        setter.setTypeName("TextArea");
    }

}
