/*
 * Builds a validated input: a line layout wrapped in a ValidateInput whose listener switches
 * border painters. getLayout creates the layout, wrapper and listener together. processAttr sets
 * the normal and focus painters. processChilds adds every child and assigns the input, error label
 * and clear button. getView tags the result with the wrapper.
 */
package com.chen.ui.reader.input;

import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.ui.VaidateInputListener;
import com.chen.ui.ValidateInput;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.LayoutUiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.tool.PainterAttr;

public class ValidateInputReader extends LayoutUiReader {

	private static final String TAG = "ValidateInputReader";

	private ValidateInput validateInput;

	private VaidateInputListener vaidateInputListener;

	@Override
	protected ILayout getLayout(UiBuilder ui) {
		// The listener is built on and registered with the same wrapper, so the painters and clear
		// button set later all act on it.
		validateInput = new ValidateInput(ui.newLineLayout());
		vaidateInputListener = new VaidateInputListener(validateInput);
		validateInput.setVaidateInputListener(vaidateInputListener);
		return validateInput.getLayout();
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		// Setting toJpanel before calling super makes the inherited getView take its toJpanel path
		// for every validated input.
		toJpanel = true;

		IView ret = super.getView(arg);
		ret.setTag(validateInput);
		return ret;
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		case 88: {
			Painter painter = PainterAttr.parsePainter(value, viewReader.getUi());
			if (painter != null) {
				// Attribute 88 becomes both the current border and the listener's normal painter;
				// a null painter changes nothing.
				layout.setBorder(painter);
				vaidateInputListener.setNormalPaint(painter);
			}
		}
			break;
		case 89: {
			// 聚焦
			Painter painter = PainterAttr.parsePainter(value, viewReader.getUi());
			if (painter != null) {
				vaidateInputListener.setFocusPaint(painter);
			}
		}
			break;
		default:
			return super.processAttr(viewReader, type, value, arg);
		}
		return true;
	}

	@Override
	protected void processChilds(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		IntUiElement[] childs = uiElement.getChilds();
		int count = childs.length;
		IView view;
		ILayout mLayout = getLayout();
		for (int i = 0; i < count; i++) {
			IntUiElement child = childs[i];

			view = viewReader.readView(child, arg);
			if (view != null) {
				mLayout.add(view, view.getLayoutParam());
				// The first text field becomes the input and the first label the error label. Any
				// other child is the clear button only if its attribute 90 is "clear". For field,
				// label, label, the second label is only checked for "clear".
				if (validateInput.getInput() == null && view instanceof ITextField) {
					validateInput.setInput((ITextField) view);
				} else if (validateInput.getErrLabel() == null && view instanceof ILabel) {
					validateInput.setErrLabel((ILabel) view);
				} else {
					if ("clear".equals(child.getStringValue((short) 90))) {
						vaidateInputListener.setClearButton(view);
					}
				}
			}
		}
	}
}
