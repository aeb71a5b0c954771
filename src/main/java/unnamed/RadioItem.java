package unnamed;

/**
 * A button of a SelectButtonGroup: the group selects one at a time and reports the id of the
 * selected one.
 */
public interface RadioItem {
    View2 getButtonView();

    int getId();

    boolean isSelected();

    void setSelected(boolean selected);

    void setGroup(SelectButtonGroup group);
}
