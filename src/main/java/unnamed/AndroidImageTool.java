/*
 * Loads an image from a URL as a full-size Glide bitmap, blocking until it arrives, and returns it
 * as an IBitmap, either shrunk to a maximum width or resized to an exact width. Both public load
 * methods take the same path: loadBitmap fetches the bitmap, its width is compared with the
 * requested one, and scaleBitmap redraws it at a uniform ratio onto a new RGB_565 bitmap. Any
 * failure is logged and turned into a null result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.utils.ImageUtils;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

/**
 * Image tool for android image.
 */
public class AndroidImageTool implements ImageUtils.ImageTool {
    public static final Logger2 LOG = LoggerFactory.getLogger("AndroidImageTool");

    /**
     * Holds no per-call state, so one shared instance can serve every caller.
     */
    public static final AndroidImageTool INSTANCE = new AndroidImageTool();

    /**
     * Only shrinks: a 1000-px-wide image with maxWidth 384 is scaled to 384, while a 300-px one is
     * wrapped unchanged. A maxWidth of zero or less turns scaling off, and any exception from
     * loading or scaling gives null.
     */
    @SuppressWarnings("all")
    @Override
    public IBitmap loadImageWithMaxWidth(String url, int maxWidth) {
        LOG.info("loadImageWithMaxWidth() -> {}", url);

        IBitmap image = null;

        try {

            Bitmap bitmap = loadBitmap(url);

            if (bitmap == null) {

                LOG.error("bitmap is null");

            } else {

                int width = bitmap.getWidth();

                if (maxWidth > 0 && width > maxWidth) {

                    image = scaleBitmap(bitmap, maxWidth);

                } else {

                    image = new BitmapWrapper2(bitmap);

                }

            }

        } catch (Exception ex) {

            LOG.error("loadImageWithMaxWidth() exception", ex);

        }

        return image;
    }

    /**
     * Unlike the max-width variant, this one scales in both directions whenever the width differs,
     * e.g. a 300-px image with fixedWidth 384 is enlarged by 1.28. The log lines reuse the
     * max-width method name.
     */
    @SuppressWarnings("all")
    @Override
    public IBitmap loadImageWithFixedWidth(String url, int fixedWidth) {
        LOG.info("loadImageWithMaxWidth() -> {}", url);

        IBitmap image = null;

        try {

            Bitmap bitmap = loadBitmap(url);

            if (bitmap == null) {

                LOG.error("bitmap is null");

            } else {

                int width = bitmap.getWidth();

                if (fixedWidth > 0 && width != fixedWidth) {

                    image = scaleBitmap(bitmap, fixedWidth);

                } else {

                    image = new BitmapWrapper2(bitmap);

                }

            }

        } catch (Exception ex) {

            LOG.error("loadImageWithMaxWidth() exception", ex);

        }

        return image;
    }


    /**
     * One ratio, target width over source width, is used for both axes to keep the aspect. The
     * height is truncated, so 1000x750 scaled to 384 gives ratio 0.384 and height 288.
     */
    public final IBitmap scaleBitmap(Bitmap source, int maxWidth) {

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float ratio = maxWidth / (float) sourceWidth;
        int scaleWidth = maxWidth;
        int scaleHeight = (int) (sourceHeight * ratio);
        int[] pixels = new int[scaleWidth * scaleHeight];
        Arrays.fill(pixels, 0xFFFFFF);

        Canvas canvas = new Canvas();
        // A bitmap created from an int array is immutable, and the Canvas needs a mutable one to
        // draw on, so a mutable copy is drawn into instead.
        Bitmap dstBitmap = Bitmap.createBitmap(pixels, scaleWidth, scaleHeight, Bitmap.Config.RGB_565)
                .copy(Bitmap.Config.RGB_565, true);
        canvas.setBitmap(dstBitmap);

        Matrix matrix = new Matrix();
        // Scaling from the origin makes the scaled source cover the destination's full width.
        matrix.postScale(ratio, ratio);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(source, matrix, paint);

        return new BitmapWrapper2(dstBitmap);
    }

    /**
     * Integer.MIN_VALUE in both override and submit is Glide's original-size marker, so the bitmap
     * keeps its source dimensions. DATA caches the fetched bytes on disk rather than the decoded
     * result. get() blocks the calling thread, and a failed load surfaces as ExecutionException.
     */
    public final Bitmap loadBitmap(String url) throws InterruptedException, ExecutionException {
        RequestBuilder<Bitmap> request = Glide.with(AndroidPrinterEnvironment
                        .getAppContext())
                .asBitmap();
        request.load(url);
        return request
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
    }

}
