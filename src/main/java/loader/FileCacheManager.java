/*
 * Tracks the files in one directory by count rather than bytes, since sizeOf returns 1 for every
 * file. When an add would pass maxSize, it evicts the entry with the smallest recorded timestamp.
 * The constructor scans the directory into fileTimestamps and sets currentSize. put then trims
 * with evictOldest before stamping the new file, and getFile refreshes a known file's timestamp so
 * it ages last. fileTimestamps is a synchronized map, and loops over it lock the map explicitly.
 */
package loader;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件缓存管理者
 */
public class FileCacheManager {

	/** 缓存目录 */
	public final File cacheDir;
	/** 保存最长包含最多保存多少个可读文件 */
	public int maxSize;

	/** 当前包含文件个数 */
	public final AtomicInteger currentSize;

	/** 文件保存的时间 */
	public final Map<File, Long> fileTimestamps = Collections.synchronizedMap(new HashMap<File, Long>());

	/**
	 * 文件缓存管理器，默认保存7个
	 * 
	 * @param cacheDir
	 *            保存文件的文件夹
	 */
	public FileCacheManager(File cacheDir) {
		this(cacheDir, 7);
	}

	/**
	 * 文件缓存管理器
	 * 
	 * @param cacheDir
	 *            保存文件的文件夹
	 * @param maxSize
	 *            保存文件个数
	 */
	public FileCacheManager(File cacheDir, int maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
		currentSize = new AtomicInteger();
		// Runs last, so cacheDir and currentSize are set before the scan uses them.
		loadExistingFiles();
	}

	/**
	 * 删除最老的一个文件
	 * 
	 * @return 删除的文件所占的大小
	 */
	public final int evictOldest() {
		try {
			if (!fileTimestamps.isEmpty()) {
				Set<Map.Entry<File, Long>> set = fileTimestamps.entrySet();
				File eldestFile = null;
				Long eldestFileTime = null;

				// getting oldest file
				synchronized (fileTimestamps) {
					for (Map.Entry<File, Long> entry : set) {
						if (eldestFile == null) {
							eldestFile = entry.getKey();
							eldestFileTime = entry.getValue();
							continue;
						}
						Long createTime = entry.getValue();
						// 小于的时候          这个文件的时间         最小的文件的时间
						if (createTime < eldestFileTime) {
							eldestFile = entry.getKey();
							eldestFileTime = createTime;
						}
					}
				}

				int size = sizeOf(eldestFile);
				// The map entry is removed only if the file no longer exists afterwards. The
				// returned size is the same either way, so put lowers currentSize regardless.
				if (eldestFile != null && (eldestFile.delete() || !eldestFile.exists())) {
					fileTimestamps.remove(eldestFile);
				}
				return size;
			}
		} catch (Throwable e) {
			if (DebugFlags.enabled)
				e.printStackTrace();
		}

		// Zero comes back on an empty map or any exception, and put reads it as nothing left to
		// evict.
		return 0;
	}

	/**
	 * 返回文件占用大小，每个文件计为1
	 * 
	 * @param value
	 *            文件地址
	 * @return 文件大小
	 */
	public final int sizeOf(File value) {
		return 1;
	}

	/**
	 * 获取这个指定的文件,会刷新过期时间
	 * 
	 * @param key
	 *            指定的文件名
	 * @return 返回传入文件名的缓存文件
	 */
	public File getFile(String key) {
		synchronized (fileTimestamps) {
			// search file, which contains the key
			for (Map.Entry<File, Long> entry : fileTimestamps.entrySet()) {
				//查找key来访问文件,如果没有就以key为文件名返回新文件
				File file = entry.getKey();
				// Matching is by bare file name, so key is a name, not a path.
				if (file.getName().equals(key)) {
					Long currentTime = System.currentTimeMillis();
					// update file timestamp
					file.setLastModified(currentTime);
					fileTimestamps.put(file, currentTime);
					onChanged();
					return file;
				}
			}

		}

		// For an unknown key, a File under cacheDir is returned but is neither added to
		// fileTimestamps nor counted. It is tracked only once passed to put.
		File file = new File(cacheDir, key);
		onChanged();
		return file;
	}

	/**
	 * 加载已经存在的缓存文件
	 */
	public final void loadExistingFiles() {
		try {
			if (cacheDir == null || fileTimestamps == null)
				return;
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File[] files = cacheDir.listFiles();
			if (files == null) { 
				return;
			}
			int size = 0; //所有文件的总大小
			int filesCount = files.length; //文件的个数
			File file;
			for (int i = 0; i < filesCount; i++) {
				file = files[i];
				size += sizeOf(file);
				// Existing files take their age from lastModified, so eviction order carries over
				// from files already on disk.
				fileTimestamps.put(file, file.lastModified());
			}
			currentSize.set(size);
		} catch (Throwable t) {
			if (DebugFlags.enabled)
				t.printStackTrace();
		}
	}

	/**
	 * 添加一个缓存文件,如果文件数超过了最大数目就执行{@link #evictOldest()}删除最早的缓存数据
	 * 
	 * @param key
	 *            这个文件的ｋｅｙ
	 * @param file
	 *            缓存文件
	 */
	public void put(String key, File file) {
		try {
			// 添加文件，看看会不会超过最大存储空间
			int sizeLimit = fileTimestamps.containsKey(file) ? 0 : sizeOf(file);
			int curcacheSize = currentSize.get();
			while (curcacheSize +sizeLimit > maxSize) {
				 //如果执行删除最早缓存数据,如果所有数据已经删除，那么就退出
				int freedSize = evictOldest();
				// Stops when nothing could be freed; otherwise the loop would never end on an
				// empty map.
				if (freedSize == 0)
					break;
				curcacheSize = currentSize.addAndGet(-freedSize);
			}
			currentSize.addAndGet(sizeLimit);

			Long currentTime = System.currentTimeMillis();
			file.setLastModified(currentTime);
			fileTimestamps.put(file, currentTime);
			onChanged();
		} catch (Throwable t) {
			if (DebugFlags.enabled)
				t.printStackTrace();
		}
	}

	public final void onChanged() {
	}
}
