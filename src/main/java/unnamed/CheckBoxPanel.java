/*
 * Builds a checkbox view from a reader node. applyStyles must run first: it stores the factory in
 * host, sets a default icon size and creates checkBox, and the other methods all use those fields.
 * handleCustomAttr then maps numeric attribute codes onto the checkbox and passes any code it does
 * not know to dataBinder. createViewObject finishes the view by applying the font that dataBinder
 * collected and loading the three state icons at the current iconSize.
 */
package unnamed;

public class CheckBoxPanel extends BaseReader {
    public CashierScreen checkBox;

    public final CommonAttributes dataBinder = new CommonAttributes();

    public int iconSize;
    public ViewFactory host;
    public String disabledPath;
    public String checkedPath;
    public String uncheckedPath;

    /**
     * The three icon paths are set to null here. Unless something assigns them later, makeImage
     * falls back to the bundled default image for every state.
     */
    @Override
    public void applyStyles(ViewFactory factory, ReaderNode node) {
        host = factory;
        //自定义checkbox
        iconSize = host.getDimension(16);
        checkBox = onCreateCheckBox(host);
        //初始化数据绑定
        dataBinder.init(host);
        disabledPath = null;
        checkedPath = null;
        uncheckedPath = null;
    }

    public CashierScreen onCreateCheckBox(ViewFactory session) {
        return session.createCheckBox(iconSize);
    }

    /**
     * Returns true for each code handled here, including 35 and 36, which are accepted and
     * ignored. Any other code returns whatever dataBinder.applyAttribute reports.
     */
    @Override
    public boolean handleCustomAttr(ServiceFactory3 dataSet, short attrName, String attrValue, UiReaderArg arg) {
        switch (attrName) {
            case 28:
                //设置选中的标题
                checkBox.setHint(attrValue);
                break;
            case 91:
                // Checkboxes that give the same non-empty name share one SelectButtonGroup, which
                // is stored in arg under that name. The first checkbox creates and registers the
                // group, and later ones find it and join. An empty value joins no group.
                if (TextUtils2.isNotEmpty(attrValue)) {
                    @SuppressWarnings("unchecked")
                    SelectButtonGroup group = arg.getAttribute(attrValue
                            , SelectButtonGroup.class);
                    if (group == null) {
                        group = new SelectButtonGroup();
                        arg.putAttribute(attrValue, group);
                    }
                    group.addButton(checkBox);
                }
                break;
            case 29:
                checkBox.setTextColor(dataSet.openDatabase(attrValue));
                break;
            case 31:
                checkBox.setBackgroundColor(dataSet.openDatabase(attrValue));
                break;
            case 35:
            case 36:
                //接受但不处理
                break;
            case 39:
                iconSize = BaseReader.parseDimensionValue(host, attrValue);
                break;
            // Codes 32 and 33 both set gravity in the same way.
            case 32:
                checkBox.setGravity(TextReader.parseGravity(attrValue));
                break;
            case 33:
                checkBox.setGravity(TextReader.parseGravity(attrValue));
                break;
            case 92:
                checkBox.setSelectChangeListener(arg.getMenuState());
                break;
            default:
                return dataBinder.applyAttribute(attrName, attrValue);
        }
        return true;
    }

    /**
     * The font is applied only when dataBinder produced one, so the checkbox keeps its own font
     * otherwise.
     */
    @Override
    public View2 createViewObject(UiReaderArg arg) {
        TextStyle font = dataBinder.createFont();
        if (font != null) {
            checkBox.setFont(font);
        }
        applyImages(checkBox, uncheckedPath, checkedPath, disabledPath);
        return checkBox;
    }

    public void applyImages(CashierScreen checkBox, String uc, String ch, String dis) {
        checkBox.setUncheckedIcon(makeImage(uc, "/img/login/uncheck.png"));
        checkBox.setCheckedIcon(makeImage(ch, "/img/login/check.png"));
        checkBox.setDisabledIcon(makeImage(dis, "/img/login/check_disable.png"));
    }

    /**
     * A null or empty name selects defaultRes. The image is always loaded as a square of iconSize
     * by iconSize.
     */
    public IconLabel makeImage(String name, String defaultRes) {
        if (TextUtils2.isNullOrEmpty(name)) {
            name = defaultRes;
        }
        return host.loadImage(name, iconSize, iconSize);
    }
}
