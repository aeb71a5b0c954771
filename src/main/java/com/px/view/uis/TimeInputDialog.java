/*
 * Shows a dialog of numeric fields for editing the time held by a TimeInput, read in the
 * TimeTool.GMT8 zone, and writes the confirmed value back. show builds one field per calendar part
 * from timeInput.getTime(); in date-only mode it leaves out hour, minute and second. onClicked
 * then reads those fields, so show must run first. On confirm it checks the minimum year, rebuilds
 * the millisecond value, and stores it only if timeInput.checkTime returns null.
 */
package com.px.view.uis;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.ui.UiContext;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeInputDialog implements ConfirmListener{

	private static final String TAG="TimeInputDialog";
	
	private final boolean showDateOnly;
	private NumInputView year;
	private NumInputView month;
	private NumInputView day;
	private NumInputView hour;
	private NumInputView minute;
	private NumInputView second;
	private final TimeInput timeInput;
	/**
	 * Year shown when the dialog opened; a confirmed year below getMinYear() is replaced by this
	 * value.
	 */
	private int oldYearValue;
	
	public TimeInputDialog(TimeInput timeInput) {
		this.timeInput = timeInput;
		this.showDateOnly = timeInput.isShowDateOnly();
	}
	
	public void show() {
		final UiContext context=timeInput.getContext();
		final UiBuilder ui=context.getUiBuilder();
		ILineLayout view=ui.newLineLayout();
		GregorianCalendar c=new GregorianCalendar(TimeTool.GMT8);
		c.setTimeInMillis(timeInput.getTime());
		final int margin=ui.scaleFont(20);
		// The year field gets layout weight 3 with the time fields and 2 in date-only mode, so it
		// stays wider than the two-digit fields.
		year=addNumInput(ui,view,oldYearValue=c.get(Calendar.YEAR),0,9999,margin,showDateOnly?2:3);
		// Calendar months are zero-based, so they are shown plus one; onClicked subtracts the one
		// again.
		month=addNumInput(ui,view,c.get(Calendar.MONTH)+1,1,12,margin,2);
		day=addNumInput(ui,view,c.get(Calendar.DAY_OF_MONTH),1,31,margin,2);
		if(!showDateOnly) {
			hour=addNumInput(ui,view,c.get(Calendar.HOUR_OF_DAY),0,23,margin,2);
			minute=addNumInput(ui,view,c.get(Calendar.MINUTE),0,59,margin,2);
			second=addNumInput(ui,view,c.get(Calendar.SECOND),0,59,0,2);
		}
		IFrameLayout frame=ui.newFrameLayout();
		frame.add(view,new LayoutParams(-1,-1).setScaleMargins(ui,25, 20, 25, 20));
		new ConfirmDialogView(timeInput.getContext(),timeInput.getPopUpTitle(),frame).showScale(400, this);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		if(ok) {
			GregorianCalendar c=new GregorianCalendar(TimeTool.GMT8);
			// Clearing to 0 first drops the milliseconds, because set(...) leaves MILLISECOND
			// unchanged, so the result is always whole seconds.
			c.setTimeInMillis(0);
			int yearValue=year.getValue();
			if(yearValue<timeInput.getMinYear()) {
				this.year.getNumInput().setText(String.valueOf(this.oldYearValue));
				timeInput.getContext().showToast("输入年份需大于"+timeInput.getMinYear()+"！");
				return false;
			}
			if(showDateOnly) {
				// Day allows 1–31 for every month, so an impossible date is rolled over by the
				// lenient calendar (Feb 31, 2023 becomes Mar 3) before checkTime sees it.
				c.set(yearValue,month.getValue()-1,day.getValue(), 0, 0, 0);		
			}else {
				c.set(yearValue,month.getValue()-1,day.getValue(),hour.getValue(),minute.getValue(),second.getValue());
			}
			long time=c.getTimeInMillis();
			String err=timeInput.checkTime(time);
			if(err!=null) {
				timeInput.getContext().showToast(err);
				return false;
			}
			timeInput.setTime(time);
		}
		// Cancel and a stored value both return true; each failed check above returns false
		// without storing.
		return true;
	}

	
	/**
	 * Fields get width 0 plus a weight, so the row is shared in proportion; with time shown the
	 * weights are 3,2,2,2,2,2, giving the year 3/13 of the row.
	 */
	private NumInputView addNumInput(UiBuilder ui,ILineLayout view, int value,final int minValue,final int maxValue,int rightMargin,int weight) {
		NumInputView numInput=new NumInputView(ui,ui.scaleFont(20),String.valueOf(value));
		view.add(numInput.getView(),new LayoutParams(0,-1).setWeight(weight).setScaleMargins(ui, 0, 0, rightMargin, 0));
		final ITextField textField=numInput.getNumInput();
		textField.setFont(ui.newScaleFont(22));
		textField.setHorizontalAlignment(0);
		// An edit passes only if the text is a whole number within [minValue, maxValue], with a
		// 1e-5 tolerance. Out-of-range text is rejected, and the bound is then written in later on
		// the UI queue. For example, typing 13 into the month is refused, and the field then
		// becomes "12".
		textField.setEditFilter(new NumEditFilter(0, minValue, maxValue) {
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = true;
				Log.d(TAG, "pre %s end %s",pre,end);
				// When the text is unchanged, the edit is accepted without checks.
				if (!pre.equals(end)) {
					ok = NumTool.checkNum(end, getAccurace());
					if(ok) {
						final double value = NumTool.atod(end);
						if (value < minValue || value > maxValue) {
							ui.invokeLater(new Runnable() {
								@Override
								public void run() {
									if (value < minValue) {
										textField.setText(String.valueOf(minValue));
									} else if (value > maxValue) {
										textField.setText(String.valueOf(maxValue));
									}
								}
							});
						}
						ok = value - getMinValue() > -1e-05 && value - getMaxValue() < 1e-05;
					}
				}
				return ok;
			}
		});
		textField.setInputType(2);
		return numInput;
	}

}
