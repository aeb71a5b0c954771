/*
 * Holds one sound request, a value plus optional extra paths, and plays them in order through a
 * player chosen by the static mergePlay switch, then notifies the listener. play either runs this
 * inline or submits it to a shared pool of four threads. In the pooled case, a second pool waits
 * up to 10,000 ms for the result and, on timeout or failure, cancels it and notifies the listener
 * itself. Paths beginning with "text:" are passed to the player as text, and all others as paths.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AudioTask {

	public final int priority;
	public final String value;
	public final String[] soundPaths;
	public static final ScheduledExecutorService pool = new ScheduledThreadPoolExecutor(4);
	public static final ScheduledExecutorService timeoutPool = new ScheduledThreadPoolExecutor(3);
	/**
	 * Shared by every task and read afresh each time playWithPlayer picks a player.
	 */
	public static boolean mergePlay = true;

	public AudioTask(int priority, String value, String[] soundPaths) {
		this.priority = priority;
		this.value = value;
		this.soundPaths = soundPaths;
	}

	@Override
	public String toString() {
		return "Task{p=" + priority + ", v=" + value + "}";
	}

	public static void setMergePlay(boolean isPlay) {
		mergePlay = isPlay;
	}

	public final void playWithPlayer(SyncAudioTool listener) {
		// Creates a new player on each call, so tasks do not share player state.
		OrderFoodActionListener audioPlayer = mergePlay ? new MergeAudioPlayer() : new ValidatorAdapter();
		try {
			AppLog.debugFormat("AudioTask", "mergePlay=%s audioPlayer=%s", mergePlay, audioPlayer);
			playPath(audioPlayer, value);
			if (soundPaths != null) {
				for (int i = 0; i < soundPaths.length; i++) {
					playPath(audioPlayer, soundPaths[i]);
				}
			}
		} catch (Exception e) {
			AppLog.error("AudioTask", e);
		} finally {
			// The player is reset even after a caught exception, and the listener is still
			// notified afterwards.
			audioPlayer.reset();
		}
		notifyListener(listener);
	}

	public static boolean isMergePlay() {
		return mergePlay;
	}

	public int getPriority() {
		return priority;
	}

	public String[] getSoundPaths() {
		return soundPaths;
	}

	public void play(final SyncAudioTool listener, boolean isSync) {
		AppLog.errorFormat("AudioTask", "playSound %s %s %s", isSync, value, NumericUtils.joinWithPipe(soundPaths));
		if (isSync) {
			final Future<?> future = pool.submit(new Callable<Object>() {

				@Override
				public Object call() {
					playSync(AudioTask.this, listener);
					return null;
				}
			});
			timeoutPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Blocks this timeout thread for at most 10,000 ms waiting on the pooled
						// play.
						future.get(10000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						AppLog.error("AudioTask", e);
						// Restores the interrupt flag; the listener is not notified from here in
						// this case.
						Thread.currentThread().interrupt();
					} catch (TimeoutException | ExecutionException e) {
						AppLog.error("AudioTask", e);
						// On timeout or failure the listener is notified from here. A timed-out
						// task is cancelled; should it still end, endPaly ignores its second notice.
						future.cancel(true);
						callListener(AudioTask.this, listener);
					}
				}
			});
		} else {
			playWithPlayer(listener);
		}
	}

	private static void playSync(final AudioTask task, final SyncAudioTool listener) {
		task.playWithPlayer(listener);
	}

	private static void callListener(final AudioTask task, final SyncAudioTool listener) {
		task.notifyListener(listener);
	}

	public final void playPath(OrderFoodActionListener audioPlayer, String path) {
		// Null or empty paths are skipped; for the text case, the five-character "text:" prefix is
		// stripped before the rest is passed to contains.
		if (!TextUtils2.isNullOrEmpty(path)) {
			if (path.startsWith("text:")) {
				audioPlayer.contains(path.substring(5));
			} else {
				audioPlayer.validate(path);
			}
		}
	}

	/** 通知回调 */
	public final void notifyListener(SyncAudioTool listener) {
		// Reports the first extra path, or null when there are none, so soundPaths must be null or
		// non-empty.
		if (soundPaths == null) {
			listener.endPaly(this, null);
		} else {
			listener.endPaly(this, soundPaths[0]);
		}
	}

}
