/*
 * Hosts at most one IView inside a scroll view: setView places that view's container in a
 * CScrollView, and the paging methods jump to the top or bottom of the content.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.layout.CScrollView;
import com.chen.util.Log;

public class AndroidScrollPane extends ViewWrap implements IScrollPane {

    private final static String TAG = "AndroidScrollPane" ;
	private final ScrollView scrollPane ;

	AndroidScrollPane(UiBuilder mUiBuilder, Context context, IView view, LayoutParams param){
        super(mUiBuilder) ;
        // CScrollView is held through a ScrollView field, so only ScrollView methods are used on
        // it here.
        scrollPane = new CScrollView(context);
        setView(view, param);
		
	}
	

	@Override
	public View getContainerView() {
		return scrollPane;
	}

	@Override
	public void setVerticalUnitIncrement(int i) {
		
	}

	@Override
	public final void setView(IView view, LayoutParams param) {
        // A ScrollView accepts only one direct child, so any previous view is removed before
        // adding; passing a null view just empties the pane.
        if(scrollPane.getChildCount() > 0 )
            scrollPane.removeAllViews();
		if(view != null){
            Log.d(TAG, "layoutParams = %s", param);
			// Without params the child wraps its content both ways; otherwise the params width and
			// height are copied into new FrameLayout params.
			scrollPane.addView(view.getContainerView(),
                    param == null ?
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            :
                            new FrameLayout.LayoutParams(param.width, param.height));
		}
	}

	@Override
	public void prePage() {
		// fullScroll moves to the very top of the content, not back by one page.
		scrollPane.fullScroll( View.FOCUS_UP);
	}

	@Override
	public void nextPage() {
		scrollPane.fullScroll(View.FOCUS_DOWN);
		
	}

	@Override
	public void setHeader(IView header) {
		
	}

	@Override
	public void scrollToTop() {
		// scrollTo jumps straight to the origin without animation.
		scrollPane.scrollTo(0, 0);
	}

}
