/*
 * Receives a series of x, y points through plot, then close.
 */
package unnamed;

public interface PointSink {

    void plot(double x, double y);

    void close();
}
