/*
 * Base list adapter that keeps its rows in a public list and passes change notices to registered
 * observers through one DataSetObservable. Subclasses supply the views. Callers fill the list with
 * either setItems overload and then call notifyDataChanged, because neither overload notifies
 * observers itself. Positions double as item ids, and every row reports itself enabled.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter2<D> implements ListAdapter {
    public final List<D> items = new ArrayList<>();
    public final DataSetObservable observable = new DataSetObservable();
    /**
     * Starts at 1 by 1 pixels; setLayoutSize changes this one instance in place rather than
     * replacing it.
     */
    public final AbsListView.LayoutParams placeholderParams;

    public ListAdapter2() {
        placeholderParams = new AbsListView.LayoutParams(1, 1);
    }

    public void notifyDataChanged() {
        observable.notifyChanged();
    }

    public abstract void bind(DataPage view);

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        // Returns null instead of throwing for a position outside 0 to size minus 1. If the list
        // access throws anyway, the error is logged and null is returned.
        try {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
        } catch (Throwable e) {
            AppLog.error("BaseListAdapter", e);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change whenever rows are reordered or removed; this is
        // why hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * A null array leaves the adapter empty and null elements are skipped, so getCount can be
     * smaller than the array length.
     */
    public synchronized void setItems(D[] dishes) {
        items.clear();
        if (dishes != null) {
            for (int i = 0; i < dishes.length; i++) {
                D dishNode = dishes[i];
                if (dishNode != null)
                    items.add(dishNode);
            }
        }
    }

    /**
     * Unlike the array overload, null elements inside the list are copied as they are.
     */
    public synchronized void setItems(List<D> ds) {
        items.clear();
        if (ds != null)
            items.addAll(ds);
    }

    public List<D> getItems() {
        return items;
    }

    public void setLayoutSize(int width, int height) {
        placeholderParams.width = width;
        placeholderParams.height = height;
    }
}
