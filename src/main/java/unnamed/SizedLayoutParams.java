package unnamed;

import android.view.ViewGroup;

/**
 * layout params with other side information.
 */
public class SizedLayoutParams extends ViewGroup.LayoutParams
{

    /**
     * Width and height are copied once in the constructor. Changing size later does not update
     * this object's width and height.
     */
    public final LayoutParams size;

    /**
     * create from base layout param.
     *
     * @param cell base layout param
     */
    public SizedLayoutParams(LayoutParams cell)
    {
        super(cell.width, cell.height);
        this.size = cell;
    }

    /**
     * create from size.
     *
     * @param width  item width
     * @param height item height
     */
    public SizedLayoutParams(int width, int height)
    {
        // Wraps a new base params built from the given width and height.
        this(new LayoutParams(width, height));
    }
}
