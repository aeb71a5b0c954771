/*
 * Renders part of a view into an ARGB bitmap and returns it PNG-encoded in a byte buffer, or null
 * when there is no view or the offset lies outside it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewScreenShot {

    public static ByteBuffer2 capture(View2 view2
            , int offsetX, int offsetY, int requestedWidth, int requestedHeight) {
        View targetView = view2.getNativeView();
        if (targetView == null) {
            AppLog.warnFormat("ViewScreenShot", "%s no view", view2);
            return null;
        }

        int width = targetView.getWidth();
        int height = targetView.getHeight();

        if (offsetX >= width || offsetY >= height) {
            return null;
        }

        // A size of zero or less means the full view dimension. Otherwise the size is clipped to
        // the remaining area and kept at least 1. For example, with a 200x100 view, offset (50,20)
        // and a request of 300x0, the result is 150x100.
        int clippedWidth = requestedWidth > 0 ? Math.max(1, Math.min(requestedWidth, width - offsetX)) : width;
        int clippedHeight = requestedHeight > 0 ? Math.max(1, Math.min(requestedHeight, height - offsetY)) : height;

        Bitmap bitmap = Bitmap.createBitmap(clippedWidth, clippedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas makes the offset point land at the bitmap origin.
        canvas.translate(-offsetX, -offsetY);
        targetView.draw(canvas);

        ByteBuffer2 buffer = new ByteBuffer2(100 * 1024);
        try {
            // A compression failure is only logged, and the buffer is still returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        } catch (Exception e) {
            AppLog.error("ViewScreenShot", e);
        }
        return buffer;
    }

}
