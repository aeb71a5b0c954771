/*
 * Runs a slideshow as a background task: the loop decodes the next image file about every
 * intervalMs and, when the frame changes, posts frameSwitcher through the ViewFactory, which hands
 * the frame, or the default name when there is none, to each PanelBuilder and then runs
 * finishCallback. imageFiles is locked on itself because files can be added or cleared while the
 * loop reads them.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePlayerThread extends BaseRunTask
{

	public final List<File> imageFiles;
	public final ViewFactory context;
	public final List<PanelBuilder> listeners;
	public CachedImage currentFrame = null;

	public int fileIndex;
	public long intervalMs;
	public boolean running = true;
	public Runnable finishCallback;
	public final String defaultName;

	public final Runnable frameSwitcher = new Runnable() {
		@Override
		public void run() {
			notifyListeners();
		}
	};

	public ImagePlayerThread(ViewFactory context,String defaultName)
	{
		this.context = context;
		this.defaultName = defaultName;
		imageFiles = new ArrayList<File>();
		listeners = new ArrayList<PanelBuilder>();
		fileIndex = 0;
	}

	public void setIntervalMs(long intervalMs) {
		this.intervalMs = intervalMs;
	}

	@Override
	public void execute(){

		// Only the first execute call runs the loop; running is cleared so later calls return at
		// once.
		if (!this.running) return;
		this.running = false;

		runLoop();
	}

	public void clearImageFiles(){
		synchronized (imageFiles) {
			imageFiles.clear();
		}
	}

	public final void notifyListeners() {
		List<PanelBuilder> list = this.listeners;

		synchronized (list) {
			for (int i = 0; i < list.size(); ++i)
			{
				PanelBuilder panner = list.get(i);

				if (panner != null) {
					if (currentFrame != null) {
						panner.setLayoutParams(currentFrame);
					} else {
						panner.setTitle(defaultName);
					}
				}
			}
		}

		if(finishCallback != null){
			finishCallback.run();
		}

	}

	public final void runLoop() {
		updateFrame();
		long referenceTime = Clock.now();
		// Checks once a second, so a stop is seen within about a second and frames change on the
		// first check at or past intervalMs minus 1 ms; with 3000 that is roughly every three
		// seconds.
		for (;;) {
			IoUtils.sleepQuietly(1000);
			if (stopped) return;
			if (Clock.now() - referenceTime >= intervalMs - 1) {
				referenceTime = Clock.now();
				updateFrame();
			}
		}
	}

	public final void updateFrame() {
		try {
			CachedImage image = this.currentFrame;
			currentFrame = loadNextFrame();
			if (image != currentFrame) {
				context.post(frameSwitcher);
			}
		} catch (Throwable e) {
			AppLog.error("ImagePlayer", e);
		}
	}

	public void addImageFiles(List<File> files)
	{
		if(files == null){
			return;
		}

		synchronized(imageFiles){
			imageFiles.addAll(files);
			AppLog.info("==>", "文件数量 - " + files.size());
		}
	}

	public CachedImage loadNextFrame()
	{
		File file;
		for (;;) {
			synchronized (this.imageFiles) {
				if (this.imageFiles.isEmpty()) {
					return null;
				}

				if (fileIndex < imageFiles.size()) {
					file = this.imageFiles.get(fileIndex);
					fileIndex = fileIndex + 1;
				} else {
					file = this.imageFiles.get(0);
					fileIndex = 1;
				}

				BitmapHolder bitmap = null;

				try {
					// Files of 10 MiB or more are not decoded and so fall to the removal below.
					if (file.length() < (10 * 1024 * 1024)) {
						bitmap = AndroidWrapTool.decodeSampledBitmap(file.getAbsolutePath(), 341, 200);
					}
				} catch (Throwable te) {
					AppLog.error("ImagePlayer", te);
				}


				if (bitmap != null) {
					return new CachedImage("", bitmap);
				}

				// Files that cannot be decoded are dropped from the rotation
				this.imageFiles.remove(file);
				// Stepping the index back makes the next pass read the file that slid into the
				// removed slot; the loop ends only when a file decodes or the list empties.
				this.fileIndex = this.fileIndex - 1;
			}
		}
	}

	public void addListener(PanelBuilder listener)
	{
		if(listener != null){
			listeners.add(listener);
		}
	}

	@Override
	public String getTaskName() {
		return "图片切换线程";
	}
}
