package unnamed;

/**
 * A text item whose selected state can be set.
 */
public interface Selectable extends TextItem {
	void setSelected2(boolean selected);
}
