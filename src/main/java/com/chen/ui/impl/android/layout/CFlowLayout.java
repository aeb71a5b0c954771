/*
 * Lays out a pool of item views that a factory creates and binds to a page model, flowing them
 * left to right and wrapping to a new row when the next item does not fit. setDatas stores the
 * data, grows the pool to the item count, binds each item and lays them out. Pooled views beyond
 * the count stay attached but are set GONE. onMeasure and syncDoLayout walk the rows the same way:
 * the first computes the total height and the second places the children, using the factory's
 * first x and y margins as gaps.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.View;

import com.chen.iui.DefaultPageViewModel;
import com.chen.iui.IView;
import com.chen.iui.PageViewModel;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class CFlowLayout<V extends ViewItem<D>, D> extends BaseLayout {
	private static final String TAG = "CFlowLayout";

	private ViewFactory<V> factory;

	private final List<V> views;
	private PageViewModel<D> model;

	public CFlowLayout(Context context, ViewFactory<V> factory) {
		super(context);
		this.factory = factory;
		this.model = new DefaultPageViewModel<D>();
		// Pool of item views; it only grows, so views are reused across data changes.
		views = new ArrayList<V>(32);
	}

	public PageViewModel<D> getModel() {
		return this.model;
	}
	
	public void setModel(PageViewModel<D> model) {
		this.model = model;
	}
	
	public ViewFactory<V> getFactory() {
		return factory;
	}

	public void setFactory(ViewFactory<V> factory) {
		this.factory = factory;
	}
	
	public void setDatas(D[] datas) {
		model.setDatas(datas);
		updateView();
	}

	public void setDatas(List<? extends D> datas) {
		model.setDatas(datas);
		updateView();
	}

	/**
	 * Without a factory the data stays in the model and nothing is bound.
	 */
	private void updateView() {
		if (factory != null) {
			int count = model.size();
			checkViewSize(count);
			for (int i = 0; i < count; i++) {
				V itemState = views.get(i);
				D info = model.get(i);
				itemState.bindViewData(info);
			}
			syncDoLayout();
		}
	}

	private void syncDoLayout() {
		syncDoLayout(getWidth(), this.getHeight());
	}
	
	/**
	 * Creates missing views and adds their containers as children, then hides the surplus; e.g.
	 * with 5 pooled views and count 3, indexes 3 and 4 are hidden.
	 */
	private void checkViewSize(int count) {

		while(views.size() < count) {
			V itemState = factory.newView();
			views.add(itemState);
			addView(itemState.getView().getContainerView());
		}

		for(int i=count ; i<views.size() ; i++) {
			V itemState = views.get(i);
			itemState.getView().setVisibility(View.GONE);
		}
	}

	/**
	 * Null when the model is empty or no view has been created yet.
	 */
	public V getFistItemView() {
		return (model.size() > 0 && views.size() > 0) ? views.get(0) : null;
	}

	public int getItemCount() {
		return model.size();
	}

	/**
	 * Adds every pooled view to the caller's list, hidden ones included, and sets its parent.
	 */
	public void getSubViews(List<IView> subViews, IView parent) {
		for(V itemState : views) {
			IView v = itemState.getView();
			v.setParentView(parent);
			subViews.add(v);
		}
	}
	
	public List<D> getViewDatas() {
		return model.getDatas();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = 0;
		int measureHeight = 0;
	
		if(factory != null) {
	
			int count = model.size();
	
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int width = 0;
	
			// AT_MOST and EXACTLY both take the full offered width. UNSPECIFIED falls back to the
			// current width, with a floor of 100.
			switch (widthMode) {
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				measureWidth = width = widthSize;
				break;
			case MeasureSpec.UNSPECIFIED:
				width = Math.max(100, getWidth());
				measureWidth = width;
				break;
			}
	
			if(width > 0) {
	
				int startY = 0;
				int startX = 0;
				int y = 0 ;
	
				int dx = factory.getXMargin(0);
				int dy = factory.getYMargin(0);
	
				for (int i = 0; i < count; i++) {
	
					V itemState = views.get(i);
	
					View pComp = itemState.getView().getContainerView(); 
					// Spec 0 is UNSPECIFIED, so each item's natural size decides whether it fits
					// on the row.
					pComp.measure(0, 0);
					int pWidth  = pComp.getMeasuredWidth();
					int pHeigth = pComp.getMeasuredHeight();
	
					if(pWidth > (width - startX)) {
						if(startX == 0) {
							startY += pHeigth;
							y = 0;
						} else {
							startY += y + dy ;
							startX = pWidth + dx; 
							y = pHeigth;
						}
					} else {
						startX += pWidth + dx; 
						y = Math.max(pHeigth, y);
					}
				}
				// The height is the rows above plus the tallest item in the last row.
				measureHeight = startY + y;
			}
		}
		setMeasuredDimension(measureWidth, measureHeight);
	}
	
	/**
	 * Needs views to hold at least model.size() entries, which setDatas ensures. Example with w
	 * 100 and gap 5: items 40 and 50 wide sit at x 0 and x 45, leaving startX at 100. A 30-wide
	 * item then exceeds the remaining 0 and starts a new row at x 0. startY grows by the row
	 * height plus the y gap, and startX becomes 35.
	 */
	protected synchronized void syncDoLayout(int width, int height) { 
		if(width >= 2 && height >= 2 && factory != null) {

			int count = model.size();

			int startY = 0;
			int startX = 0;
			int y = 0;

			int dx = factory.getXMargin(0);
			int dy = factory.getYMargin(0);
			
			int w = width;
			
			if(w > 0) {
				for (int i = 0; i < count; i++) {
					V itemState = views.get(i);
					View pComp = itemState.getView().getContainerView();
					pComp.setVisibility(VISIBLE);
					pComp.measure(0, 0);
					int pWidth  = pComp.getMeasuredWidth();
					int pHeigth = pComp.getMeasuredHeight();
					if(pWidth > (w - startX)) {
						// An item wider than an empty row gets the full width and a row of its
						// own, with no y gap added.
						if(startX == 0) {
							y = 0;
							setChildBounds(pComp, startX, startY, w, pHeigth);
							startY += pHeigth;
						} else {
							startY += y + dy ;
							startX = pWidth + dx; 
							y = pHeigth;
							setChildBounds(pComp, 0, startY, Math.min(w, pWidth), pHeigth);
						}
					} else {
						setChildBounds(pComp, startX, startY, pWidth, pHeigth);
						startX += pWidth + dx; 
						y = Math.max(pHeigth, y);
					}
				}
				for(int i=count ; i<views.size() ; i++) {
					V itemState = views.get(i);
					itemState.getView().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * left and top are ignored because children are placed relative to this view.
	 */
	@Override
	protected void syncDoLayout(int left, int top, int width, int height) {
		syncDoLayout(width, height);
	}	
}
