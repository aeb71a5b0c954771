/*
 * Collects .png, .jpg, .jpeg and .bmp files under a path, either through every subdirectory or
 * only the top level. An empty path returns null instead of a list.
 */
package unnamed;

import java.io.File;
import java.util.List;

public class ImageFiles {

	
	public static List<File> listImages(boolean recurse, final String path) {
		if (TextUtils2.isNotEmpty(path)) {

			SuffixFileCollector dir;
			String[] fxs = new String[] { ".png", ".jpg", ".jpeg", ".bmp" };
			final File dr = new File(path);
			if (recurse) {
				dir = new SuffixFileCollector(fxs);
			} else {
				// 只收集根目录本身及其直接子文件
				dir = new SuffixFileCollector(fxs) {
					@Override
					public boolean acceptDirectory(File f) {
						// Accepts the root itself and any directory whose parent path string
						// equals path exactly.
						return f == dr || path.equals(f.getParent());
					}
				};
			}
			dir.traverse(dr);
			return dir.getMatchedFiles();

		}
		return null;
	}

}
