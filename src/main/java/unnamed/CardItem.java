/*
 * A row widget that pairs a text label with a control view passed in by the caller, and shows a
 * timestamp as date and time when expanded or as time only otherwise. Each constructor builds the
 * row panel, adds the label and then the control with its margins, registers this object as click
 * listener on both label and panel, and renders the label once. setTimestamp and setExpanded
 * re-render only when the value really changes. enabled, mode, formatter and year are plain state
 * that only the getters and setters here read or change.
 */
package unnamed;

public abstract class CardItem implements ClickListener3 {
	public final ControllerView label;
	public final ModeView container;
	public final ActivityHost context;
	public final String title;
	/**
	 * Read by updateLabel; changing it through setTimestamp keeps the label text in step, while a
	 * direct field write does not.
	 */
	public long timestamp;
	/**
	 * Selects the label format: true gives Clock.formatDateTime, false gives Clock.formatTimeOnly.
	 */
	public boolean expanded = false;
	/**
	 * Only isSpecialMode reads it, comparing with 1; it stays zero unless one of the mode
	 * constructors sets it.
	 */
	public int mode;
	public boolean enabled;
	public StringByIdProvider formatter;
	/**
	 * Starts at 1970 and is only read back through getYear in this class.
	 */
	public int year = 1970;

	/**
	 * Gives the control a margin of 15 on the left and none elsewhere, applied through the
	 * factory.
	 */
	public CardItem(ActivityHost context, TextStyle labelStyle, View2 box, int controlWidth, int controlHeight, long timestamp, String title, boolean enabled) {
		ViewFactory factory = context.getUiContext();
		this.context = context;
		this.timestamp = timestamp;
		this.title = title;
		this.container = factory.createRowPanel();
		this.label = factory.createLabel("", labelStyle);
		this.container.addChild(label, new LayoutParams(16));

		LayoutParams checkboxParams = new LayoutParams(controlWidth, controlHeight);
		checkboxParams.setGravity(16);
		int margin = 15;
		checkboxParams.setMarginsFrom(factory, margin, 0, 0, 0);
		this.container.addChild(box, checkboxParams);

		this.label.setListener(this);
		this.container.setClickListener(this);
		this.container.setSpacing(0);
		// Renders the first text while expanded is still false, so a new item always starts in
		// time-only form.
		updateLabel();
		this.container.setPadding(12);
		this.enabled = enabled;
	}

	/**
	 * Like the eight-argument constructor, but the margins come from padding; a null padding gives
	 * zero on all four sides, not the left margin of 15.
	 */
	public CardItem(ActivityHost context, TextStyle labelStyle, View2 box, int controlWidth, int controlHeight, long timestamp, String title, boolean enabled, Margins padding) {
		ViewFactory factory = context.getUiContext();
		this.context = context;
		this.timestamp = timestamp;
		this.title = title;
		this.container = factory.createRowPanel();
		this.label = factory.createLabel("", labelStyle);
		this.container.addChild(label, new LayoutParams(16));

		LayoutParams checkboxParams;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		if (padding != null) {
			left = padding.getLeft();
			top = padding.getTop();
			right = padding.getRight();
			bottom = padding.getBottom();
		}
		checkboxParams = new LayoutParams(controlWidth, controlHeight);
		checkboxParams.setGravity(16);
		checkboxParams.setMarginsFrom(factory, left, top, right, bottom);
		this.container.addChild(box, checkboxParams);

		this.label.setListener(this);
		this.container.setClickListener(this);
		this.container.setSpacing(0);
		updateLabel();
		this.container.setPadding(12);
		this.enabled = enabled;
	}

	public CardItem(ActivityHost context, TextStyle labelStyle, View2 box, int controlWidth, int controlHeight, long timestamp, String title, boolean enabled, TimeRangePicker rangePicker, int mode) {
		// Delegates first, so mode is still zero while the delegated constructor runs and only
		// takes its value afterwards.
		this(context, labelStyle, box, controlWidth, controlHeight, timestamp, title, enabled);
		this.mode = mode;
	}

	public CardItem(ActivityHost context, TextStyle labelStyle, View2 box, int controlWidth, int controlHeight, long timestamp, String title, boolean enabled, TimeRangePicker rangePicker, int mode, Margins padding) {
		this(context, labelStyle, box, controlWidth, controlHeight, timestamp, title, enabled, padding);
		this.mode = mode;
	}

	public String getTitle() {
		return title;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isSpecialMode() {
		return mode == 1;
	}

	public View2 getView() {
		// Packs the panel on every call before handing it out.
		container.pack();
		return container;
	}

	public void setTimestamp(long newTimestamp) {
		if (timestamp != newTimestamp) {
			timestamp = newTimestamp;
			updateLabel();
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Called from every constructor and from both setters. Example: with expanded true the label
	 * shows formatDateTime(timestamp), with false formatTimeOnly(timestamp).
	 */
	public final void updateLabel() {
		if (expanded) {
			label.setText(Clock.formatDateTime(timestamp));
		} else {
			label.setText(Clock.formatTimeOnly(timestamp));
		}
	}

	public ActivityHost getContext() {
		return context;
	}

	public void setExpanded(boolean isExpanded) {
		if (expanded != isExpanded) {
			expanded = isExpanded;
			updateLabel();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String formatTime(long millis) {
		// Gives null until a formatter is assigned; otherwise the millis value is passed on as the
		// lookup id.
		if (formatter == null) return null;
		return formatter.getStringById(millis);
	}

	public int getYear() {
		return year;
	}
}
