/*
 * Adapts DataView instances to a platform list. Each row's view object is kept in the row's tag so
 * it can be reused. Every row gets the placeholder size. Views come from the DataPage given to
 * bind, and no rows are produced until bind has been called.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class WrapListAdapter<V extends DataView<D>, D> extends ListAdapter2<D> {

    public DataPage<V> factory;

    @Override
    public void bind(DataPage factory) {
        this.factory = factory;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup container) {
        try {
            DataPage<V> factory = this.factory;
            if (factory == null) {
                // Before bind there is no factory, and null is returned instead of a row.
                return null;
            }
            D data = getItem(pos);
            V view;
            if (convertView != null) {
                // Recycled rows already hold their view object in the tag, which is safe because
                // there is only one view type.
                view = (V) convertView.getTag();
            } else {
                view = factory.newView();
            }
            // Null data skips binding, so a recycled row keeps whatever it showed before.
            if (data != null) {
                try {
                    view.bindViewData(data);
                } catch (Throwable e) {
                    AppLog.error("WrapListAdapter", e);
                    // The error is logged here and rethrown; the outer catch logs it a second time
                    // and wraps it.
                    throw e;
                }
            }
            convertView = view.getView().getRootView();
            convertView.setTag(view);
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(placeholderParams.width, placeholderParams.height);
            } else {
                // Every row is forced to the setLayoutSize size, whether its params are new or
                // reused.
                lp.width = placeholderParams.width;
                lp.height = placeholderParams.height;
            }
            convertView.setLayoutParams(lp);
            return convertView;
        } catch (Throwable e) {
            AppLog.error("WrapListAdapter", e);
            // Any failure is passed on to the caller.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
