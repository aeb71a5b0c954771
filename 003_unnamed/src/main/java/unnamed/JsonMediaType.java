package unnamed;

public class JsonMediaType {
    /**
     * Parsed once when the class loads and shared by every user of this constant.
     */
    public static final MediaTypes jsonMediaType =MediaTypes.parse("application/json;charset=UTF-8");
}
