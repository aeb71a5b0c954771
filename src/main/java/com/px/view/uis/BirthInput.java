package com.px.view.uis;

import unnamed.TextStyle;
import com.chen.iui.IView;
import com.px.ui.UiContext;

/**
 * A member's birthday: a TimeInput whose click opens CalendarInputDialog, where the date is given
 * either in the Gregorian calendar or in the Chinese lunar calendar. The time is always the
 * Gregorian day; isIsLunar tells that the member keeps the birthday as a lunar date.
 */
public class BirthInput extends TimeInput {

	private boolean isLunar;

	public BirthInput(UiContext context, TextStyle font, IView icon, int iconWidth, int iconHeight, long time,
			String popUpTitle) {
		super(context, font, icon, iconWidth, iconHeight, time, popUpTitle);
	}

	@Override
	public void onClick(IView v) {
		new CalendarInputDialog(this).show();
	}

	/** A Gregorian birthday. */
	@Override
	public void setTime(long time) {
		setTime(time, false);
	}

	/**
	 * The label shows the Gregorian date; for a lunar birthday the caller (or the dialog) then
	 * writes the lunar date into getTimeLabel().
	 */
	public void setTime(long time, boolean isLunar) {
		this.isLunar = isLunar;
		super.setTime(time);
	}

	public boolean isIsLunar() {
		return isLunar;
	}
}
