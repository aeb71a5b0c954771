/*
 * Style parser that builds a data list widget. It chooses a grid or a list from attribute 70 and
 * maps custom attributes onto the list's refreshing, load-more and empty-view switches. The
 * compact and enabled flags set during parsing decide, in createViewObject, whether the list also
 * gets a mouse-wheel listener.
 */
package unnamed;

public class PrintFlagSetting extends AbstractStyleParser {
    public boolean compact = false;
    public boolean enabled = true;

    @Override
    public PanelBuilder buildContent(final ViewFactory fac) {
        return fac.createListView((ItemLayout) null);
    }

    @Override
    public PanelBuilder createRoot(ViewFactory fac, ReaderNode node) {
        this.compact = node.isTrueAttr((short) 70);
        this.enabled = true;
        // enabled goes back to true on each createRoot, so only attribute 87 can turn it off.
        return this.compact ? fac.createGridView((ItemLayout) null) : fac.createListView((ItemLayout) null);
    }


    @Override
    public boolean handleCustomAttr(final ServiceFactory3 serviceHost, final short property, final String value, final UiReaderArg args) {
        switch (property) {
            // A value counts as true only when it is exactly "true". The content must be a
            // DataListView2 for cases 64, 71 and 74.
            case 64: {
                ((DataListView2) this.content).setRefreshing("true".equals(value));
                break;
            }
            // Attribute 70 is consumed without action because createRoot already read it; 69 is
            // consumed the same way.
            case 70: {
                break;
            }
            case 69: {
                break;
            }
            case 71: {
                ((DataListView2) this.content).setLoadMoreEnabled("true".equals(value));
                break;
            }
            case 74: {
                ((DataListView2) this.content).setEmptyVisible("true".equals(value));
                break;
            }
            case 87: {
                this.enabled = "true".equals(value);
                break;
            }
            default: {
                return super.handleCustomAttr(serviceHost, property, value, args);
            }
        }
        return true;
    }

    @Override
    public View2 createViewObject(final UiReaderArg arg) {
        if (!this.dirty) {
            this.content.setSpacing(0);
        }
        // Wheel handling is added only in list mode with enabled true. The content is packed again
        // in every case.
        if (!this.compact && this.enabled) {
            this.content.pack();
            this.content.setMouseWheelListener(new WheelAdapter((DataListView2) this.content));
        }
        this.content.pack();
        return this.content;
    }
}
