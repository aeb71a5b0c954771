/*
 * Represents one background-image choice that loads a thumbnail, reports it to a SwitchItemView
 * and can write its path into local settings. loadImage returns the cached image at once if there
 * is one. Otherwise it reports null and, when no load is running, hands doLoadImage to
 * ThreadTool.executeRunnable, with the volatile loading flag blocking a second start. doLoadImage
 * reads from file or from ViewFactory.openStream(path), scales the result to 206x116, caches it in
 * image and posts the update back through the ViewFactory.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkinData {

    public final ModuleRegistry2 host;
    public final DataViewHolder callback;
    /**
     * Set before a load is scheduled and cleared after doLoadImage ends, even when it throws, so a
     * failed load can be retried by the next loadImage call.
     */
    public volatile boolean loading = false;
    /**
     * Stays null until a decode succeeds; once it is set, loadImage reports it directly and
     * schedules no load.
     */
    public CachedImage image;
    public final File file;
    public final String path;
    public final String fileName;

    public SkinData(ModuleRegistry2 host, DataViewHolder callback, File file) {
        this.host = host;
        this.callback = callback;
        this.file = file;
        this.fileName = file.getName();
        this.path = file.getAbsolutePath();
    }

    @Override
    public String toString() {
        return "SkinData{" +
                "path=" + path +
                ", file=" + file +
                '}';
    }

    /**
     * The stored settings path must be non-null, because equals is called on it; a null path field
     * simply gives false.
     */
    public boolean isSelected() {
        return host.getSet()
                .getSettingsBean()
                .getBkImagePath()
                .equals(path);
    }

    public String getFileName() {
        return fileName;
    }

    // Returns a copy scaled to the given size, or the original when no scaling is needed.
    public final BitmapHolder resizeBitmap(BitmapHolder holder, int dw, int dh) {
        // A zero or negative target size skips scaling and returns the input object itself.
        if (dw <= 0 || dh <= 0) {
            return holder;
        }
        // A new bitmap is built only when the size differs. For example, 412x232 to 206x116 draws
        // a scaled copy at the origin of a fresh 206x116 holder, while a 206x116 input is returned
        // as is.
        if (holder.getWidth() != dw || holder.getHeight() != dh) {
            BitmapHolder newBitmap = new BitmapHolder(dw, dh, 1);
            newBitmap.getCanvas().drawImage(holder.scale(dw, dh, 2), 0, 0, null);
            return newBitmap;
        }
       return holder;
    }


    /**
     * Leaves file null, so doLoadImage opens path through the ViewFactory instead of the file
     * system.
     */
    public SkinData(ModuleRegistry2 host, DataViewHolder callback, String fileName, String path) {
        this.host = host;
        this.callback = callback;
        this.file = null;
        this.fileName = fileName;
        this.path = path;
    }

    public void finish() {
        callback.reload();
    }

    // Decodes the skin image, scales it to a thumbnail and notifies the view once it is loaded.
    public final void doLoadImage(final ViewFactory result, final SwitchItemView view) {
        try {
            BitmapHolder bitmap;
            InputStream in = null;
            try {
                if (file != null) {
                    in = new FileInputStream(file);
                } else {
                    in = result.openStream(path);
                }
                bitmap = AndroidWrapTool.decodeStream(in);
            } finally {
                // Closing happens in finally, so the stream is released even when decoding throws;
                // errors raised by close itself are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (bitmap != null) {
                BitmapHolder newBitmap = resizeBitmap(bitmap,
                        206,
                        116);
                image = new CachedImage(path, newBitmap);
                System.gc();
            } else {
                // A null decode result leaves image unchanged and only logs the failure.
                AppLog.infoFormat("SkinData","load img %s fail", path);
            }
        } catch (Throwable e) {
            AppLog.error("SkinData", e);
        }
        // The view is updated only if an image exists, and the update is posted through the
        // ViewFactory with true, while loadImage's immediate calls pass false.
        if (image != null) {
            result.post(new Runnable() {
                public void run() {
                    view.onUpdate(SkinData.this, image, true);
                }
            });
        }
    }

    public void loadImage(final ViewFactory result, final SwitchItemView view) {
        if (image != null) {
            // A cached image is reported at once, with no reload.
            view.onUpdate(this, image, false);
        } else {
            // Reports null first; the loaded image arrives later through the post in doLoadImage.
            view.onUpdate(this, null, false);
            if (!loading) {
                loading = true;
                AppLog.info("SkinData-excute", "loadImage - doLoadImage");
                ThreadTool.executeRunnable(new Runnable() {
                    public void run() {
                        try {
                            doLoadImage(result, view);
                        } catch (Throwable e) {
                            AppLog.error("SkinData", e);
                        }
                        loading = false;
                    }
                });
            }
        }

    }

    public void apply() {
        applyToSettings(host, path);
        callback.reload();
    }

    /**
     * The path is saved to settings as given, even when empty. Only the main view falls back to
     * "/img/di_small.jpg" when TextUtils2.isNotEmpty reports the path empty, so settings keep the
     * empty value while the view shows the default.
     */
    public static void applyToSettings(ModuleRegistry2 host, String path) {
        LocalSetting current = host.getSet().getSettingsBean();
        current.setBkImagePath(path);
        host.getSet().setLocalSettings(current);
        if (!TextUtils2.isNotEmpty(path)) {
            path = "/img/di_small.jpg";
        }
        host.getMainView().setBackgroundImage(path);
    }
}
