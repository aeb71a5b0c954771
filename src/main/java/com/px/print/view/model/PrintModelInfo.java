/*
 * Describes one print model: its name, numeric type, selectable options and list index, plus
 * values derived from the type. special is set once at construction by looking the type up in
 * SPECICAL_MODEL_TYPES. getPrintWidths offers the two label sizes for types 32, 52 and 53 and
 * three paper widths for every other type.
 */
package com.px.print.view.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils3;

public class PrintModelInfo {
	public static final String TAG = "PrintModelInfo";
	//标签模板
	public static final String LABEL_SMALL = "40x30mm";
	public static final String LABEL_BIG = "50x40mm";
    public int SPECICAL_MODEL_TYPES [] = new int[]{15,17,4,77};
	public final List<PrintModelOption> options;
	public final String name;
	public boolean special;
	public int index = 0;
	public final int type;
	
	public PrintModelInfo(String name,int type) {
		this(name, type, null);
	}
	
	public PrintModelInfo(String name,int type,PrintModelOption... options) {
		this.name = name;
		this.type = type;
		// The array field is initialised before the constructor body runs, so it can be searched
		// here.
		this.special = ArrayUtils3.indexOfInt(SPECICAL_MODEL_TYPES,type)> -1;
		this.options = new ArrayList<PrintModelOption>();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				add(options[i]);
			}
		}
	}
	
	public final void add(PrintModelOption option) {
		if (option != null) {
			this.options.add(option);
		}
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getName() {
		return name;
	}
	
	public List<PrintModelOption> getOptions() {
		return options;
	}
	
	public String[] getPrintWidths() {
		//标签打印
		if (ArrayUtils3.indexOfInt(new int[]{32,52,53},type) >= 0) {
			return new String[]{LABEL_SMALL, LABEL_BIG};
		}
		//纸质小票打印
		return  new String[]{"58mm","80mm","76mm"};
	}
	
	public int getRealType() {
		// Types of 10000 or more are reduced by 10000, so 10015 gives 15; smaller types are
		// returned unchanged.
		return type >= 10000 ? type - 10000 : type;
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isSpecial() {
		return special;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
}
