/*
 * On each info change from the watched PageViewData, a text view shows prefix + item count +
 * suffix. For example, "Total " and " items" with 12 items give "Total 12 items". Item-width
 * changes are ignored.
 */
package com.chen.ui;

import com.chen.iui.ITextView;
import com.chen.iui.PageViewData;

public class TotalPageViewListener implements PageViewListener {
	private static final String TAG = "TotalPageViewListener";
	private final String pre;
	private final String end;
	private final ITextView textView;
	private final PageViewData pd;

	/****
	 * 
	 * @param pre: 前缀
	 * @param end: 后缀
	 * @param textView: 显示数量的textview
	 * @param pd: 需要监听的pd
	 */
	public TotalPageViewListener(String pre, String end, ITextView textView, PageViewData pd) {
		super();
		this.pre = pre;
		this.end = end;
		this.textView = textView;
		this.pd = pd;
	}

	@Override
	public void onInfoChange() {
		// If the text view or the data is null, the text is left unchanged.
		if (textView != null && pd != null) {
			textView.setText(pre + pd.getItemCount() + end);
		}
	}

	@Override
	public void onItemWidthChange(int itemWidth) {

	}

}
