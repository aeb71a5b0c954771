/*
 * Contract for painting child content through a CanvasPainter at x, y.
 */
package unnamed;

public interface ChildPainter {
    void paintChildren(CanvasPainter painter, int x, int y);
}
