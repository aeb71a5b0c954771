/*
 * Builds a Painter from a space-separated setting: the first token picks the shape by prefix, and
 * each parser chooses a constructor by the token count. Colors come from getColor, sizes from
 * BaseUiReader, and plain numbers from NumTool.atoi.
 */
package com.chen.ui.reader.tool;

import unnamed.Color;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.shape.CircleBorderPainter;
import com.chen.iui.shape.CirclePainter;
import com.chen.iui.shape.NightPatchPainter;
import com.chen.iui.shape.RoundRectBorderPainter;
import com.chen.iui.shape.RoundRectPainter;
import com.chen.ui.reader.BaseUiReader;
import com.chen.util.NumTool;

public class PainterAttr {
	private static final String TAG = "PainterAttr";
	
	public static Painter parsePainter(String setting, UiBuilder ui) {
		// Splitting on single spaces means doubled spaces produce empty tokens that shift every
		// later argument. Fewer than two tokens, or an unknown prefix, returns null.
		String[] args = setting.split(" ");
		if (args.length > 1) {
			String type = args[0];
			if (type.startsWith("Circle")) {
				return parseCircle(ui, args);
			} else if (type.startsWith("RoundRect")) {
				return parseRoundRect(ui, args);
			}  else if (type.startsWith("9Patch")) {
				return parse9Patch(ui, args);
			}
		}
		return null;
	}
	
	public static Painter parseCircle(UiBuilder ui, String[] args) {
		Painter painter;
		// With 3 to 5 tokens, args[1] and args[2] are the two colors, args[3] the border size
		// (ui.scaleBorder(2) when absent) and args[4] the last number. Any other count gives a
		// plain CirclePainter.
		switch (args.length) {
		case 3:
			painter = new CircleBorderPainter(ui.scaleBorder(2), getColor(args[1]),
					getColor(args[2]), 0);
			break;
		case 4:
			painter = new CircleBorderPainter(BaseUiReader.getBorderSize(ui, args[3]),
					getColor(args[1]), getColor(args[2]), 0);
			break;
		case 5:
			painter = new CircleBorderPainter(BaseUiReader.getBorderSize(ui, args[3]),
					getColor(args[1]), getColor(args[2]), NumTool.atoi(args[4]));
			break;
		default:
			// circle
			painter = new CirclePainter(getColor(args[1]));
			break;
		}
		return painter;
	}
	
	public static Painter parseRoundRect(UiBuilder ui, String[] args) {
		Painter painter;
		// args[1..3] are the arc width, arc height and color. 5 or 7 tokens add setDirction from
		// the last token; 6 or 7 add args[4] as a second color and args[5] as the border size.
		if (args.length > 3) {
			final int arcWidth = BaseUiReader.getBorderSize(ui, args[1]);
			final int arcHeight = BaseUiReader.getBorderSize(ui, args[2]);
			switch (args.length) {
			case 5:
				painter = new RoundRectPainter(getColor(args[3]),
						arcWidth, arcHeight).setDirction(NumTool.atoi(args[4]));
				break;
			case 6:
				painter = new RoundRectBorderPainter(getColor(args[3]), getColor(args[4]),
						arcWidth, arcHeight, BaseUiReader.getBorderSize(ui, args[5]));
				break;
			case 7:
				painter = new RoundRectBorderPainter(getColor(args[3]), getColor(args[4]),
						arcWidth, arcHeight,
						BaseUiReader.getBorderSize(ui, args[5])).setDirction(NumTool.atoi(args[6]));
				break;
			default:
				painter = new RoundRectPainter(getColor(args[3]),
						arcWidth, arcHeight);
				break;
			}
		} else {
			painter = null;
		}
		return painter;
	}
	
	public static Painter parse9Patch(UiBuilder ui, String[] args) {
		NightPatchPainter painter;
		if (args.length > 3) {
			int left = NumTool.atoi(args[2]);
			int top = NumTool.atoi(args[3]);
			BufferedImage img = ui.loadImage(args[1]);
			// Only exactly 6 tokens supply the last two numbers; otherwise left and top are
			// repeated, so a lone fifth token is ignored.
			switch (args.length) {
			case 6:
				painter = new NightPatchPainter(ui, img, left, top,
						NumTool.atoi(args[4]), NumTool.atoi(args[5]));
				break;
			default:
				painter = new NightPatchPainter(ui, img, left, top, left, top);
				break;
			}
		} else {
			painter = null;
		}
		return painter;
	}
	
	public static final Color getColor(String value) {
		// Parsing as a long accepts eight hex digits above 7fffffff, and the int cast keeps the
		// low 32 bits, so "ff000000" becomes -16777216. Invalid hex throws NumberFormatException.
		return new Color((int)Long.parseLong(value, 16), true);
	}
}
