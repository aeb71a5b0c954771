/*
 * Records which print label is being edited. A click on a view that carries a tag stores that view
 * as current and opens the PrintModelEditView on it, while untagged views are ignored; setCurrent
 * lets callers replace the stored view.
 */
package com.px.print.view.model;

import com.px.print.dialog.PrintModelEditView;
import com.px.print.view.model.impl.ViewPrintElement;

import unnamed.AppLog;
import unnamed.ClickListener3;
import unnamed.ControllerView;
import unnamed.View2;

public class LabelClickListener implements ClickListener3 {
	public static final String TAG = "LabelClickListener";
	public final PrintModelEditView mPrintModelEditView;
	public ControllerView current;
	public LabelClickListener( PrintModelEditView mPrintModelEditView ){
		this.mPrintModelEditView = mPrintModelEditView;
	}

	public ControllerView getCurrent() {
		return current;
	}

	@Override
	public void onClick(View2 v) {
		AppLog.debugFormat(TAG, "onClick %s" ,v);
		Object tag = v.getTag();
		if(tag != null){
			// These casts throw ClassCastException if the tag is not a ViewPrintElement or the
			// view is not a ControllerView.
			ViewPrintElement element = (ViewPrintElement) tag;
			current = (ControllerView) v;
			mPrintModelEditView.show(current);
		}
		
	}

	public void setCurrent(ControllerView current) {
		this.current = current;
	}

}
