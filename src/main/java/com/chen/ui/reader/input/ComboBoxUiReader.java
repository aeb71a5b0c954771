/*
 * Builds a combo box whose display is a text view taken from the element's children. The
 * three-argument newView reads the children and resets the icon size and background. processAttr
 * collects attribute 39 as the icon size and attribute 88 as a background painter. getView wraps
 * the text view in a CComboBox.
 */
package com.chen.ui.reader.input;

import com.chen.iui.ILabel;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.ui.context.BaseUiContext;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.tool.PainterAttr;
import com.chen.util.NumTool;
import com.px.ui.CComboBox;

public class ComboBoxUiReader extends BaseUiReader {

	private static final String TAG = "ComboBoxUiReader";

	private ITextView textView;
	private Painter backGround;
	private int iconSize;

	@Override
	protected IView getView(UiReaderArg arg) {
		BaseUiContext uiContext = arg.getUiContext();
		IView view = null;
		// Without a UI context in the argument no combo is built and null is returned.
		if (uiContext != null) {
			CComboBox<?, ?> combo = new CComboBox<>(uiContext, null, textView, 0, backGround, iconSize, false);
			// Storing the combo as the view's tag makes it reachable from the view.
			combo.getView().setTag(combo);
			if (textView != null) {
				if (textView instanceof ILabel) {
					// A label used as the display opens the combo on click and gets cursor 12.
					textView.setOnClickListener(combo);
					textView.setCursor(12);
				}
			}
			view = combo.getView();
		}
		return view;
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		case 35:
		case 36:
			break;
		case 39:
			iconSize = NumTool.atoi(value);
			break;
		case 88: {
			Painter painter = PainterAttr.parsePainter(value, viewReader.getUi());
			if (painter != null) {
				backGround = painter;
			}
		}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Uses the first text view among the children, or a default label when there is none.
	 */
	@Override
	protected void newView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		// Reset here because getView reads these fields, and an earlier element's values would
		// otherwise remain.
		iconSize = 16;
		backGround = null;
		IntUiElement[] childs = uiElement.getChilds();
		if (childs != null) {
			int count = childs.length;
			IView view;
			for (int i = 0; i < count; i++) {
				view = viewReader.readView(childs[i], arg);
				if (view != null) {
					// The first child that reads to an ITextView ends the loop, so later children
					// are never read.
					if (view instanceof ITextView) {
						textView = (ITextView) view;
						return;
					}

				}
			}
		}
		UiBuilder ui = viewReader.getUi();
		textView = ui.newLabel("combobox", ui.newScaleFont(14));

	}

	@Override
	protected void newView(UiBuilder ui, IntUiElement uiElement) {

	}

}
