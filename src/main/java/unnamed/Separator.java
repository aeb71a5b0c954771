package unnamed;

/**
 * A split line: stripes of the pen colour, penWidth wide, with blankWidth of background between
 * them, or one solid line when there is no gap.
 */
public interface Separator extends View2 {
    void setPenColor(Color color);
}
