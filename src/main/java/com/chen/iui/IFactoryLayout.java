/*
 * A layout that holds a ViewFactory of views V, each a ViewItem over data D.
 */
package com.chen.iui;

import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

public interface IFactoryLayout<V extends ViewItem<D>,D> extends ILayout {
	public void setViewFactory(ViewFactory<V> viewFactory);
	public ViewFactory<V> getViewFactory();
}
