package com.px.view.uis;

import android.icu.util.ChineseCalendar;
import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.TimeTool;
import com.px.ui.UiContext;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The birthday dialog of a BirthInput: 公历 (Gregorian) or 农历 (Chinese lunar), then year, month
 * and day. Switching the calendar turns the shown date into the other calendar's date of the same
 * day. On confirm the day must not be before the input's minimum year and its checker must accept
 * it; a lunar date is kept as its Gregorian day, and the label shows it as "year-月名-日名".
 */
public class CalendarInputDialog implements ConfirmListener, SelectChangeListener {

	public static final String[] LUNAR_CALENDAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月"};

	public static final String[] LUNAR_CALENDAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
			"初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

	private static final int CMD_SOLAR = 1;
	private static final int CMD_LUNAR = 2;

	private final BirthInput birthInput;
	private boolean lunar;
	private NumInputView year;
	private NumInputView month;
	private NumInputView day;
	private int oldYearValue;

	public CalendarInputDialog(BirthInput birthInput) {
		this.birthInput = birthInput;
		this.lunar = birthInput.isIsLunar();
	}

	public void show() {
		final UiContext context = birthInput.getContext();
		final UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		SelectButton solarButton = new SelectButton(ui, new Color(0xffed8d03), "公历", CMD_SOLAR, 0xffdedee8,
				ui.getDefaultLabelColor());
		SelectButton lunarButton = new SelectButton(ui, new Color(0xffed8d03), "农历", CMD_LUNAR, 0xffdedee8,
				ui.getDefaultLabelColor());
		ILineLayout calendars = ui.newLineLayout();
		calendars.add(solarButton.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 5, 0));
		calendars.add(lunarButton.getView(), new LayoutParams(0, -1).setWeight(1));
		view.add(calendars, new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 0, 0, 20));

		GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
		c.setTimeInMillis(birthInput.getTime());
		int[] date = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
		if (lunar) {
			date = TimeTool.solarToLunar(date[0], date[1], date[2]);
		}
		ILineLayout fields = ui.newLineLayout();
		final int margin = ui.scaleFont(20);
		year = addNumInput(ui, fields, oldYearValue = date[0], 0, 9999, margin);
		month = addNumInput(ui, fields, date[1], 1, 12, margin);
		day = addNumInput(ui, fields, date[2], 1, lunar ? 30 : 31, 0);
		view.add(fields, new LayoutParams(-1, 0).setWeight(1));

		SelectButtonGroup group = new SelectButtonGroup();
		group.addButton(solarButton);
		group.addButton(lunarButton);
		(lunar ? lunarButton : solarButton).setSelected(true);
		group.setSelectChangeListener(this);

		IFrameLayout frame = ui.newFrameLayout();
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, 25, 20, 25, 20));
		new ConfirmDialogView(context, birthInput.getPopUpTitle(), frame).showScale(450, this);
	}

	private NumInputView addNumInput(UiBuilder ui, ILineLayout view, int value, int minValue, int maxValue,
			int rightMargin) {
		NumInputView numInput = new NumInputView(ui, ui.scaleFont(20), String.valueOf(value));
		view.add(numInput.getView(), new LayoutParams(0, -1).setWeight(2).setScaleMargins(ui, 0, 0, rightMargin, 0));
		ITextField textField = numInput.getNumInput();
		textField.setFont(ui.newScaleFont(22));
		textField.setHorizontalAlignment(0);
		textField.setEditFilter(new NumEditFilter(0, minValue, maxValue));
		textField.setInputType(2);
		return numInput;
	}

	/** The calendar changed: the fields now show the same day in the other calendar. */
	@Override
	public void onSelectChange(int id, int selectAction) {
		boolean toLunar = selectAction == CMD_LUNAR;
		if (toLunar == lunar) {
			return;
		}
		int[] date;
		if (toLunar) {
			date = TimeTool.solarToLunar(year.getValue(), month.getValue(), day.getValue());
		} else {
			GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
			c.setTimeInMillis(lunarToSolar(year.getValue(), month.getValue(), day.getValue()));
			date = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
		}
		lunar = toLunar;
		day.getNumInput().setEditFilter(new NumEditFilter(0, 1, lunar ? 30 : 31));
		year.getNumInput().setText(String.valueOf(date[0]));
		month.getNumInput().setText(String.valueOf(date[1]));
		day.getNumInput().setText(String.valueOf(date[2]));
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			UiContext context = birthInput.getContext();
			int yearValue = year.getValue();
			if (yearValue < birthInput.getMinYear()) {
				year.getNumInput().setText(String.valueOf(oldYearValue));
				context.showToast("输入年份需大于" + birthInput.getMinYear() + "！");
				return false;
			}
			long time;
			if (lunar) {
				time = lunarToSolar(yearValue, month.getValue(), day.getValue());
			} else {
				GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
				c.setTimeInMillis(0);
				c.set(yearValue, month.getValue() - 1, day.getValue(), 0, 0, 0);
				time = c.getTimeInMillis();
			}
			String err = birthInput.checkTime(time);
			if (err != null) {
				context.showToast(err);
				return false;
			}
			birthInput.setTime(time, lunar);
			if (lunar) {
				birthInput.getTimeLabel().setText(MessageFormat.format("{0}-{1}-{2}", String.valueOf(yearValue),
						LUNAR_CALENDAR_MONTHS[month.getValue() - 1], LUNAR_CALENDAR_DAYS[day.getValue() - 1]));
			}
		}
		return true;
	}

	/**
	 * Midnight (China time) of the Gregorian day of a lunar date, the lunar year numbered like the
	 * Gregorian year in which it starts (as TimeTool.solarToLunar gives it). A day past the month's
	 * end (the 30th of a 29-day month) runs into the next month.
	 */
	private static long lunarToSolar(int year, int month, int day) {
		ChineseCalendar lunarCalendar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"));
		lunarCalendar.clear();
		// The Chinese calendar's extended year 2637 is the one that starts in Gregorian 0.
		lunarCalendar.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
		lunarCalendar.set(ChineseCalendar.MONTH, month - 1);
		lunarCalendar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		lunarCalendar.set(ChineseCalendar.DAY_OF_MONTH, day);
		GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
		c.setTimeInMillis(lunarCalendar.getTimeInMillis());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
