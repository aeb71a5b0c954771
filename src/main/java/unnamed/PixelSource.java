/*
 * Interface for objects that supply image data as int pixels for a given format, or as bytes and a
 * byte length for a given color depth.
 */
package unnamed;

public interface PixelSource {

    int[] getPixels(int pixelFormat);

    byte[] getBytes(int colorDepth);

    int getLength(int colorDepth);
}
