/*
 * Holds one clock snapshot for MainLeftView: updateInfo formats the current time on the timer
 * thread, and run pushes it to the labels on the UI thread. The ended flag is true at start and
 * after run, and false after updateInfo, so MainLeftView posts at most one pending run at a time.
 */
package com.px.view.left;

import com.chen.util.NumTool;
import com.chen.util.TimeTool;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UpdateTimeTask implements Runnable{
		private static final String TAG = "UpdateTimeTask";
		private final MainLeftView mainLeftView;
		private String dateText;
		private String timeText;
		private int week;
		/**
		 * The clock always uses GMT+8, whatever the device zone.
		 */
		private final TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
		private boolean ended = true;
		
		public UpdateTimeTask(MainLeftView mainLeftView){
			this.mainLeftView = mainLeftView;
		}

		@Override
		public void run() {
			mainLeftView.updateTime(dateText, timeText, week);
			ended = true;
		}
		
		public void updateInfo(){
			GregorianCalendar c = new GregorianCalendar(timeZone);
			c.setTimeInMillis(TimeTool.currentTimeMillis());
			// MONTH is zero-based, so March is 2 and shows as 3月.
			dateText = (c.get(GregorianCalendar.MONTH) + 1) + "月" + NumTool.getID(c.get(GregorianCalendar.DATE), 2) + "日";
			timeText = NumTool.getID(c.get(GregorianCalendar.HOUR_OF_DAY), 2) + ":"
					+ NumTool.getID(c.get(GregorianCalendar.MINUTE), 2) + ":"
					+ NumTool.getID(c.get(GregorianCalendar.SECOND), 2);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so Tuesday's 3 becomes index 2, "二".
			week = c.get(GregorianCalendar.DAY_OF_WEEK) - 1;
			ended = false;
		}

		public boolean isEnded() {
			return ended;
		}
		
		@Override
		public String toString(){
			return "更新时间@"+hashCode();
		}
}
