/*
 * Holds one read-only row of a shift handover list: operator name, timestamp, shift label,
 * optional user id and Duty. getValue maps the five columns to the name, formatted time,
 * normalized shift name, a fixed reprint action text and the raw Duty object. Every constructor
 * chains into the three-argument one, so name, time and shift are always set.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.TimeTool;
import com.px.duty.Duty;

public class ShiftDutyItemData implements TableRowModel {
	private static final String TAG = "ShiftDutyItemData";
	/**
	 * The same text appears in the reprint column of every row.
	 */
	public final static String RE_INVOICE_OP = "补打交班单";
	
	
	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_TIME = COLUMN_NAME+1;
	private static final int COLUMN_SHIFT = COLUMN_TIME+1;
	private static final int COLUMN_REINVOICE = COLUMN_SHIFT+1;
	private static final int COLUMN_DUTY = COLUMN_REINVOICE+1;
	
	final private String name;
	final private long time;
	final private String shift;
	private String userId;
	/**
	 * Returned as-is for the last column; it is null when the row was built without one.
	 */
	private Duty duty;
	
	public ShiftDutyItemData(String name,long time,String shift) {
		this.name = name;
		this.time = time;
		this.shift = shift;
	}
	
	public ShiftDutyItemData(String userId,String name,long time,String shift) {
		this(name,time,shift);
		this.userId = userId;
	}
	
	public ShiftDutyItemData(String userId,String name,long time,String shift,Duty duty) {
		this(userId,name,time,shift);
		this.duty = duty;
	}
	
	public ShiftDutyItemData(String name,long time,String shift,Duty duty) {
		this(name,time,shift);
		this.duty = duty;
	}
	
	
	@Override
	public Object getValue(int columnIndex) {
		Object v = null;
		switch(columnIndex) {
		case COLUMN_NAME:
			v = name;
			break;
		case COLUMN_TIME: 
			v = TimeTool.dateTime(time);
			break;
		case COLUMN_SHIFT: 
			// The shift must be non-null here, because getShiftDesc calls equals on it.
			v = getShiftDesc(shift);
			break;
		case COLUMN_REINVOICE: 
			v = RE_INVOICE_OP;
			break;
		case COLUMN_DUTY: 
			v = duty;
			break;
		default:
			v = "";
		}
		return v;
	}
	@Override
	public void setValue(Object value, int columnIndex) {
		
	}
	/**
	 * No column has a numeric form; every column gives 0.
	 */
	@Override
	public double getDoubleValue(int columnIndex) {
		return 0;
	}
	
	public String getName() {
		return name;
	}
	public long getTime() {
		return time;
	}
	public String getShift() {
		return shift;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Duty getDuty() {
		return duty;
	}

	public void setDuty(Duty duty) {
		this.duty = duty;
	}

	/**
	 * Folds four market-period names into two shift names: 午市 and 早市 become 早班, while 晚市 and 夜市
	 * become 晚班. Any other value gives "".
	 */
	private String getShiftDesc(String shiftTmp) {
		String shift = "";
		if(shiftTmp.equals("午市")){
			shift = "早班";
		}else if(shiftTmp.equals("晚市")){
			shift = "晚班";
		}else if(shiftTmp.equals("早市")){
			shift = "早班";
		}else if(shiftTmp.equals("夜市")){
			shift = "晚班";
		}
		return shift;
	}
}
