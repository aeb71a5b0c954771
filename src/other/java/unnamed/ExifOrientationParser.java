/*
 * A Glide image header parser that reads only the EXIF orientation with Android's ExifInterface.
 * It never identifies the image type and returns UNKNOWN for both stream and buffer input.
 */
package unnamed;

import android.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ExifOrientationParser implements ImageHeaderParser {

    @Override
    public ImageHeaderParser.ImageType getType(       InputStream is) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @Override
    public ImageHeaderParser.ImageType getType(       ByteBuffer byteBuffer) {
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Reads the orientation straight from the stream; the array pool is not used.
     */
    @Override
    public int getOrientation(         InputStream is,         ArrayPool byteArrayPool)
         throws IOException {
        ExifInterface exif = new ExifInterface(is);

        // A missing tag defaults to ORIENTATION_NORMAL, so only an explicitly undefined value
        // gives -1.
        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        // an undefined orientation is reported as unknown (-1)
        return exifOrientation != ExifInterface.ORIENTATION_UNDEFINED ? exifOrientation : -1;
    }


}
