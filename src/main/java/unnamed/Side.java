package unnamed;

/**
 * Specifies which sides of an object a property applies to.
 */
public class Side {
    /**
     * Each constant is a distinct instance, so sides compare only by identity.
     */
    public static final Side NONE = new Side("none");
    public static final Side ALL = new Side("all");
    public static final Side TOP = new Side("top");
    public static final Side BOTTOM = new Side("bottom");
    public static final Side LEFT = new Side("left");
    public static final Side RIGHT = new Side("right");

    public Side(String name) {
    }
}
