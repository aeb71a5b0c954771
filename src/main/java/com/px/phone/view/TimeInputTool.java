package com.px.phone.view;

import unnamed.TextStyle;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.RangeTimeInput;

/**
 * The period of the cloud order lists: today, from midnight to 23:59:59 (China time); callers
 * add 999 ms to the end to take in the day's last second (as unnamed.SettlementUtil).
 */
public class TimeInputTool {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	public static RangeTimeInput newRangeTimeInput(PxClientModuleManager context, TextStyle font) {
		long start = TimeTool.getTimesMorning();
		return new RangeTimeInput(context.getMainViewModule(), font, start, start + DAY - 999);
	}

	/** Sets the period back to today, the same as newRangeTimeInput. */
	public static void initTimeInput(RangeTimeInput rangeTimeInput) {
		long start = TimeTool.getTimesMorning();
		rangeTimeInput.setStartTime(start);
		rangeTimeInput.setEndTime(start + DAY - 999);
	}
}
