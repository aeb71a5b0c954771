package com.px.print.tool;

import com.chen.awt.image.BufferedImage;
import com.px.print.Print;
import com.px.print.PrintTool;

import unnamed.BitmapHolder;

/**
 * The common base of the print tools: a tool that cannot read its printer's state says so (no
 * state check, the printer counts as ready), and its cash box opens only where the tool sends the
 * drawer command.
 */
public abstract class BasePrintTool implements PrintTool {

	@Override
	public boolean isSupportCheck() {
		return false;
	}

	@Override
	public boolean checkPrintOk(Print print) {
		return true;
	}

	@Override
	public boolean openBox(Print print) {
		return false;
	}

	/** The page that DrivePrint drew, as the image the tools send or save; null stays null. */
	public static BufferedImage toImage(BitmapHolder page) {
		return page == null ? null : new BufferedImage(page.getBitmap());
	}
}
