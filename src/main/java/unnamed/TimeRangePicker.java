/*
 * Builds a horizontal row with a heading label and two date fields, start and end, each with a
 * calendar icon and separated by a "至" label; two constructors also add a label after each field
 * showing its hour. Clicking a field may first send one of two tracking events, then opens a new
 * date-time picker for that field. The setters keep the hour labels and fields in step, and
 * notifyListener forwards time changes to the optional listener. Hours are read through one shared
 * calendar in Clock.zone, with showRawHours choosing digits or Chinese numerals.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 时间范围选择总控
 */
public class TimeRangePicker {
	/** 
	布局总控
	*/
	public final ModeView layout;
	/** 
	起始时间控件
	*/
	public final CardItem startTimeField;
	/** 
	结束时间控件
	*/
	public final CardItem endTimeField;
	/** 
	点击起始时间控件时触发
	*/
	public TrackingEvent container;
	/** 
	点击结束时间控件时触发
	*/
	public TrackingEvent parentContainer;
	/**
	 * A null argument is ignored; otherwise the start and end click events both become this same
	 * object, replacing what each held.
	 */
	public void setContainer(TrackingEvent container) {
		if (container != null) {
			this.container = container;
			parentContainer = container;
		}
	}
	public final ControllerView createLabel(ViewFactory container, String textString, TextStyle textStyle) {
		ControllerView textView = container.newLabel(textString, textStyle);
		return textView;
	}
	public TimeRangePicker(final ActivityHost taskHost, TextStyle textStyle, long startTime, long endTime) {
		ViewFactory container = taskHost.getUiContext();
		layout = container.createRowPanel();
		int iconSize = container.toPx(30);
		//-------时间选择器---------//
		{
			PanelBuilder crtPanel = container.createIcon("/img/bill/date.png");
			crtPanel.pack();
			// This constructor sets no listener and builds no hour labels, so startLabel and
			// endLabel stay null and the setters only update the fields.
			startTimeField = new CardItem(taskHost, textStyle, crtPanel, iconSize, iconSize, startTime, "开始时间设置", false) {
				@Override
				public void onClick(View2 viewEvt) {
					// The event, if set, is sent before the picker opens.
					if (TimeRangePicker.this.container != null) {
						TimeRangePicker.this.container.send();
					}
					showPicker(this);
				}
			};
		}
		{
			PanelBuilder crtPanel = container.createIcon("/img/bill/date.png");
			crtPanel.pack();
			endTimeField = new CardItem(taskHost, textStyle, crtPanel, iconSize, iconSize, endTime, "结束时间设置", false) {
				@Override
				public void onClick(View2 viewEvt) {
					if (TimeRangePicker.this.parentContainer != null) {
						TimeRangePicker.this.parentContainer.send();
					}
					showPicker(this);
				}
			};
		}

		//描述时间范围用的
		{
			ControllerView headLabel = createLabel(container, "时间", textStyle);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 0, 0, 15, 0);
			layout.addView(headLabel, layoutParams);
		}
		layout.addView(startTimeField.getView());

		//描述时间范围用的
		{
			ControllerView toLabel = createLabel(container, "至", textStyle);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 15, 0, 15, 0);
			layout.addView(toLabel, layoutParams);
		}
		layout.addView(endTimeField.getView());
	}
	/**
	 * Unlike the first constructor, this one registers the listener, passes itself and an index (1
	 * for start, 2 for end) to each field, and adds hour labels after the fields.
	 */
	public TimeRangePicker(final ActivityHost taskHost, long startTime, long endTime, String headText, ResultListener4 listener) {
		ViewFactory container = taskHost.getUiContext();
		layout = container.createRowPanel();
		this.listener = listener;
		int iconSize = container.toPx(30);
		// One text style built from the value 16 is shared by every label and field in this row,
		// rather than taking a style from the caller.
		TextStyle subtextPgr = container.createTextStyle(16);
		//-------时间选择器---------//
		{
			PanelBuilder crtPanel = container.createIcon("/img/bill/date.png");
			crtPanel.pack();
			startTimeField = new CardItem(taskHost, subtextPgr, crtPanel, iconSize, iconSize, startTime, "开始时间设置", true, this, 1) {
				@Override
				public void onClick(View2 viewEvt) {
					if (TimeRangePicker.this.container != null) {
						TimeRangePicker.this.container.send();
					}
					showPicker(this);
				}
			};
		}
		{
			PanelBuilder crtPanel = container.createIcon("/img/bill/date.png");
			crtPanel.pack();
			endTimeField = new CardItem(taskHost, subtextPgr, crtPanel, iconSize, iconSize, endTime, "结束时间设置", true, this, 2) {
				@Override
				public void onClick(View2 viewEvt) {
					if (TimeRangePicker.this.parentContainer != null) {
						TimeRangePicker.this.parentContainer.send();
					}
					showPicker(this);
				}
			};
		}

		//描述时间范围用的
		{
			ControllerView headLabel = createLabel(container, headText, subtextPgr);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 0, 0, 15, 0);
			layout.addView(headLabel, layoutParams);
		}
		layout.addView(startTimeField.getView());
		{
			// formatHour can run here because Java runs field initializers, including calendar,
			// before any constructor body; showRawHours is still false, so Chinese numerals are
			// shown.
			startLabel = createLabel(container, formatHour(startTime), subtextPgr);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 8, 0, 0, 0);
			layout.addView(startLabel, layoutParams);
		}

		//描述时间范围用的
		{
			ControllerView toLabel = createLabel(container, "至", subtextPgr);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 15, 0, 15, 0);
			layout.addView(toLabel, layoutParams);
		}
		layout.addView(endTimeField.getView());
		{
			endLabel = createLabel(container, formatHour(endTime), subtextPgr);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 8, 0, 0, 0);
			layout.addView(endLabel, layoutParams);
		}
	}
	/**
	 * Shared by formatHour and isEndAtMidnight; each call resets its time, so the value it holds
	 * between calls carries no meaning.
	 */
	public GregorianCalendar calendar = new GregorianCalendar(Clock.zone);
	/** 
	 * 是否用阿拉伯数字显示小时
	 */
	public boolean showRawHours = false;
	public ResultListener4 listener;
	public ControllerView startLabel;
	public ControllerView endLabel;
	/**
	 * @param taskHost 用于获取视图工厂
	 * @param startTime 起始时间戳(毫秒)
	 * @param endTime 结束时间戳(毫秒)
	 * @param headText 标题文字
	 * @param listener 时间变更回调
	 * @param iconSize 图标尺寸
	 */
	public TimeRangePicker(final ActivityHost taskHost, long startTime, long endTime, String headText, ResultListener4 listener, int iconSize) {
		// Set first so the hour labels built below already use digits.
		this.showRawHours = true;
		ViewFactory container = taskHost.getUiContext();
		layout = container.createRowPanel();
		this.listener = listener;
		// The parameter is reassigned with the pixel value, so from here on iconSize is in pixels
		// rather than the caller's units.
		iconSize = container.toPx(iconSize);
		TextStyle subtextPgr = container.createTextStyle(16);
		// 两个时间控件共用同一边距
		Margins blackTextGrp = new Margins(6, 0, 0, 0);
		//-------时间选择器---------//
		{
			PanelBuilder crtPanel = container.createIcon("/img/bill/date.png");
			crtPanel.pack();
			startTimeField = new CardItem(taskHost, subtextPgr, crtPanel, iconSize, iconSize, startTime, "开始时间设置", true, this, 1, blackTextGrp) {
				@Override
				public void onClick(View2 viewEvt) {
					// Fields in this layout open the picker directly; the container events are not
					// sent even when set.
					showPicker(this);
				}
			};
		}
		{
			PanelBuilder crtPanel = container.createIcon("/img/bill/date.png");
			crtPanel.pack();
			endTimeField = new CardItem(taskHost, subtextPgr, crtPanel, iconSize, iconSize, endTime, "结束时间设置", true, this, 2, blackTextGrp) {
				@Override
				public void onClick(View2 viewEvt) {
					showPicker(this);
				}
			};
		}

		//描述时间范围用的
		{
			ControllerView toLabel = createLabel(container, headText, subtextPgr);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 0, 0, 0, 0);
			layout.addView(toLabel, layoutParams);
		}
		layout.addView(startTimeField.getView());
		{
			startLabel = createLabel(container, formatHour(startTime), subtextPgr);

			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 6, 0, 0, 0);
			layout.addView(startLabel, layoutParams);
		}

		//描述时间范围用的
		{
			ControllerView toLabel = createLabel(container, "至", subtextPgr);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 10, 0, 10, 0);
			layout.addView(toLabel, layoutParams);
		}
		layout.addView(endTimeField.getView());
		{
			endLabel = createLabel(container, formatHour(endTime), subtextPgr);
			LayoutParams layoutParams = new LayoutParams(16);
			layoutParams.setMarginsFrom(container, 8, 0, 0, 0);
			layout.addView(endLabel, layoutParams);
		}
	}
	/**
	 * 获取起始时间
	 *
	 * @return 起始时间戳
	 */
	public long getStartTime() {
		return startTimeField.getTimestamp();
	}
	/**
	 * Example: a timestamp at 14:05 in Clock.zone gives "14时" when showRawHours is set, otherwise
	 * the Chinese numeral for 14 from NumericUtils followed by "时"; minutes are dropped.
	 */
	public final String formatHour(long timestamp) {
		calendar.setTimeInMillis(timestamp);
		if (showRawHours) {
			return calendar.get(Calendar.HOUR_OF_DAY) + "时";
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String chineseNums = NumericUtils.intToChineseNumeral(hour);


		return chineseNums + "时";
	}
	/**
	 * 设置起始时间
	 @param startTime 时间戳 long
	 */
	public void setStartTime(long startTime) {
		// startLabel exists only with the second and third constructors; otherwise just the field
		// changes.
		if (startLabel != null) {
			String hour = formatHour(startTime);
			startLabel.setText(hour);
		}
		startTimeField.setTimestamp(startTime);
	}
	/**
	 * 提供 布局总控
	 *
	 * @return 布局总控
	 */
	public ModeView getLayout() {
		return layout;
	}
	/**
	 * 展示 时间选择器
	 */
	public void showPicker(CardItem otherTimeField) {
		// A new picker is built on every click and given both the clicked field and this range
		// picker.
		DateTimeInput dateTimePicker = new DateTimeInput(otherTimeField, this);
		dateTimePicker.setupPickers();
	}
	/**
	 * 获取终止时间
	 *
	 * @return 终止时间戳
	 */
	public long getEndTime() {
		return endTimeField.getTimestamp();
	}
	/**
	 * 设置结束时间
	 @param endTime 时间戳 long
	 */
	public void setEndTime(long endTime) {
		if (endLabel != null) {
			String hour = formatHour(endTime);
			endLabel.setText(hour);
		}
		endTimeField.setTimestamp(endTime);
	}
	/**
	 * 获取结束时间控件
	 *
	 * @return 结束时间控件
	 */
	public CardItem getEndTimeField() {
		return endTimeField;
	}
	/**
	 * 获取起始时间控件
	 *
	 * @return 起始时间控件
	 */
	public CardItem getStartTimeField() {
		return startTimeField;
	}
	/**
	 * 通知时间变更
	 */
	public void notifyListener(long time, boolean autoChange) {
		// The first constructor sets no listener, so there this call does nothing unless the field
		// is assigned later.
		if (listener != null) {
			listener.onResult(this, time, autoChange);
		}
	}
	/**
	 * @return 结束时间是否是 0时
	 */
	public boolean isEndAtMidnight() {
		// Any time within the zero hour counts, e.g. 00:45 returns true; the hour is taken in
		// Clock.zone.
		long timestamp = endTimeField.getTimestamp();
		calendar.setTimeInMillis(timestamp);
		return calendar.get(Calendar.HOUR_OF_DAY) == 0;
	}
}
