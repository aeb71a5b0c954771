/*
 * Declares a decoder that reports image size and frame count, yields the current frame as a
 * Bitmap, moves through frames with advance and rewind, and nests a BufferPool with obtain and
 * release pairs for byte arrays, int arrays and bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface ImageFrameDecoder {

    int getWidth();

    int getHeight();

    int getFrameCount();

    Bitmap getFrame();

    ByteBuffer getData();

    void advance();

    void rewind();

    void clear();

    void setConfig(Bitmap.Config config);

    int getCurrentIndex();

    interface BufferPool {
        byte[] obtainByteArray(int size);

        void releaseByteArray(byte[] bytes);

        int[] obtainIntArray(int size);

        void releaseIntArray(int[] array);

        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

        void releaseBitmap(Bitmap bitmap);

    }

}
