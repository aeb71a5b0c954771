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
    
    int getWidth();
    
    int getHeight();
}
