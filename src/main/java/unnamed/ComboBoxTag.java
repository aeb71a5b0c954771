/*
 * Builds a combo box element from reader input. readAttributes resets itemCount to 16 and picks
 * the item view, and handleCustomAttr records the shape style and item count. createViewObject
 * then combines these shared fields into a ComboBox2 and returns its view. readAttributes must run
 * before the attributes are handled, or its reset of itemCount overwrites a parsed count.
 */
package unnamed;

public class ComboBoxTag extends BaseReader {
    public ChildPainter style;
    public TextItem comboBox;
    public int itemCount;

    @Override
    public View2 createViewObject(UiReaderArg param) {
        // Without a page stack no ComboBox2 is built and the reader gets null instead of a view.
        ViewHost2 host = param.getPageStack();
        if(host != null) {
            ComboBox2<?, ?> box=new ComboBox2<>(host,null, comboBox, 0, style, itemCount, false);
            // The returned view carries the ComboBox2 as its tag, so anything holding only the
            // view can get back to the box.
            box.getView().setTag(box);
            View2 view=  this.comboBox;
            // Only a ControllerView item becomes clickable through the box and gets text size 12,
            // and other TextItem kinds are used unchanged.
            if(view != null && view instanceof ControllerView){
                ((ControllerView)view).setClickListener(box);
                ((ControllerView)comboBox).setTextSize(12);
            }
            return box.getView();
        } else {
            return null;
        }
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 factory, short id, String valueStr, UiReaderArg param) {
        switch (id) {
            // An unparsable shape leaves the earlier style in place, but the attribute still
            // counts as handled.
            case 88: {
                ChildPainter cp=ShapeParser.parseShape(valueStr, factory.getAppContext());
                if(cp != null){
                    style=cp;
                }
                return true;
            }
            case 39: {
                this.itemCount= NumericUtils.parseLeadingInt(valueStr);
                return true;
            }
            // Ids 36 and 35 are accepted with no effect, so they are not reported as unhandled.
            case 36:
            case 35:{
                return true;
            }
        }
        return false;
    }

    @Override
    public void readAttributes(ServiceFactory3 factory, ReaderNode node, UiReaderArg param) {
        // Default item count before any attribute overrides it.
        this.itemCount = 16;
        ReaderNode[] childs=node.getChilds();
        if(childs != null){
            // The first child that builds into a TextItem is used, and later children are not
            // built.
            for (ReaderNode child:childs){
                View2 view = factory.createView(child, param);
                if(view != null && view instanceof TextItem){
                    this.comboBox = (TextItem) view;
                    return;
                }
            }
        }

        // Reached only when no child produced a TextItem.
        comboBox=factory.getAppContext().createLabel("combobox",factory.getAppContext().newScaleFont(14));

    }

    @Override
    public void applyStyles(ViewFactory viewFactory, ReaderNode styleNode) {

    }
}
