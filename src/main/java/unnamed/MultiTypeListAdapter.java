/*
 * A list adapter that hands row creation and view-type choice to a pluggable item adapter, which
 * must be supplied through setViewFactory or bind before rows are requested. Each row's DataView
 * is stored as its root view's tag, so recycled rows are rebound instead of rebuilt. Every row is
 * sized from the inherited placeholder parameters.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class MultiTypeListAdapter<V extends DataView<D>, D> extends ListAdapter2<D> {

    /** 数据项视图生成器 */
    public ItemAdapter<V, D> viewFactory;

    /**
     * 设置数据项视图生成器,参数不能为空值,必须设置
     * 
     * @param viewFactory
     *            数据项视图生成器
     */
    public void setViewFactory(ItemAdapter viewFactory) {
        this.viewFactory = viewFactory;
    }
    
    @Override
    public int getItemViewType(int position) {
        D vi = this.getItem(position);
        // Null items report type 0 without consulting the factory.
        if (vi != null) {
            return this.viewFactory.getItemViewType(vi);
        }
        return 0;
    }

    /**
     * getView(int, View, ViewGroup)
     * 
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View view = null;
            DataView<D> dui = null;            
            if (viewFactory != null) {
                D vi = this.getItem(position);
                int type = this.viewFactory.getItemViewType(vi);
                // The list passes back only a recycled view of the same view type, so the DataView
                // stored in its tag can be rebound directly.
                if (convertView != null) {
                    dui = (DataView) convertView.getTag();
                } else {
                    dui = viewFactory.getItem(type);                    
                }

                if (vi != null) {
                    try {
                        dui.bindViewData(vi);
                    } catch (Throwable e) {
                        AppLog.error("MultiWrapListAdapter",e);
                        throw e;
                    }
                }
                // Every row is forced to the size given in placeholderParams (setLayoutSize).
                view = dui.getView().getRootView();
                // Storing the DataView as the tag is what lets the recycling branch above find it
                // again.
                view.setTag(dui);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new AbsListView.LayoutParams(placeholderParams.width, placeholderParams.height);
                } else {
                    layoutParams.width=placeholderParams.width;
                    layoutParams.height=placeholderParams.height;
                }
                view.setLayoutParams(layoutParams);
            }
            // Returns null when no factory is set.
            return view;
        } catch (Throwable e) {
             // Failures reach the list as unchecked exceptions. A binding error is logged twice,
             // once in the inner catch and once here.
             AppLog.error("MultiWrapListAdapter",e);
             throw new RuntimeException(e);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Assumes the factory has already been set.
        return  viewFactory.getViewTypeCount() ;
    }

    @Override
    public void bind(DataPage viewFactory) {
        // The page object is cast to ItemAdapter, so it must implement that type.
        setViewFactory((ItemAdapter) viewFactory);
    }
}
