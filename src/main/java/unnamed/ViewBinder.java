/*
 * Writes the attributes shared by all panels (the image path as img, plus those from a tag
 * implementing AttrsWriter), then hands type-specific attributes to bindItem.
 */
package unnamed;

public abstract class ViewBinder<T extends PanelBuilder> implements NodeAttributeApplier<T> {
    @Override
    public final void apply(T panel, XmlWriter writer, ConvertContext context) {
        CachedImage image = panel.getLayout();
        if (image != null) writer.setAttribute("img", image.getPath());

        Object tag = panel.getTag();
        if (tag instanceof AttrsWriter) ((AttrsWriter) tag).getAttrs(((Decorator) writer).getDelegate());

        bindItem(panel, writer, context);
    }

    public abstract void bindItem(T panel, XmlWriter writer, ConvertContext context);
}
