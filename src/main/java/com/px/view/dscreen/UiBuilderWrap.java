package com.px.view.dscreen;

import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.ISplitLine;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

import unnamed.Color;
import unnamed.Dimension;
import unnamed.TextStyle;

/**
 * The UI builder of the customer display: builds with the till's builder, but scales sizes and
 * fonts to the second screen's window (width and height) the way the builder scales them to its
 * own window. As unnamed.UiBuilderWrapper in the program's version.
 */
public class UiBuilderWrap {
	private static final String TAG = "UiBuilderWrap";
	private final UiBuilder ui;
	private int width;
	private int height;
	private boolean widthMore = true;

	public UiBuilderWrap(UiBuilder ui, int width, int height) {
		this.ui = ui;
		setWindowSize(width, height);
	}

	public final void setWindowSize(int width, int height) {
		if (this.width != width || this.height != height) {
			Log.d(TAG, "windowSizeChange width=%d height=%d", width, height);
			this.width = width;
			this.height = height;
			int calc = ui.getWidthBase();
			widthMore = scaleWidth(calc) > scaleHeight(calc);
		}
	}

	public int scaleWidth(int width) {
		return this.width * width / ui.getWidthBase();
	}

	public int scaleHeight(int height) {
		return this.height * height / ui.getHeightBase();
	}

	/** 0 stays 0; else scaled by the smaller of the two axis ratios, as UiBuilder.scaleFont. */
	public int scaleFont(int fontSize) {
		return fontSize == 0 ? 0 : (widthMore ? scaleHeight(fontSize) : scaleWidth(fontSize));
	}

	public int getWindowWidth() {
		return width;
	}

	public int getWindowHeight() {
		return height;
	}

	/** The till's screen, beside which the display's window is placed. */
	public Dimension getScreenSize() {
		return ui.getScreenSize();
	}

	public TextStyle newScaleFont(int size) {
		return ui.newFont(0, scaleFont(size));
	}

	public ILabel newScaleBoldLabel(String str, Color color, int fontSize) {
		return ui.newBoldLabel(str, color, scaleFont(fontSize));
	}

	public ILabel newLabel(String str, TextStyle font) {
		return ui.newLabel(str, font);
	}

	public ISplitLine newSplitLine(int penWidth, int blankWidth, Color penColor) {
		return ui.newSplitLine(penWidth, blankWidth, penColor);
	}

	public IFrame newFrame() {
		return ui.newFrame();
	}

	public ILineLayout newLineLayout() {
		return ui.newLineLayout();
	}

	public ILineLayout newVerticalLineLayout() {
		return ui.newVerticalLineLayout();
	}

	public IFrameLayout newFrameLayout() {
		return ui.newFrameLayout();
	}

	public IScrollPane newScrollPane(IView layout, LayoutParams param) {
		return ui.newScrollPane(layout, param);
	}

	public boolean isUiThread() {
		return ui.isUiThread();
	}

	public void invokeLater(Runnable runnable) {
		ui.invokeLater(runnable);
	}
}
