/*
 * Converts layout attributes between text and LayoutParams fields, in both directions.
 * processLayoutAttr reads them: it dispatches on a short attribute code and stores the parsed
 * value, using BaseUiReader for sizes and margins and getGravity for gravity bits. getLayoutAttrs
 * writes them: it compares each field with a fresh LayoutParams and puts only the fields that
 * differ into a map as strings, optionally dividing pixel values by a scale. getGravity and
 * getGravityStr convert gravity between names and bit masks.
 */
package com.chen.ui.reader.tool;

import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.reader.BaseUiReader;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.util.Map;

public class LayoutAttr {
	private static final String TAG = "LayoutAttr";
	
	/**
	 * This single shared instance is only read, as the baseline that lets getLayoutAttrs skip any
	 * field still at its default value.
	 */
	private static final LayoutParams DEFAULT_LAYOUT_PARAMS = new LayoutParams();
	/**
	 * isLayoutParamsAttr searches this array, and getLayoutAttrs() returns this same array rather
	 * than a copy, so writing into the returned array changes which names are accepted.
	 */
	private final static String[] LAYOUT_ATTRS = {
			"width", "height", "weight", "weightAdd", "gravity",
			"leftMargin", "topMargin", "rightMargin", "bottomMargin",
			"startMargin", "endMargin",
			"minWidth", "minHeight", "maxWidth", "maxHeight"
	};
	
	public static boolean isLayoutParamsAttr(String name) {
		return ArrayTool.findObj(LAYOUT_ATTRS, name) >= 0;
	}
	
	/**
	 * Returns true when the code is handled and the field is set; for any other code it returns
	 * false and layoutParams stays untouched.
	 */
	public static boolean processLayoutAttr(UiBuilder ui, LayoutParams layoutParams, short type, String value) {
		switch (type) {
		case 3:
			layoutParams.weight = NumTool.atoi(value);
			break;
		case 4:
			// weightAdd is parsed with getMargin like the margins, and the scaled getLayoutAttrs
			// divides it by scale just as it does the margins, unlike weight.
			layoutParams.weightAdd = BaseUiReader.getMargin(ui, value);
			break;
		case 1:
			layoutParams.width = BaseUiReader.getSize(ui, value);
			break;
		case 2:
			layoutParams.height = BaseUiReader.getSize(ui, value);
			break;
		case 7:
			layoutParams.leftMargin = BaseUiReader.getMargin(ui, value);
			break;
		case 8:
			layoutParams.topMargin = BaseUiReader.getMargin(ui, value);
			break;
		case 9:
			layoutParams.rightMargin = BaseUiReader.getMargin(ui, value);
			break;
		case 10:
			layoutParams.bottomMargin = BaseUiReader.getMargin(ui, value);
			break;
			
		case 11:
			layoutParams.startMargin = BaseUiReader.getMargin(ui, value);
			break;
		case 12:
			layoutParams.endMargin = BaseUiReader.getMargin(ui, value);
			break;
			
		case 5:
			layoutParams.gravity = getGravity(value);
			break;
		case 13:
			layoutParams.minWidth = BaseUiReader.getMargin(ui, value);
			break;
		case 14:
			layoutParams.minHeight = BaseUiReader.getMargin(ui, value);
			break;
		case 15:
			layoutParams.maxWidth = BaseUiReader.getMargin(ui, value);
			break;
		case 16:
			layoutParams.maxHeight = BaseUiReader.getMargin(ui, value);
			break;
		default:
			return false;
		}
		return true;
	}
	
	public static int getGravity(String value) {
		int off = value.indexOf('|');
		int gravity = 0;
		// A '|' at index 0 skips the split, and the whole string goes to getSingleGravity.
		// Example: "left|top" splits into 3 | 48 = 51.
		if (off > 0) {
			String[] gravitys = value.split("\\|");
			for (int i = 0; i < gravitys.length; i++) {
				gravity |= getSingleGravity(gravitys[i]);
			}
		} else {
			gravity = getSingleGravity(value);
		}
		return gravity;
	}
	
	// gravity bits: left 3, right 5, center_horizontal 1, top 48, bottom 80, center_vertical 16
	public static int getSingleGravity(String value) {
		// Every branch below reassigns gravity, so this initial 1 is never returned.
		int gravity = 1;
		if (value.equals("top")) {
			gravity = 48;
		} else if (value.equals("left")) {
			gravity = 3;
		} else if (value.equals("right")) {
			gravity = 5;
		} else if (value.equals("center")) {
			gravity = 17;
		} else if (value.equals("bottom")) {
			gravity = 80;
		} else if (value.equals("center_horizontal")) {
			gravity = 1;
		} else if (value.equals("center_vertical")) {
			gravity = 16;
		} else {
			// Unknown text is logged only when it doesn't start with a digit, so a raw number such
			// as "51" is accepted silently; atoi runs in both cases.
			if (value.isEmpty() || !Character.isDigit(value.charAt(0))) {
				Log.e(TAG, "unknow gravity %s", value);
			}
			gravity = NumTool.atoi(value);
		}
		return gravity;
	}
	
	public static int getHorizontalGravity(int gravity) {
		// Mask 7 keeps the horizontal bits. Any value other than left, right or center_horizontal,
		// including 0, falls back to left (3).
		switch (gravity & 7) {
		case 3:
			return 3;
		case 5:
			return 5;
		case 1:
			return 1;
		}
		return 3;
	}
	
	public static int getVerticalGravity(int gravity) {
		// Mask 0x70 keeps the vertical bits. Unmatched values, including 0, fall back to top (48).
		switch (gravity & 0x70) {
		case 48:
			return 48;
		case 80:
			return 80;
		case 16:
			return 16;
		}
		return 48;
	}
	
	public static String getGravityStr(int gravity) {
		StringBuilder sb = new StringBuilder(32);
		boolean hCenter = false;
		// The horizontal name is written first, then '|' and the vertical name, with unrecognised
		// parts written as left and top, so 0 becomes "left|top" and 51 becomes "left|top".
		switch (gravity & 7) {
		case 3:
			sb.append("left");
			break;
		case 5:
			sb.append("right");
			break;
		case 1:
			sb.append("center_horizontal");
			hCenter = true;
			break;
		default:
			sb.append("left");
		}
		
		switch (gravity & 0x70) {
		case 48:
			sb.append('|').append("top");
			break;
		case 80:
			sb.append('|').append("bottom");
			break;
		case 16:
			// When both centre bits are set the result collapses to the single name: 17 returns
			// "center", which getSingleGravity parses back to 17.
			if (hCenter) {
				return "center";
			} else {
				sb.append('|').append("center_vertical");
			}
			break;
		default:
			sb.append('|').append("top");
		}
		
		return sb.toString();
	}
	
	private static String processSize(int size) {
		// Returns a name for each of the special negative size codes; any other value returns
		// null, and the callers print it as a number.
		return -1 == size ? "match_parent" :
			-2 == size ? "wrap_content" :
				(-4 == size ? "match_parent_width" :
				(-5 == size ? "match_parent_height" : 
					null));
	}
	
	public static String getSizeStr(int size) {
		String sizeStr = processSize(size);
		if (sizeStr == null) {
			sizeStr = String.valueOf(size);
		}
		return sizeStr;
	}
	
	public static String getSizeStr(int size, int scale) {
		String sizeStr = processSize(size);
		if (sizeStr == null) {
			// Only plain sizes are divided, and integer division truncates: 301 with scale 2 gives
			// "150". A zero scale throws ArithmeticException for plain sizes.
			sizeStr = String.valueOf(size / scale);
		}
		return sizeStr;
	}
	
	/**
	 * Uses put, so any keys already in layoutMap are replaced. A null layoutParams adds nothing.
	 */
	public static void getLayoutAttrs(LayoutParams layoutParams, Map<String, String> layoutMap) {
		if (layoutParams == null) return;
		
		LayoutParams defaultLp = DEFAULT_LAYOUT_PARAMS;
		
		if (defaultLp.width != layoutParams.width) {
			layoutMap.put("width", getSizeStr(layoutParams.width));
		}
		
		if (defaultLp.height != layoutParams.height) {
			layoutMap.put("height", getSizeStr(layoutParams.height));
		}
		
		if (defaultLp.weight != layoutParams.weight) {
			layoutMap.put("weight", String.valueOf(layoutParams.weight));
		}
		
		if (defaultLp.weightAdd != layoutParams.weightAdd) {
			layoutMap.put("weightAdd", String.valueOf(layoutParams.weightAdd));
		}
		
		if (defaultLp.gravity != layoutParams.gravity) {
			layoutMap.put("gravity", getGravityStr(layoutParams.gravity));
		}
		
		if (defaultLp.leftMargin != layoutParams.leftMargin) {
			layoutMap.put("leftMargin", String.valueOf(layoutParams.leftMargin));
		}

		if (defaultLp.topMargin != layoutParams.topMargin) {
			layoutMap.put("topMargin", String.valueOf(layoutParams.topMargin));
		}
		
		if (defaultLp.rightMargin != layoutParams.rightMargin) {
			layoutMap.put("rightMargin", String.valueOf(layoutParams.rightMargin));
		}
		
		if (defaultLp.bottomMargin != layoutParams.bottomMargin) {
			layoutMap.put("bottomMargin", String.valueOf(layoutParams.bottomMargin));
		}
		
		if (defaultLp.startMargin != layoutParams.startMargin) {
			layoutMap.put("startMargin", String.valueOf(layoutParams.startMargin));
		}
		
		if (defaultLp.endMargin != layoutParams.endMargin) {
			layoutMap.put("endMargin", String.valueOf(layoutParams.endMargin));
		}
		
		if (defaultLp.minWidth != layoutParams.minWidth) {
			layoutMap.put("minWidth", String.valueOf(layoutParams.minWidth));
		}
		
		if (defaultLp.minHeight != layoutParams.minHeight) {
			layoutMap.put("minHeight", String.valueOf(layoutParams.minHeight));
		}
		
		if (defaultLp.maxWidth != layoutParams.maxWidth) {
			layoutMap.put("maxWidth", String.valueOf(layoutParams.maxWidth));
		}
		
		if (defaultLp.maxHeight != layoutParams.maxHeight) {
			layoutMap.put("maxHeight", String.valueOf(layoutParams.maxHeight));
		}
	}
	
	/**
	 * Makes the same default checks as the two-argument version, but sizes, weightAdd, margins and
	 * the min/max bounds are divided by scale, while weight and gravity are written unchanged.
	 */
	public static void getLayoutAttrs(LayoutParams layoutParams, Map<String, String> layoutMap, int scale) {
		if (layoutParams == null) return;
		
		LayoutParams defaultLp = DEFAULT_LAYOUT_PARAMS;
		
		if (defaultLp.width != layoutParams.width) {
			layoutMap.put("width", getSizeStr(layoutParams.width, scale));
		}
		
		if (defaultLp.height != layoutParams.height) {
			layoutMap.put("height", getSizeStr(layoutParams.height, scale));
		}
		
		if (defaultLp.weight != layoutParams.weight) {
			layoutMap.put("weight", String.valueOf(layoutParams.weight));
		}
		
		if (defaultLp.weightAdd != layoutParams.weightAdd) {
			layoutMap.put("weightAdd", String.valueOf(layoutParams.weightAdd / scale));
		}
		
		if (defaultLp.gravity != layoutParams.gravity) {
			layoutMap.put("gravity", getGravityStr(layoutParams.gravity));
		}
		
		if (defaultLp.leftMargin != layoutParams.leftMargin) {
			layoutMap.put("leftMargin", String.valueOf(layoutParams.leftMargin / scale));
		}

		if (defaultLp.topMargin != layoutParams.topMargin) {
			layoutMap.put("topMargin", String.valueOf(layoutParams.topMargin / scale));
		}
		
		if (defaultLp.rightMargin != layoutParams.rightMargin) {
			layoutMap.put("rightMargin", String.valueOf(layoutParams.rightMargin / scale));
		}
		
		if (defaultLp.bottomMargin != layoutParams.bottomMargin) {
			layoutMap.put("bottomMargin", String.valueOf(layoutParams.bottomMargin / scale));
		}
		
		if (defaultLp.startMargin != layoutParams.startMargin) {
			layoutMap.put("startMargin", String.valueOf(layoutParams.startMargin / scale));
		}
		
		if (defaultLp.endMargin != layoutParams.endMargin) {
			layoutMap.put("endMargin", String.valueOf(layoutParams.endMargin / scale));
		}
		
		if (defaultLp.minWidth != layoutParams.minWidth) {
			layoutMap.put("minWidth", String.valueOf(layoutParams.minWidth / scale));
		}
		
		if (defaultLp.minHeight != layoutParams.minHeight) {
			layoutMap.put("minHeight", String.valueOf(layoutParams.minHeight / scale));
		}
		
		if (defaultLp.maxWidth != layoutParams.maxWidth) {
			layoutMap.put("maxWidth", String.valueOf(layoutParams.maxWidth / scale));
		}
		
		if (defaultLp.maxHeight != layoutParams.maxHeight) {
			layoutMap.put("maxHeight", String.valueOf(layoutParams.maxHeight / scale));
		}
	}

	public static String[] getLayoutAttrs() {
		return LAYOUT_ATTRS;
	}
}
