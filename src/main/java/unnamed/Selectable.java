package unnamed;

/**
 * A text item whose selected state can be set.
 */
public interface Selectable extends TextItem {
	void setSelected2(boolean selected);

	void setLifecycleObserver(ObserverRegistry listener);

	void setSelection(int pos);

	boolean containsChild(View2 child);

	void setForegroundColor(Color color);

	void setDescription(String description);

	String getDescription();

	/** Padding inside the view, given as top, left, bottom, right. */
	void setPadding(int top, int left, int bottom, int right);

	int getState();

	PanelBuilder getPanel();

	void setLevel(int level);

	/** Applies the background colour that setBackgroundColor was given. */
	void applyBackgroundColor(Color color);
}
