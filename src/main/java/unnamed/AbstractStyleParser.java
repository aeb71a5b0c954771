/*
 * Reads layout attributes into a panel. applyStyles builds the panel through createRoot and the
 * abstract buildContent and clears the per-node state. handleCustomAttr then maps numeric
 * attribute ids onto that panel, onAttributesApplied adds the children, and createViewObject
 * finishes the panel and returns it. The dirty flag, alpha and tintColor carry state between these
 * calls, so applyStyles must run first for each node, because until then content is null.
 */
package unnamed;

public abstract class AbstractStyleParser extends BaseReader {
    public PanelBuilder content;
    public boolean dirty;
    /**
     * Pixel value from attribute 57, separate from content.setAlpha, which attribute 44 drives; it
     * is used only together with tintColor in createViewObject.
     */
    public int alpha;
    public Color tintColor;

    public abstract PanelBuilder buildContent(ViewFactory viewFactory);

    @Override // unnamed.BaseUiReader
    public void applyStyles(ViewFactory viewFactory, ReaderNode treeNode2) {
        this.content = createRoot(viewFactory, treeNode2);
        this.dirty = false;
        this.alpha = 0;
        this.tintColor = null;
    }

    @Override // unnamed.BaseUiReader
    public boolean handleCustomAttr(ServiceFactory3 serviceFactory3, short s, String str, UiReaderArg uiReaderArg) {
        if (s != 31) {
            if (s != 43) {
                if (s != 44) {
                    if (s != 57) {
                        if (s != 58) {
                            if (s != 65) {
                                if (s != 95) {
                                    return false;
                                }
                                // The attribute string is the key under which a holder for this
                                // panel is registered.
                                uiReaderArg.putViewHandler(str, new PanelHolder(this.content));
                                return true;
                            }
                            ChildPainter parseShape = ShapeParser.parseShape(str, serviceFactory3.getAppContext());
                            if (parseShape != null) {
                                this.content.setTheme(parseShape);
                                return true;
                            }
                            return true;
                        }
                        this.tintColor = serviceFactory3.openDatabase(str);
                        return true;
                    }
                    this.alpha = BaseReader.parsePixelValue(serviceFactory3.getAppContext(), str);
                    return true;
                }
                this.content.setAlpha(StretchModeParser.parse(str));
                return true;
            }
            this.dirty = true;
            this.content.setTitle(str);
            return true;
        }
        this.dirty = true;
        this.content.setBackgroundColor(new Color(ColorParser.parseColor(str), true));
        return true;
    }

    @Override // unnamed.BaseUiReader
    public void onAttributesApplied(ServiceFactory3 serviceFactory3, ReaderNode treeNode2, UiReaderArg uiReaderArg) {
        ViewChildrenAdder.addChildren(this.content, serviceFactory3, treeNode2, uiReaderArg);
    }

    public PanelBuilder createRoot(ViewFactory viewFactory, ReaderNode treeNode2) {
        return buildContent(viewFactory);
    }

    @Override // unnamed.BaseUiReader
    public View2 createViewObject(UiReaderArg uiReaderArg) {
        // A click listener (flag 1) gives the hand cursor unless attribute 25 set one; any other
        // listener clears the background (as the 2.28 LayoutUiReader).
        if (this.extraAttrs.hasTitle()) {
            this.dirty = true;
            if (this.weight < 0) {
                this.content.setOrder(12);
            }
        } else if (this.extraAttrs.hasAny() && !this.dirty) {
            this.dirty = true;
            this.content.setBackgroundColor(new Color(0, true));
        }
        // The style is set only when a tint was read and alpha is positive; for example, a tint
        // with alpha 0 leaves the style untouched and does not mark the panel dirty.
        Color color = this.tintColor;
        if (color != null) {
            int alpha = this.alpha;
            if (alpha > 0) {
                this.dirty = true;
                this.content.setStyle(color, alpha);
            }
        }
        // A loaded panel, or one with a non-negative weight, still gets a transparent background
        // if nothing above marked it dirty, and that also makes it packed below.
        if ((uiReaderArg.isLoaded() || this.weight >= 0) && !this.dirty) {
            this.dirty = true;
            this.content.setBackgroundColor(new Color(0, true));
        }
        if (this.dirty) {
            this.content.pack();
        }
        return this.content;
    }

    public PanelBuilder getContent() {
        return this.content;
    }
}
