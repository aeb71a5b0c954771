/*
 * Maps short view-type codes to PropertyDefs handlers in a fixed 64-slot array, and color names to
 * Color constants in a map. The constructor fills both tables. Lookups return null for unknown
 * keys.
 */
package unnamed;

import java.util.HashMap;

public class ViewRegistry {
    /**
     * Indexed directly by view-type code. Slots 0, 24 and 27 to 63 are never filled and stay null.
     */
    public final PropertyDefs[] viewTypes = new PropertyDefs[64];
    public final HashMap<String, Color> colorsByName = new HashMap<>();

    static {
        String[] viewNames = {
            "", "FrameLayout", "LineLayout", "VerticalLineLayout",
            "Label", "ImageButton", "ColorButton", "CheckBox",
            "Radio", "SplitLine", "TextField", "PasswordField",
            "TextArea", "ComboBox", "PageView", "LineView",
            "GridView", "AutoPageView", "ImportView", "ImportOutView",
            "RecyclerView", "ValidateInput", "PaintImageButton", "NightPatchImageButton",
            "view", "PageViewButton", "VerticalPageViewButton"
        };
    }

    public ViewRegistry() {
        this.registerViewTypes();
        this.registerColors();
    }

    /**
     * Codes below 0 or from 64 up return null, as do unfilled slots; for example, 24 returns null.
     */
    public final PropertyDefs getViewType(short viewTypeCode) {
        if (viewTypeCode >= 0 && viewTypeCode < this.viewTypes.length) {
            return this.viewTypes[viewTypeCode];
        }
        return null;
    }

    public final void registerViewTypes() {
        this.viewTypes[1] = new RootLayoutStrategy();
        // Pairs 2/3, 10/11 and 25/26 each use one class, with the boolean argument telling the two
        // codes apart.
        this.viewTypes[2] = new PrimarySelector(false);
        this.viewTypes[3] = new PrimarySelector(true);
        this.viewTypes[4] = new TextReader();
        this.viewTypes[5] = new ChoiceHandler();
        this.viewTypes[6] = new OrderFieldEditor();
        this.viewTypes[7] = new CheckBoxPanel();
        this.viewTypes[8] = new LoginButtonStyle();
        this.viewTypes[9] = new ElementAttributeReader();
        this.viewTypes[10] = new TextFieldReader(false);
        this.viewTypes[11] = new TextFieldReader(true);
        this.viewTypes[12] = new DeviceCommandHandler();
        this.viewTypes[13] = new ComboBoxTag();
        this.viewTypes[14] = new PrintFlagSetting();
        this.viewTypes[15] = new EmptyViewFactory();
        this.viewTypes[16] = new ValueHolder();
        this.viewTypes[17] = new RouteDispatcher();
        this.viewTypes[18] = new ImportViewHandler();
        this.viewTypes[19] = new ImportOutViewReader();
        this.viewTypes[20] = new RemoteKeyHandler();
        this.viewTypes[21] = new ScanPayPanel();
        this.viewTypes[22] = new StyledElement();
        this.viewTypes[23] = new AttributePage();
        this.viewTypes[25] = new PagingController2(false);
        this.viewTypes[26] = new PagingController2(true);
    }

    public final Color getColor(String colorName) {
        // An exact, case-sensitive key lookup; any name not registered below returns null.
        return this.colorsByName.get(colorName);
    }

    public final void registerColors() {
        this.colorsByName.put("red", Color.RED);
        // The name "green" is mapped to Color.LIME.
        this.colorsByName.put("green", Color.LIME);
        this.colorsByName.put("blue", Color.BLUE);
        this.colorsByName.put("white", Color.WHITE);
        this.colorsByName.put("black", Color.BLACK);
        this.colorsByName.put("pink", Color.PINK);
        this.colorsByName.put("yellow", Color.YELLOW);
    }
}
