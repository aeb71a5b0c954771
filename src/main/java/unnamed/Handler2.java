/*
 * Declares a painter that also handles a bitmap wrapper.
 */
package unnamed;

public interface Handler2 extends ChildPainter {
	void handle(BitmapWrapper viewLoaders);
}
