package unnamed;

/**
 * Maps a CashierScreen onto a CheckBox node whose checked state follows isChecked().
 */
public class CheckBoxXmlWriter implements NodeAttributeApplier<CashierScreen> {
    @Override
    public void apply(CashierScreen ref, PropertySetter node, BitFlags2 context) {
        node.setType("CheckBox");
        node.setText(ref.getText());
        node.setProperty("checked", ref.isChecked());
    }
}
