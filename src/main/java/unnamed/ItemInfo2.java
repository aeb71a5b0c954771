/*
 * Read-only view of a tree node: its child count, its children as Cell2, and its index, depth,
 * name and numeric type.
 */
package unnamed;

public abstract interface ItemInfo2 {
    public abstract int getCount();

    public abstract Cell2 getChild(int index);

    public abstract Cell2[] getChildren();

    public abstract int getIndex();

    public abstract int getDepth();

    public abstract String getName();

    public abstract int getType();
}
