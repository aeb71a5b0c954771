/*
 * Holds size, margins, weight, gravity and size limits for a child view, with chained setters that
 * return the same instance. Methods that take a ViewFactory convert design units to pixels with
 * toPx, while the others store values as given. Many methods are aliases that forward to
 * setMargins, setMarginsFrom, setGravity, setWeight or obtain.
 */
package unnamed;

public class LayoutParams {
    /**
     * The -2 size default applies to the no-argument and gravity-only constructors.
     */
    public int width = -2;
    public int height = -2;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    /**
     * Stays -1 until setWeight is called; CardRevisePanel and ChoiceListView pair weight 1 with a
     * zero size.
     */
    public int weight = -1;
    public int gravity = 51;
    /**
     * Start and end margins are separate from left and right; setMargins and setMarginsFrom never
     * touch them.
     */
    public int startMargin = 0;
    public int endMargin = 0;
    public int weightAdd = 0;
    /**
     * The size limits start at 0 and change only through setMinSize and setMaxSize.
     */
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;

    /**
     * Returns a new instance on every call, so a caller may change it without affecting others.
     */
    public static LayoutParams obtain() {
        return new LayoutParams(-1, -1);
    }

    public LayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Only positive sizes are converted: width 60 becomes toPx(60), while -1, -2 or 0 are kept as
     * they are.
     */
    public LayoutParams(ViewFactory factory, int width, int height) {
        this.width = width > 0 ? factory.toPx(width) : width;
        this.height = height > 0 ? factory.toPx(height) : height;
    }

    public LayoutParams() {
    }

    /**
     * Sizes keep their -2 defaults and only the gravity is set; CardRevisePanel uses this for the
     * birthday picker.
     */
    public LayoutParams(int gravity) {
        this.gravity = gravity;
    }

    public LayoutParams(int width, int height, int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    /**
     * Values are stored as pixels without scaling; despite the parameter names, start and end fill
     * leftMargin and rightMargin, not startMargin and endMargin.
     */
    public LayoutParams setMargins(int start, int top, int end, int bottom) {
        this.leftMargin = start;
        this.topMargin = top;
        this.rightMargin = end;
        this.bottomMargin = bottom;
        return this;
    }

    public LayoutParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public LayoutParams setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public LayoutParams setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public LayoutParams setWeightAdd(int weightAdd) {
        this.weightAdd = weightAdd;
        return this;
    }

    public LayoutParams setStartMargin(int startMargin) {

        this.startMargin = startMargin;
        return this;
    }

    public LayoutParams setEndMargin(int endMargin) {
        this.endMargin = endMargin;
        return this;
    }

    /**
     * Every margin goes through toPx, including zero and negative ones, unlike the size conversion
     * in setSizeFrom.
     */
    public LayoutParams setMarginsFrom(ViewFactory factory, int left, int top, int right, int bottom) {
        this.leftMargin = factory.toPx(left);
        this.topMargin = factory.toPx(top);
        this.rightMargin = factory.toPx(right);
        this.bottomMargin = factory.toPx(bottom);
        return this;
    }

    /**
     * Follows the same rule as the scaling constructor, so only positive sizes are converted.
     */
    public LayoutParams setSizeFrom(ViewFactory factory, int width, int height) {
        this.width = width > 0 ? factory.toPx(width) : width;
        this.height = height > 0 ? factory.toPx(height) : height;
        return this;
    }

    /**
     * Takes width and then height, and stores both unscaled.
     */
    public LayoutParams setMinSize(int width, int height) {
        this.minHeight = height;
        this.minWidth = width;
        return this;
    }

    public LayoutParams setMaxSize(int width, int height) {
        this.maxHeight = height;
        this.maxWidth = width;
        return this;
    }

    /**
     * Lists every field, which helps when checking what a chain of setters produced.
     */
    @Override
    public String toString() {
        return "LayoutParams{" +
                "width=" + this.width +
                ", height=" + this.height +
                ", leftMargin=" + this.leftMargin +
                ", topMargin=" + this.topMargin +
                ", rightMargin=" + this.rightMargin +
                ", bottomMargin=" + this.bottomMargin +
                ", weight=" + this.weight +
                ", gravity=" + this.gravity +
                ", startMargin=" + this.startMargin +
                ", endMargin=" + this.endMargin +
                ", weightAdd=" + this.weightAdd +
                ", minWidth=" + this.minWidth +
                ", minHeight=" + this.minHeight +
                ", maxWidth=" + this.maxWidth +
                ", maxHeight=" + this.maxHeight +
                '}';
    }

    /** Margins in design units, each sent through toPx (setMarginsFrom). */
    public LayoutParams setScaledMargins(ViewFactory factory, int left, int top, int right, int bottom) {
        return setMarginsFrom(factory, left, top, right, bottom);
    }

    /** Margins in design units, each sent through toPx (setMarginsFrom). */
    public LayoutParams setMarginsDp(ViewFactory factory, int left, int top, int right, int bottom) {
        return setMarginsFrom(factory, left, top, right, bottom);
    }

    /** Margins in design units, each sent through toPx (setMarginsFrom). */
    public LayoutParams setMargins(ViewFactory factory, int left, int top, int right, int bottom) {
        return setMarginsFrom(factory, left, top, right, bottom);
    }

    /** Margins in pixels, as given (setMargins). */
    public LayoutParams setRawMargins(int left, int top, int right, int bottom) {
        return setMargins(left, top, right, bottom);
    }

    /** Margins in pixels, as given (setMargins). */
    public LayoutParams setMarginsPx(int left, int top, int right, int bottom) {
        return setMargins(left, top, right, bottom);
    }

    /** Margins in pixels, as given (setMargins). */
    public LayoutParams layoutSpace(int left, int top, int right, int bottom) {
        return setMargins(left, top, right, bottom);
    }

    /** The top margin in pixels. */
    public LayoutParams setMarginsTop(int top) {
        this.topMargin = top;
        return this;
    }

    /** The gravity (setGravity). */
    public LayoutParams gravity(int gravity) {
        return setGravity(gravity);
    }

    /** The gravity (setGravity). */
    public LayoutParams granularity(int gravity) {
        return setGravity(gravity);
    }

    /** The weight (setWeight). */
    public LayoutParams weight(int weight) {
        return setWeight(weight);
    }

    /** The weight, as the line layouts share their free space (setWeight). */
    public LayoutParams setFlags(int weight) {
        return setWeight(weight);
    }

    /** Params that fill the parent both ways (obtain). */
    public static LayoutParams fill() {
        return obtain();
    }

    /** Margins in design units, each sent through toPx (setMarginsFrom). */
    public LayoutParams setMargin(ViewFactory factory, int left, int top, int right, int bottom) {
        return setMarginsFrom(factory, left, top, right, bottom);
    }
}
