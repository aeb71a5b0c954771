/*
 * Static calls go through one shared instance, whose queue, running flag and pending priority
 * removals are guarded by locking the task list. Adding a task inserts it by priority and starts
 * it only when nothing is running; when a task reports its end it is removed and the new head
 * plays. A removal by priority requested during playback waits until the current task ends.
 * getTableInfo separately builds the sound entries that announce a table.
 */
package com.px.view;


import unnamed.AudioTask;
import com.chen.util.Log;
import unnamed.StringList;
import com.px.client.module.PxClientModuleManager;
import unnamed.ProductInfo;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Plays one queued sound task at a time. The queue is ordered by priority, highest first. It is
 * the program's unnamed.SyncAudioTool for the tasks it plays: a task that ends reports to
 * endPaly, which ends it in this queue.
 */
public class SyncAudioTool extends unnamed.SyncAudioTool {
	public final static int PRIORITY_PAY = 100;// 支付最高优先级
	public final static int PRIORITY_PREORDAIN_PAY = 98;
	public final static int PRIORITY_SNACK_PRE_PAY = 99;
	public final static int PRIORITY_TABLECODE_PAY=97;

	public final static int PRIORITY_CALL_WAITER = 2;
	public final static int PRIORITY_NEW_PHONE_ORDER = 3;
	public final static int PRIORITY_OUT_ORDER_ORDER = 4;// 待处理外卖订单提示的优先级
	public final static int PRIORITY_NEW_OUT_ORDER = 5;// 新外卖订单提示的优先级
	public static String TEXT_SOUND_PRE = "text:";
	public static boolean PLAY_TABLE_DISPLAYNAME = true;
	private final static SyncAudioTool INSTANCE = new SyncAudioTool();
	private final LinkedList<AudioTask> tasks = new LinkedList<AudioTask>();
	private volatile boolean running = false;
	private static final String TAG = "SyncAudioTool";
	/**
	 * Priorities whose queued tasks are dropped once the current task ends; it is filled only
	 * while running and read under the tasks lock.
	 */
	LinkedList<Integer> breakList = new LinkedList<Integer>();

	/**
	 * 把桌台的语音播放内容加入 list
	 * 
	 * @param context
	 * @param tableName
	 * @param list
	 * @return 用于播放的桌台名
	 */
	public static String getTableInfo(PxClientModuleManager context, String tableName, StringList list) {
		if (PLAY_TABLE_DISPLAYNAME) {
			ProductInfo table = context.getClientTableModule().findTable(tableName);
			if (table != null) {
				tableName = table.getDisplayName();
			}
			list.add(TEXT_SOUND_PRE + tableName);
		} else {
			// Only digits are voiced, one file each: the table name "A12" adds /audio/1.mp3 and
			// /audio/2.mp3, and a name made only of letters adds nothing.
			for (int i = 0; i < tableName.length(); i++) {
				char c = tableName.charAt(i);
				if (c >= '0' && c <= '9') {
					list.add("/audio/" + c + ".mp3");
				}
			}
		}
		return tableName;
	}

	/**
	 * 按优先级加入播放队列
	 * 
	 * @param propertity
	 * @param first
	 * @param list
	 */
	public static void playSound(int propertity, String first, String... list) {
		INSTANCE.addTask(new AudioTask(propertity, first, list));
	}

	/**
	 * 按优先级加入播放队列
	 * 
	 * @param propertity
	 * @param first
	 */
	public static void playSound(int propertity, String first) {
		INSTANCE.addTask(new AudioTask(propertity, first, null));
	}

	private void addTask(AudioTask task) {
		Log.d(TAG, "addPalyTask %s currentSize=%d running=%s", task, tasks.size(), running);
		synchronized (tasks) {
			boolean added = false;
			int p = task.getPriority();
			// Scans from the tail and inserts after the last task of equal or higher priority, so
			// equal priorities play in arrival order. Example: adding 5 to [100, 5, 5, 2] gives
			// [100, 5, 5, 5, 2], while 101 finds no match and goes to the front.
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (p <= tasks.get(i).getPriority()) {
					tasks.add(i + 1, task);
					added = true;
					break;
				}
			}
			if (!added) {
				tasks.add(0, task);
			}
			if (!running) {
				running = true;
				task.play(SyncAudioTool.this, true);
			}
		}
	}

	public static void breakSound(int priority) {
		INSTANCE.breakPlay(priority);
	}

	public void breakPlay(int priority) {
		synchronized (tasks) {
			if (running) {
				// Deferred while playing, with duplicates skipped, so the task now sounding stays
				// queued until endPlay removes it.
				if (!breakList.contains(priority)) {
					breakList.add(priority);
				}
			} else {
				Iterator<AudioTask> iter = tasks.listIterator();
				try {
					while (iter.hasNext()) {
						AudioTask task = iter.next();
						if (task.getPriority() == priority) {
							iter.remove();
						}
					}

				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void endPaly(AudioTask task, String errorMsg) {
		endPlay(task);
	}

	public void endPlay(AudioTask task) {
		Log.d(TAG, "endPaly %s currentSize=%d", task, tasks.size());
		synchronized (tasks) {
			// A task not in the queue is ignored, so a second end report for the same task does
			// nothing.
			if (tasks.remove(task)) {
				if (breakList.size() > 0) {
					// Cleared first so that each breakPlay call below takes the removal branch
					// instead of deferring again; the lock it takes again is reentrant.
					running = false;
					Iterator<Integer> iter = breakList.listIterator();
					while (iter.hasNext()) {
						breakPlay(iter.next());
						iter.remove();
					}
					if (tasks.size() > 0) {
						if (!running) {
							running = true;
							tasks.getFirst().play(SyncAudioTool.this, true);
						}
					} else {
						running = false;
					}
				} else if (tasks.isEmpty()) {
					running = false;
				} else {
					// Without pending removals, the new head (the next highest priority) plays
					// with the false flag, while the branch above and addTask pass true.
					tasks.getFirst().play(SyncAudioTool.this, false);
				}
			}
		}
	}
}
