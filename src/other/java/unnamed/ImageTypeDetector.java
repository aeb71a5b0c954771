/*
 * Asks a list of image header parsers, in order, for an image's type or orientation, and returns
 * the first definite answer. For type that means anything other than UNKNOWN; for orientation,
 * anything other than -1. Streams are marked once and reset after every parser, so each parser
 * reads from the same start. A null stream or buffer, an empty parser list, or no definite answer
 * gives UNKNOWN or -1.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageTypeDetector {

    public static ImageHeaderParser.ImageType detectImageTypeFromStream(List<ImageHeaderParser> headerParsers, InputStream is, ObjectCache byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // A stream without mark support is wrapped in a buffered stream that takes arrays from the
        // pool, so that reset works.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Reset stays valid as long as a parser reads no more than 5 MB past this mark.
        is.mark(5242880 /*5 MB*/);

        int size = headerParsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = headerParsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                // Runs on return and on exception alike, leaving the stream back at the mark.
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType detectImageTypeFromBuffer(List<ImageHeaderParser> headerParsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        int size = headerParsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = headerParsers.get(i);
            ImageHeaderParser.ImageType type = parser.getType(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int readOrientation(List<ImageHeaderParser> imageHeaderParsers, InputStream is, ObjectCache byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        is.mark(5242880 /*5 MB*/);

        int size = imageHeaderParsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = imageHeaderParsers.get(i);
            try {
                int orientation = parser.getOrientation(is, byteArrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                is.reset();
            }
        }
        return -1;
    }
}
