package com.chen.ui.impl.android;

import android.graphics.drawable.BitmapDrawable;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.swing.Icon;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The images of one path: decoded once (from the UI's resources, else from the file at the path)
 * and then kept, with one scaled copy per size asked for. A width or height of -1 (or 0) keeps the
 * image's own size on that axis.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";
    private final BufferedImage source;
    private final HashMap<Long, CImage> images = new HashMap<Long, CImage>();
    private final HashMap<Long, Icon> icons = new HashMap<Long, Icon>();

    private ImageCache(BufferedImage source) {
        this.source = source;
    }

    public static ImageCache getImageCache(AndroidUiBuilder ui, String path) {
        return new ImageCache(load(ui, path));
    }

    private static BufferedImage load(AndroidUiBuilder ui, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            InputStream in = ui.getResourceAsStream(path);
            if (in != null) {
                BufferedImage img = AndroidWrapTool.read(in);
                if (img != null) {
                    return img;
                }
            }
            byte[] data = FileTool.readFile(new File(path));
            if (data != null) {
                return AndroidWrapTool.read(new ByteArrayInputStream(data));
            }
            Log.i(TAG, "read Image '%s' fail", path);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    private static long key(int width, int height) {
        return ((long) width << 32) | (height & 0xffffffffL);
    }

    private BufferedImage scaled(int width, int height) {
        if (source == null) {
            return null;
        }
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        return w == source.getWidth() && h == source.getHeight() ? source : source.getScaledInstance(w, h, 4);
    }

    /** The image at the size; an image of no pixels (null inside) when the path could not be read. */
    public synchronized CImage getImg(AndroidUiBuilder ui, String path, int width, int height) {
        Long k = key(width, height);
        CImage ret = images.get(k);
        if (ret == null) {
            ret = new CImage(path, scaled(width, height));
            images.put(k, ret);
        }
        return ret;
    }

    /** The image at the size as an icon; null when the path could not be read. */
    public synchronized Icon getIcon(AndroidUiBuilder ui, String path, int width, int height) {
        Long k = key(width, height);
        Icon ret = icons.get(k);
        if (ret == null) {
            BufferedImage img = scaled(width, height);
            if (img == null) {
                return null;
            }
            BitmapDrawable d = new BitmapDrawable(ui.getAndroidContext().getResources(), img.getBmp());
            d.setBounds(0, 0, img.getWidth(), img.getHeight());
            ret = new Icon(d);
            icons.put(k, ret);
        }
        return ret;
    }

    /** Drops the scaled copies; the decoded image stays. */
    public synchronized void clearCache() {
        images.clear();
        icons.clear();
    }
}
