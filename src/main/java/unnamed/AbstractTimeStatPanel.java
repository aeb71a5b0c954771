/*
 * Builds a time-filtered statistics page. buildLayout creates the table model, lets the subclass
 * build the header and content inside rootPanel, and then appends a status bar; deliver places
 * rootPanel into a holder. A click with id 1 checks the chosen time range and submits this
 * Runnable to the app's client task queue, and id 2 calls reload. run rebuilds the table body from
 * tableModel through buildContent, with one column per model row. The subclass supplies the model,
 * the header, the column weights and appendValue, which receives each column's summed rate.
 */
package unnamed;

public abstract class  AbstractTimeStatPanel implements ResultListener2,ClickListener3,UpgradeTaskCallback,Runnable {

	public final String[] timeNames = {"全部", "15分钟", "30分钟", "45分钟", "60分钟", "一天"};
	/**
	 * Durations in milliseconds, index-aligned with timeNames; for example 15 * 60 * 1000 = 900000
	 * for the second entry. The first entry is -1 rather than a duration.
	 */
	public final long[] times = {-1, 15 * 60 * 1000, 30 * 60 * 1000, 45 * 60 * 1000, 60 * 60 * 1000,
			24 * 60 * 60 * 1000};

	/**
	 * Read by submitQuery, so it must be set before a click with id 1 arrives.
	 */
	public TimeRangePicker timeRange;
	abstract public boolean hasData();
	/**
	 * Filled with the six timeNames labels by buildTimeSelector.
	 */
	public ComboBox2<DataItemView<String>, String> tableList;
	/**
	 * Assigned at the start of buildLayout and read by buildContent on every run.
	 */
	public OrderSource tableModel;
	/**
	 * Handed to the status bar when buildLayout runs, so it must be assigned before that call to
	 * reach the bar.
	 */
	public DataSession listener;
	/**
	 * Target of run; it must be non-null whenever hasData returns true.
	 */
	public PanelBuilder panel;
	/**
	 * Created in the constructor; buildLayout adds the weighted content first and the status bar
	 * below it.
	 */
	public final ModeView rootPanel;

	abstract public OrderSource createTableModel();
	abstract public void layoutPanel(ModuleRegistry2 context, ViewFactory factory, ModeView frame);
	abstract public void fillHeader(ViewFactory factory);
	abstract public void buildHeader(ModuleRegistry2 context, ViewFactory factory, ModeView frame);
	abstract public int[] getRowHeights();
	abstract public void reload();

	public final MoreView context;

	public AbstractTimeStatPanel(MoreView context){
		this.context = context;
		this.rootPanel = context.getApp().getHost().newVerticalLineLayout();
	}

	/**
	 * Start of the current business day: Clock.startOfDay plus the configured day-start offset, a
	 * day earlier while the time of day is still before the offset.
	 */
	public long getTimeOffset() {
		long time = Clock.now();
		long offset = this.getOwner().getSet().getShopConfig().getStartTime();
		long startTime = Clock.millisOfDay(time);
		// Worked example: with offset 21600000 and startTime 10800000, the offset is larger, so
		// the result is time - 10800000 + 21600000 - 86400000, which is 75600000 ms before time.
		long timeInDay = time - startTime + offset;
		if (offset > startTime) {
			timeInDay -= 86400000L;
		}

		return timeInDay;
	}

	public final void buildLayout() {
		// The model is assigned before any subclass hook runs, so buildHeader, layoutPanel and
		// fillHeader can all use it.
		this.tableModel = this.createTableModel();
		ModuleRegistry2 appContext = this.context.getApp();
		ViewFactory factory = appContext.getHost();
		ModeView contentPanel = factory.newVerticalLineLayout();
		this.buildHeader(appContext, factory, contentPanel);
		this.layoutPanel(appContext, factory, contentPanel);
		// The content takes the height that the status bar below leaves.
		LayoutParams contentParams = new LayoutParams(-1, 0);
		contentParams.setWeight(1);
		this.rootPanel.insertChild(contentPanel, contentParams);
		// fillHeader runs only after the content panel is attached to rootPanel.
		this.fillHeader(factory);

		// Both sizes are converted through toPixels: the bar height from 40 and its maximum length
		// from 80.
		int panelHeight = factory.toPixels(40);
		int maxLength = factory.toPixels(80);
		ScrollControls statusBar = new ScrollControls(factory, listener, maxLength, panelHeight );
		View2 statusView = statusBar.getView();
		LayoutParams params = new LayoutParams(-2, panelHeight);
		params.setMarginsFrom(factory,0, 16, 0, 16);
		params.setGravity(1);

		this.rootPanel.insertChild(statusView, params);
	}

	@Override
	public void onClick(View2 button) {
		// Ids other than 1 and 2 are ignored.
		switch (button.getId()) {
			case 1: {
				submitQuery();
			}
			break;
			case 2: {
				this.reload();
			}
			break;
		}
	}

	@Override
	public void run() {
		if (hasData()){
			// The new body is built before panel is touched, so the old content stays in place
			// until the replacement is ready.
			PanelBuilder body = this.buildContent();
			this.panel.refresh4();
			this.panel.insertChild(body, new LayoutParams(-1, -2));
			this.panel.invalidate();
			this.rootPanel.invalidate();
			this.panel.repaint();
		}

	}

	public void show() {
		this.context.pushPage(this);
	}

	/**
	 * Registers this panel as the click listener, so clicks on the returned view reach onClick;
	 * actionId picks the view that ColorPanel returns.
	 */
	public View2 createButton(ViewFactory factory, String label, int actionId) {
		Object color = ColorPanel.defaultColor;
		TextStyle textStyle = factory.textStyle(20);
		ColorPanel op = new ColorPanel(factory, label, textStyle, new Color(-10594201),
				new Color(-1209085), Color.WHITE, Color.WHITE);
		op.setClickListener(this);
		View2 view = op.getViewAt(actionId);
		return view;
	}

	@Override
	public void deliver(LayoutHolder factory) {
		ViewFactory f = this.context.getApp().getHost();
		LayoutParams param = new LayoutParams(-1, -1);
		param.setMarginsFrom(f, 10, 15, 10, 10);
		// Adds rootPanel to the given holder with margins of 10, 15, 10 and 10 converted through
		// the host factory.
		factory.addChild(this.rootPanel, param);
	}

	public void buildTimeSelector(ModuleRegistry2 context, ViewFactory factory, TextStyle textStyle) {
		ControllerView textView = factory.newLabel("", textStyle);
		textView.setFontSize(12);
		// The label forwards its events to the combo box, which lists the labels from timeNames.
		this.tableList = new ComboBox2<>(context.getMainView(), new TextOptionAdapter(factory, textStyle), textView, 6);
		this.tableList.add(this.timeNames);
		textView.setListener(this.tableList);
	}

	abstract public void appendValue(int tag, double totalValue);

	public void submitQuery() {
		// the start of the range may not lie after its end
		if (this.timeRange.getStartTime() > this.timeRange.getEndTime() + 999L) {
			this.getOwner().getMainView().showToast("起始时间应小于结束时间！");
			return;
		}
		this.context.getApp().getClientTask().submit(this);
	}

	/**
	 * Each call adds two children to panel: the label with lp, then a divider one unit high.
	 */
	public ControllerView buildRow(ViewFactory factory, TextStyle nodeCallCount, String value, LayoutParams lp, PanelBuilder panel, int tag) {
		ControllerView labelValue = factory.newLabel(value, nodeCallCount);
		labelValue.setGravity(0);
		panel.insertChild(labelValue, lp);
		View2 divider = factory.newDivider(1, 0, Color.LIGHT_GRAY);
		panel.insertChild(divider, new LayoutParams(-1, 1));
		return labelValue;
	}

	public int getRowGap(ViewFactory f) {
		return f.toPixels(30);
	}

	/**
	 * Stacks the main label and a smaller gray secondary label in a column of height rowGap, adds
	 * a divider after it, and returns the main label.
	 */
	public ControllerView buildDoubleRow(ViewFactory factory, TextStyle labelCallCount, String peopleCount, String errorCallCount, PanelBuilder contentPanel, int i) {
		ControllerView col = factory.newLabel(peopleCount, labelCallCount);
		col.setGravity(0);
		ControllerView divider = factory.newLabel(errorCallCount, factory.textStyle(9));
		divider.setGravity(0);
		divider.setTextColor(new Color(-7500133));

		PanelBuilder container = factory.createColumn();
		container.insertChild(col, new LayoutParams(-1, -2));
		container.insertChild(divider, new LayoutParams(-1, -2));

		int rowGap = getRowGap(factory);
		LayoutParams params = new LayoutParams(-1, rowGap);
		contentPanel.insertChild(container, params);

		View2 divider2 = factory.newDivider(1, 0, Color.LIGHT_GRAY);
		contentPanel.insertChild(divider2, new LayoutParams(-1, 1));

		return col;
	}

	public TextStyle getLabelFont(ViewFactory f) {
		return f.textStyle(12);
	}

	/**
	 * Each model row i becomes one column weighted by rowHeights[i], so getRowHeights must return
	 * at least getSize entries.
	 */
	public PanelBuilder buildContent() {
		ViewFactory factory = this.context.getApp().getHost();
		PanelBuilder contentPanel = factory.createRow();
		int rowGap = getRowGap(factory);
		OrderSource model = this.tableModel;
		TextStyle labelCallCount = getLabelFont(factory);

		int count = model.getCount();
		int rowCount = model.getSize();

		int[] rowHeights = getRowHeights();

		for (int i = 0; i < rowCount; ++i) {
			ModeView row = factory.createColumn();
			double totalValue = 0;
			int j = 0;
			while (j < count) {
				totalValue += model.calculateRate(j, i);
				// A null value ends this column's scan. Only a leading cell can be null here,
				// because the merge loop below stops at the next non-null cell.
				Object value = model.queryValue(j, i);
				if (value == null) {
					break;
				}

				j++;
				int previousRow = 0;

				// empty cells that follow are merged into this one
				while (j < count) {
					Object mergedCell = model.queryValue(j, i);
					if (mergedCell != null) {
						break;
					}

					previousRow++;
					previousRow += rowGap;
					j++;
				}

				if (TextUtils2.isNotBlank(null)){
					this.buildDoubleRow(factory, labelCallCount, value.toString(), null, row, j);
				}
				else {
					LayoutParams params = new LayoutParams(-1,
							rowGap + previousRow);
					this.buildRow(factory, labelCallCount, value.toString(), params, row, j);
				}
			}

			// Called once per column, after all of its cells are processed.
			this.appendValue(i, totalValue);
			// A vertical divider goes before every column except the first.
			if (i > 0) {
				contentPanel.insertChild(factory.newDivider(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));
			}
			LayoutParams rowParams = new LayoutParams(0, -2);
			rowParams.setWeight(rowHeights[i]);
			contentPanel.insertChild(row, rowParams);
		}

		return contentPanel;
	}

	public ModuleRegistry2 getOwner() {
		return this.context.getApp();
	}

	@Override
	public void onCancelUpgradePermission(int transactionId) {

	}

	@Override
	public void onClose() {

	}
}
