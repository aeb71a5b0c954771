/*
 * Caches images derived from one source picture: the source is held through a weak reference and
 * each sized variant sits in a WeakTag entry keyed by width, height and a kind, 1 for CachedImage
 * and 2 for ImageWrapper. getImageWrapper builds its wrapper from getImage, which calls
 * createImage to load or redraw the source, so collected values are rebuilt on the next request.
 * fromSource builds a cache from a path and returns a shared empty cache when nothing loads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ImageCache
{
	public static ImageCache EMPTY = null;
	public final List<WeakTag> entries = new LinkedList<WeakTag>();

	public WeakReference<CachedImage> cachedImage;

	public ImageCache(CachedImage ci)
	{
		if (ci != null)
		{
			// The source is also registered at size -1 by -1 as kind 1.
			cachedImage = new WeakReference<CachedImage>(ci);
			entries.add(new WeakTag(ci, -1, -1, 1));
		}
		else
		{
			cachedImage = null;
		}
	}

	public static BitmapHolder loadBitmap(ViewFactory context, String path)
	{
		// Returns null for a null or empty path; otherwise tries the ViewFactory stream, closing
		// it in every case, and falls back to the path's bytes when that gives no bitmap.
		if (TextUtils2.isNullOrEmpty(path)) return null;

		BitmapHolder bitmap = null;
		InputStream is = null;

		try {
			is = context.openStream(path);
			if (is != null) {
				bitmap = AndroidWrapTool.decodeStream(is);
				if (bitmap == null) {
					AppLog.infoFormat("ImageCache", "decode Image '%s' fail", path);
				}
			} else {
				AppLog.infoFormat("ImageCache", "read Resource Image '%s' fail", path);
			}
		} catch (Throwable e) {
			AppLog.error("ImageCache", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					AppLog.error("ImageCache", e);
				}
			}
		}


		if(bitmap == null){
			try {
				byte[] bytes = FileTool.readPathBytes(path);
				if(bytes != null){
					bitmap = AndroidWrapTool.decodeStream(new ByteArrayInputStream(bytes));
				}else{
					AppLog.infoFormat("ImageCache", "read File Image '%s' fail", path);
				}
			}catch(Exception e){
				AppLog.error("ImageCache", e);
			}
		}

		return bitmap;
	}

	public CachedImage getImage(ViewFactory context,String path, int width, int height)
	{
		// A found tag whose value is gone is refilled in place instead of adding a new entry.
		WeakTag tag = findEntry(width, height, 1);

		CachedImage ret;

		if (tag == null)
		{
			ret = createImage(context, path,width,height);
			addEntry(new WeakTag(ret, width, height, 1));
		}
		else
		{
			ret = (CachedImage) tag.getRefValue(path);
			if (ret == null)
			{
				ret = createImage(context, path, width, height);
				tag.setRef(ret);
			}
		}

		return ret;
	}

	public static ImageCache fromSource(ViewFactory context, String path)
	{

		BitmapHolder bitmap = loadBitmap(context, path);
		if(bitmap == null){
			// The empty cache has no source, so its createImage draws blank bitmaps.
			if(EMPTY == null){
				EMPTY = new ImageCache(null);
			}
			return EMPTY;
		} else {
			return new ImageCache(new CachedImage(path, bitmap));
		}
	}

	public CachedImage loadCachedImage(ViewFactory context, String path){
		// Null only when there is no source; a collected source is decoded again from path and
		// re-wrapped, even if decoding now yields null.
		if(cachedImage == null){
			return null;
		}
		CachedImage image = cachedImage.get();
		if(image == null){
			image = new CachedImage(path, loadBitmap(context,path));
			cachedImage = new WeakReference<CachedImage>(image);
		}
		return image;
	}

	public ImageWrapper getImageWrapper(ViewFactory context,String path,int width,int height)
	{
		WeakTag tag = findEntry(width, height, 2);

		ImageWrapper ret;

		if(tag == null)
		{
			ret = new ImageWrapper(getImage(context,path, width, height).getImage(), path);
			addEntry(new WeakTag(ret, width, height, 2));
		}
		else
		{
			ret = (ImageWrapper) tag.getRefValue(path);
			if (ret == null)
			{
				ret = new ImageWrapper(getImage(context,path, width, height).getImage(), path);
				tag.setRef(ret);
			}
		}

		return ret;
	}

	public final CachedImage createImage(ViewFactory context,String path, int width, int height)
	{
		CachedImage ret = null;

		if (cachedImage == null)
		{
			// With no source, a blank bitmap of the requested size is made, 4 by 4 when either
			// dimension is negative.
			if (width < 0 || height < 0)
			{
				width = 4;
				height = 4;
			}

			ret = new CachedImage(path,new BitmapHolder(width, height, 1));

		}
		else
		{
			ret = loadCachedImage(context, path);

			// Both sizes must be positive for the source to be redrawn into a new bitmap of width
			// by height; otherwise the loaded source itself is returned.
			if ( width > 0 && height > 0)
			{
				if (ret.getImageHeight() != width || ret.getImageWidth() != height)
				{
					BitmapHolder bitmap = new BitmapHolder(width, height, 1);
					bitmap.getCanvas().drawImageRegion(ret.getImage(),
							0, 0, width, height,
							0, 0, ret.getImageHeight(), ret.getImageWidth(),
							null);

					ret = new CachedImage(path, bitmap);
				}
			}
		}

		return ret;
	}

	public final synchronized WeakTag findEntry(int width, int height, int type)
	{
		List<WeakTag> entries = this.entries;
		WeakTag result = null;

        for (WeakTag entry : entries) {

            if (entry.matches(width, height, type)) {
                result = entry;
                break;
            }
        }
		return result;
	}

	public final synchronized void addEntry(WeakTag tag){
		entries.add(tag);
	}

	public void clearCache(){
		// cachedImage stays set while its referent is cleared, so the next request reloads the
		// source from its path instead of acting like the empty cache.
		this.entries.clear();
		if(cachedImage != null){
			cachedImage.clear();
		}
	}
}
