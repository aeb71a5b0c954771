package unnamed;

import java.io.File;
import java.util.List;

public class ImageFiles {

	
	/**
	 * Returns null, not an empty list, for an empty path. Without recurse, only the root and its
	 * direct children pass accept.
	 */
	public static List<File> listImages(boolean recurse, final String path) {
		if (TextUtils2.isNotEmpty(path)) {

			FileCollector dir;
			String[] fxs = new String[] { ".png", ".jpg", ".jpeg", ".bmp" };
			final File dr = new File(path);
			if (recurse) {
				dir = new FileCollector(fxs);
			} else {
				// 只收集根目录本身及其直接子文件
				dir = new FileCollector(fxs) {
					@Override
					public boolean accept(File f) {
						return f == dr || path.equals(f.getParent());
					}
				};
			}
			dir.setRoot(dr);
			return dir.collect();

		}
		return null;
	}

}
