/*
 * Maps a timestamp to a configurable time slot and builds a reservation label from it. ids, names
 * and times are parallel public arrays that other code may replace. getQuanTum finds the slot
 * index from times, and getQuanTumName looks up that slot's name. getQuanName composes a day,
 * weekday, slot and clock label, and isHave picks the table reservation whose slot matches a time.
 */
package com.px.preordain;

import com.chen.util.TimeTool;

import java.util.Date;

public class QuanTumUtil {
    /**
     * names and times must stay the same length, since an index found in times is used to read
     * names; the defaults define one slot from 0 to 86,400,000 with an empty name.
     */
    public static int[] ids = new int[] { 0 };
    public static String[] names = new String[] { "" };
    public static long[][] times = new long[][] { { 0l, 86400000L } };

    /**
     * Returns the first index whose inclusive [start, end] pair contains
     * TimeTool.getTimeOff(time), or -1 if none does; with the default arrays, an offset of 0 and
     * one of 86,400,000 both give 0.
     */
    public static int getQuanTum(long time) {
		for (int i = 0; i < times.length; ++i) {
			long startTime = times[i][0];
			long endTime = times[i][1];
            long offTime = TimeTool.getTimeOff(time);
            if (offTime >= startTime && offTime <= endTime) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 gives an empty string; any other index must be valid for names.
     */
    public static String getQuanTumName(int index) {
        return index < 0 ? "" : names[index];
    }
    /**
     * The label starts with 今天 or 明天 when the Date year, month and day match today or tomorrow,
     * otherwise with TimeTool.date(time); showDuty appends the slot name and showTime the hour and
     * minute.
     */
    public static String getQuanName(long time,boolean showDuty,boolean showTime){
        Date date = new Date(time);
        Date currDate = new Date(TimeTool.currentTimeMillis());
        // the Date constructor rolls an overflowing day over into the next month
        Date nextDate = new Date(currDate.getYear(), currDate.getMonth(), currDate.getDate() + 1);
        boolean isToday = date.getYear() == currDate.getYear() && date.getMonth() == currDate.getMonth() && date.getDate() == currDate.getDate();
        boolean isTomorrow = date.getYear() == nextDate.getYear() && date.getMonth() == nextDate.getMonth() && date.getDate() == nextDate.getDate();
        if(isToday){
            return "今天 ("+getWeek(date.getDay())+") "+  (showDuty ? getQuanTumName(getQuanTum(time))+" " :"") + (showTime?TimeTool.hourMinute(time):"");
        }else if(isTomorrow){
            return "明天 ("+getWeek(date.getDay())+") "+  (showDuty ? getQuanTumName(getQuanTum(time))+" " :"") + (showTime?TimeTool.hourMinute(time):"");
        }else{
            return TimeTool.date(time)+" ("+ getWeek(date.getDay())+") " + (showDuty ? getQuanTumName(getQuanTum(time))+" " :"")+(showTime?TimeTool.hourMinute(time):"");
        }
    }
    /**
     * week follows Date.getDay, 0 for Sunday through 6 for Saturday; any other value gives 未知.
     */
    private static String getWeek(int week){
        String s;
        switch (week){
            case 1:
                s = "周一";
                break;
            case 2:
                s = "周二";
                break;
            case 3:
                s = "周三";
                break;
            case 4:
                s = "周四";
                break;
            case 5:
                s = "周五";
                break;
            case 6:
                s = "周六";
                break;
            case 0:
                s = "周日";
                break;
            default:
                s = "未知";
                break;
        }
        return s;
    }
    /**
     * Returns the first non-null entry whose preQuantum equals the slot of time, or null for a
     * null or empty array or no match; a time outside every slot gives -1, which matches only
     * entries with preQuantum -1.
     */
    public static TablePreInfo isHave(TablePreInfo[] tablePreInfos, long time){
        int quantumIndex = QuanTumUtil.getQuanTum(time);
        if(tablePreInfos!=null && tablePreInfos.length>0){
            for(TablePreInfo info : tablePreInfos){
                if(info!=null && info.getPreQuantum() == quantumIndex){
                    return info;
                }
            }
            return null;
        }else{
            return null;
        }
    }
}
