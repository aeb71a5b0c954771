package unnamed;

/**
 * Told when the selection of a button group, radio group or selectable item changes. The meaning of
 * the two values is set by the group that calls it, e.g. the id of the group and the index of the
 * selected button, or the index and the new selected state (1 selected, 0 not).
 */
public interface SelectChangeListener {
    void onSelectChange(int first, int second);
}
