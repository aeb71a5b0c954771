/*
 * Holds one loaded bitmap with its path and keeps a single scaled copy, rebuilt only when a
 * different size is requested; width and height record the size of that copy.
 */
package unnamed;

public class CachedImage {
	public final BitmapWrapper image;
	public final String path;
	public BitmapWrapper scaledImage;
	public int width, height;

	public CachedImage(String name, BitmapWrapper img) {
		this.image = img;
		this.path=name;
		if (img != null) {
			this.width = img.getWidth();
			this.height=img.getHeight();
		}
		// Until another size is asked for, the scaled copy is the original itself, so a request at
		// the original size scales nothing.
		this.scaledImage=this.image;
	}

	public BitmapWrapper getScaledImage(int newWidth, int newHeight) {
		// Example: built from a 100x50 image, a call with (100, 50) returns the original; (200,
		// 100) scales once, and a repeat of (200, 100) returns that cached copy.
		if ((this.width != newWidth) || (this.height != newHeight)) {
			this.width = newWidth;
			this.height = newHeight;
			this.scaledImage = ((this.image == null) ? null : this.image.scale(newWidth, newHeight, 4));
		}
		return this.scaledImage;
	}

	public BitmapWrapper getImage() {
		return this.image;
	}

	public String getPath() {
		return this.path;
	}

	public int getImageWidth() {
		return (this.image == null) ? 0 : this.image.getHeight();
	}

	public int getImageHeight() {
		return (this.image == null) ? 0 : this.image.getWidth();
	}

	@Override
	public String toString() {
		return "CImage{path=" + this.path + "}" + super.hashCode();
	}
}
