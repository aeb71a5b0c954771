/*
 * Binds each item by setting the type to "ScrollLayout"; the session and flags are not read.
 */
package unnamed;

public class ScrollLayoutWriter extends ViewBinder<DataSession> {
    @Override
    public void bindItem(DataSession session, PropertySetter propertySetter, BitFlags2 flags) {
        propertySetter.setType("ScrollLayout");
    }
}
