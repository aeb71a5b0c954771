package unnamed;

public interface Cell2
{
    int getIndex();
    
    /**
     * Returns a Cell2, so index setting can be chained.
     */
    Cell2 setIndex(final int p0);
    
    boolean isEmpty();
    
    Cell2[] getChildren();

    /**
     * The child whose index is the given one (a combo group's item by its item id), or null.
     */
    default Cell2 getChild(int index) {
        Cell2[] children = getChildren();
        if (children != null) {
            for (Cell2 child : children) {
                if (child != null && child.getIndex() == index) {
                    return child;
                }
            }
        }
        return null;
    }
    
    int getWidth();
    
    int getHeight();
}
