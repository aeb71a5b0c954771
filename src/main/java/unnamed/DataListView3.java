/*
 * Lays out one item view per model element in a wrapping flow. setDatas fills the model, and
 * rebindItems creates any missing views through the factory, binds view i to element i and lays
 * the views out. Items go left to right, separated by the factory's margins, and move to a new row
 * when the next one does not fit. onMeasure follows the same wrapping rule to work out the height.
 * Views beyond the model's size are kept for reuse but set to GONE.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DataListView3<V extends DataView<D>, D> extends BaseLayout
{

    /**
     * If the factory is null, rebinding and layout do nothing and measuring reports 0 by 0.
     */
    public ItemLayout<V> factory;

    public ListModel<D> model;

    /**
     * The list only grows; view i shows model element i, and views at or past model.size() are
     * hidden.
     */
    public final List<V> itemViews;

    public DataListView3(Context dc, ItemLayout<V> factory)
    {
        super(dc);
        this.factory = factory;
        this.model = new ItemList2<>();
        this.itemViews = new ArrayList<>(32);
    }


    /**
     * New views are created and attached until there are enough. Surplus views are hidden, but
     * views below size are not made visible here; layoutItems does that.
     */
    public final void ensureViewCount(int size)
    {
        while (itemViews.size() < size)
        {
            V itemView = factory.newView();
            itemViews.add(itemView);
            View rootView = itemView.getView().getRootView();
            this.addView(rootView);
        }
        for (int i = size; i < itemViews.size(); i++)
        {
            itemViews.get(i).getView().setVisibility(GONE);
        }
    }

    public final void relayout3()
    {
        // Uses the current size. Before the first layout the size is 0, so layoutItems returns
        // early and nothing is placed.
        layoutItems(getWidth(), (getHeight()));
    }

    public final void rebindItems()
    {
        if (factory != null)
        {
            // The order matters: views must exist before binding, and layout needs the measured
            // sizes of the bound content.
            int size = model.size();
            ensureViewCount(size);
            for (int i = 0; i < size; i++)
            {
                itemViews.get(i).bindViewData(model.get(i));
            }
            relayout3();
        }
    }

    public ItemLayout<V> getFactory()
    {
        return factory;
    }

    public V getFistItemView()
    {
        // Returns null for an empty model even when views from an earlier, larger model still
        // exist.
        if (model.size() > 0 && itemViews.size() > 0)
        {
            return itemViews.get(0);
        } else
        {
            return null;
        }
    }

    public int getItemCount()
    {
        return model.size();
    }

    public ListModel<D> getModel()
    {
        return model;
    }

    public List<D> getViewDatas()
    {
        return model.getDatas();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = 0;
        int measuredheight = 0;
        if (factory != null)
        {
            int size = model.size();
            // Outside AT_MOST or EXACTLY (UNSPECIFIED), the width is at least 100 or the current
            // width.
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (mode != MeasureSpec.AT_MOST && mode != MeasureSpec.EXACTLY)
            {
                measuredWidth = Math.max(100, getWidth());
            }
            if (measuredWidth > 0)
            {
                int xSpacing = factory.getXMargin(0);
                int ySpacing = factory.getYMargin(0);
                int lineWidth = 0;
                int lineHeight = 0;
                for (int i = 0; i < size; i++)
                {
                    View rootView = itemViews.get(i).getView().getRootView();
                    // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural
                    // size.
                    rootView.measure(0,0);
                    int width = rootView.getMeasuredWidth();
                    int height = rootView.getMeasuredHeight();

                    // Example: width 300, xSpacing 10 and three items 100 wide and 40 high.
                    // lineWidth goes to 110, then 220. The third item needs 100 but only 80 is
                    // left, so the height gains 40 + ySpacing and lineWidth restarts at 110. The
                    // final line adds 40.
                    if (width > measuredWidth - lineWidth)
                    {
                        // An item wider than the whole row, arriving on an empty row, takes that
                        // row alone. It adds only its own height, with no ySpacing.
                        if (lineWidth == 0)
                        {
                            measuredheight += height;
                            lineWidth = 0;
                            lineHeight = 0;
                            //现在放下一行
                        } else
                        {
                            measuredheight += lineHeight + ySpacing;
                            lineWidth = width + xSpacing;
                            lineHeight = height;
                            //further down one line
                        }
                    } else
                    {
                        lineWidth += width + xSpacing;
                        lineHeight = Math.max(height, lineHeight);
                        //keep in the current line
                    }
                }
                measuredheight += lineHeight;
            }
        }
        setMeasuredDimension(measuredWidth, measuredheight);
    }

    public void setDatas(D[] datas)
    {
        model.setAll(datas);
        rebindItems();
    }

    public void setFactory(ItemLayout<V> factory)
    {
        this.factory = factory;
    }

    /**
     * Replacing the model does not rebind. The views keep their old data until rebindItems or
     * setDatas runs.
     */
    public void setModel(ListModel<D> newModel)
    {
        this.model = newModel;
    }

    public void setDatas(List<? extends D> viewDatas)
    {
        model.setAll(viewDatas);
        rebindItems();
    }


    /**
     * Every created view is added, including surplus views that are hidden, and each one's parent
     * is set to the given parent.
     */
    public void collectViews(List<View2> out,
                             View2 parent)
    {
        final List<V> children = itemViews;
        for (int i = 0; i < children.size(); i++)
        {
            V child = children.get(i);

            View2 view = child.getView();
            view.setParentView(parent);
            out.add(view);
        }
    }

    @Override
    public void layoutContent(int left, int top,
                              int right, int bottom)
    {
        // Children are placed from (0, 0). left and top are not used, and right and bottom act as
        // the available width and height.
        layoutItems(right,bottom);
    }

    /**
     * Widths or heights below 2 pixels skip layout. After that check, only right limits the row
     * width; bottom is used only for the check.
     */
    public synchronized void layoutItems(int right, int bottom)
    {
        if (right < 2 || bottom < 2 || factory == null)
        {
            return;
        }
        int size = model.size();
        int maxWidth = right;
        if (maxWidth > 0)
        {
            int xSpacing = factory.getXMargin(0);
            int ySpacing = factory.getYMargin(0);
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            for (int i = 0; i < size; i++)
            {
                View rootView = itemViews.get(i).getView().getRootView();
                // Turns each bound view visible again, because ensureViewCount or an earlier
                // layout may have hidden it while the model was smaller.
                rootView.setVisibility(View.VISIBLE);
                rootView.measure(0,0);
                int width = rootView.getMeasuredWidth();
                int height = rootView.getMeasuredHeight();

                if (width > maxWidth - x)
                {
                    // An oversized item on an empty row is laid out at the full row width and
                    // clipped. The next item starts a fresh row directly below, with no ySpacing.
                    if (x == 0)
                    {
                        layoutChild(rootView, x, y,
                                maxWidth, height);
                        y += height;
                        lineHeight = 0;
                        //现在放下一行
                    } else
                    {
                        y += lineHeight + ySpacing;
                        // x is set past this item so that the next one continues on the new row.
                        // An item wider than the row is clipped to maxWidth, and the following
                        // item then wraps.
                        x = width + xSpacing;
                        //further down one line
                        layoutChild(rootView, 0, y,
                                Math.min(maxWidth, width), height);
                        lineHeight = height;
                    }
                } else
                {
                    layoutChild(rootView, x, y,
                            width, height);
                    x += width + xSpacing;
                    lineHeight = Math.max(height, lineHeight);
                    //keep in the current line
                }
            }

            for (int i = size; i < itemViews.size(); i++)
            {
                itemViews.get(i).getView().setVisibility(View.GONE);
            }
        }
    }

}
