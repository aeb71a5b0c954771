/*
 * Buffers monitoring records as tab-separated lines and posts them over HTTP in batches. addRecord
 * samples each record by a per-id rate, formats it and appends it to the shared pending list under
 * that list's lock. It then either schedules a delayed flush on the single-thread scheduler, when
 * the buffer was empty, or sends the batch at once, when the buffer is full. Each flush copies and
 * clears the buffer and runs a BatchSender on the shared pool, which posts the lines
 * gzip-compressed or as plain form data, with a union id that the subclass supplies.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseMonitorService implements MonitorReporter {

	private static final String TAG = "BaseMonitorService";

	/**
	 * Once more than this many records are already buffered when a new one arrives, addRecord
	 * sends the batch at once instead of waiting for the timer.
	 */
	protected static final int MAX_BUFFER_COUNT = 15;
	/**
	 * Delay in milliseconds between a record entering an empty buffer and the scheduled flush.
	 */
	protected static final int FLUSH_TIME_BEFORE_DETORY = 15000;

	/**
	 * Maximum size of sharedExecutor; KEEP_ALIVE is the idle time in seconds for threads above the
	 * core size.
	 */
	protected static final int MAX_NUM = 3;
	protected static final int KEEP_ALIVE = 30;

	/**
	 * Connect and read timeout in milliseconds for both send paths.
	 */
	protected static final int TIMEOUT = 15000;

	/**
	 * Runs only the delayed flushRunnable.
	 */
	public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	public final int platformId;
	public final int sourceId;
	/**
	 * Formatted records waiting to be sent; every access locks on this list.
	 */
	public final LinkedList<String> pending = new LinkedList<String>();
	/**
	 * While true, addRecord only buffers records and starts no flush.
	 */
	public boolean paused;
	/**
	 * The most recently scheduled delayed flush, cancelled when a new one is scheduled.
	 */
	public ScheduledFuture<?> flushFuture;
	public final Random random = new Random();

	public String reportUrl;
	
	/**
	 * Shared by all instances: a value stored for an id replaces the levelTrace passed to
	 * addRecord.
	 */
	public static ConcurrentHashMap<String, Integer> rateOverrides = new ConcurrentHashMap<String, Integer>();

	/**
	 * Because the queue is unbounded, the pool does not grow beyond its two core threads; extra
	 * batches wait in the queue.
	 */
	public static Executor sharedExecutor = new ThreadPoolExecutor(2,
			MAX_NUM, KEEP_ALIVE, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	public static Executor getExecutor() {
		return sharedExecutor;
	}

	public static void postPlain(BaseMonitorService service, String uil) {
		service.sendPlain(uil);
	}

	public static void postCompressed(BaseMonitorService service, String uil) {
		service.sendCompressed(uil);
	}

	// Hands all buffered records to a background sender.
	public final Runnable flushRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (pending) {
				// Copying and clearing under the lock lets addRecord keep buffering while the
				// network send runs on the pool.
				LinkedList<String> uils = new LinkedList<String>();
				uils.addAll(pending);
				pending.clear();
				getExecutor().execute(new BatchSender(uils));
			}
		}
	};

	/**
	 * Executed as a Runnable on the shared pool rather than started as its own thread.
	 */
	public class BatchSender extends Thread {

		public LinkedList<String> records;

		public BatchSender(LinkedList<String> records) {
			this.records = records;
		}

		@Override
		public void run() {
			if (records == null || records.isEmpty()) {
				return;
			}
			// Each record is followed by a newline, so the records "a" and "b" become "a\nb\n".
			StringBuilder builder = new StringBuilder();
			if (records.size() > 0) {
				for (final String uil : records) {
					builder.append(uil);
					builder.append('\n');
				}
				// Version 4 sends gzip and version 3 sends plain form data; any other version
				// sends nothing.
				if (getProtocolVersion() == 4) {
					postCompressed(BaseMonitorService.this,
							builder.toString());
				} else if (getProtocolVersion() == 3) {
					postPlain(BaseMonitorService.this, builder.toString());
				}
			}
		}
	}

	// Sends the records as a compressed body; parameters go in the query string.
	public final void sendCompressed(String uils) {
		if (TextUtils2.isNullOrEmpty(uils))
			return;

		String unionId = fetchUnionId();
		HttpURLConnection connection = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			// With a platform of 7 and a union id of abc, the base URL plus "v=4&p=7&unionId=abc"
			// forms the full request URL.
			String url = reportUrl + "v=" + getProtocolVersion() + "&p="
					+ platformId + "&unionId=" + unionId;
			URL urlConnection = new URL(url);

			connection = (HttpURLConnection) urlConnection.openConnection();
			connection.addRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setReadTimeout(TIMEOUT);
			connection.setConnectTimeout(TIMEOUT);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");

			os = connection.getOutputStream();
			// Only the records are compressed; version, platform and union id travel in the URL.
			final byte[] gzipData = Gzip.gzipCompressBytes(uils.toString().getBytes()).getData();
			if (gzipData != null) {
				os.write(gzipData);
			}

			is = connection.getInputStream();
			// Integer division accepts any status from 200 to 299; a failed send is only logged.
			boolean isSuccessfullyCompleted = (connection.getResponseCode() / 100 == 2) ? true
					: false;
			if (isSuccessfullyCompleted) {
				AppLog.debug(TAG,
						"BaseMonitorService success to send BaseMonitor report");
			} else {
				AppLog.debug(TAG, "Failed to send BaseMonitor report");
			}

		} catch (Exception e) {
			AppLog.debug(TAG, "Failed to send BaseMonitor report");
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (connection != null)
				connection.disconnect();

		}
	}

	/**
	 * Falls back to an empty union id when the subclass lookup throws, so the send still goes out.
	 */
	public final String fetchUnionId() {
		String unionId = "";
		try {
			unionId = queryUnionId();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.warn(TAG, "获取unionid出现异常啦!!");
		}
		return unionId;
	}

	// Sends the records as plain form data in the request body.
	public final void sendPlain(String uils) {

		if (TextUtils2.isNullOrEmpty(uils))
			return;

		String unionId = fetchUnionId();

		HttpURLConnection connection = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			final StringBuilder sbUrlParams = new StringBuilder();
			sbUrlParams.append("v=").append(getProtocolVersion());
			sbUrlParams.append("&p=").append(platformId);
			sbUrlParams.append("&unionId=").append(unionId);
			// The body reads "v=3&p=7&unionId=abc&c=" followed by a newline and then the record
			// lines.
			sbUrlParams.append("&c=\n").append(uils.toString());
			// The URL is used unchanged; all parameters travel in the UTF-8 body.
			URL urlConnection = new URL(reportUrl);
			connection = (HttpURLConnection) urlConnection.openConnection();
			connection.addRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setReadTimeout(TIMEOUT);
			connection.setConnectTimeout(TIMEOUT);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			os = connection.getOutputStream();
			os.write(sbUrlParams.toString().getBytes("utf-8"));
			is = connection.getInputStream();
			boolean isSuccessfullyCompleted = (connection.getResponseCode() / 100 == 2) ? true
					: false;
			if (isSuccessfullyCompleted) {
				AppLog.debug(TAG, "BaseMonitor report send success");
			} else {
				AppLog.warn(TAG, "Failed to send BaseMonitor report");
			}
		} catch (final Exception e) {
			AppLog.warn(TAG, "Failed to send BaseMonitor report");
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}


	/**
	 * Subclasses may override this; the value decides both the record format in addRecord and the
	 * send path in BatchSender.
	 */
	public int getProtocolVersion() {
		return 4;
	}

	public BaseMonitorService(int packageId, int source, String url) {
		// The trailing "?" lets sendCompressed append its query parameters directly.
		this.reportUrl = url + "/broker-service/commandbatch?";
		this.platformId = packageId;
		this.sourceId = source;
	}

	/**
	 * Called on a pool thread before each send; fetchUnionId catches any exception it throws.
	 */
	public abstract String queryUnionId();

	public final void addRecord(long ts, String id, int num, int source, int main,
			int sub, int dis, int delay, String extra, String logExtra,
			int levelTrace) {
		// A rate override stored for this id takes precedence over the caller's levelTrace.
		if (!TextUtils2.isNullOrEmpty(id) && rateOverrides.containsKey(id)) {
			levelTrace = rateOverrides.get(id);
		}

		// Sampling: keep the record with a probability of roughly levelTrace percent.
		if (levelTrace > 0 && random.nextInt(101) > levelTrace) {
			// The draw ranges from 0 to 100, so with 50 the draws 51 to 100 drop the record and 51
			// of 101 are kept; 100, or any value of 0 or less, keeps every record.
			return;
		}
		StringBuilder uil = new StringBuilder();
		// Fields in order: time (now if 0), count (1 if 0), sourceId, source, URL-encoded id,
		// main, a constant 1, sub, dis, delay, extra, then logExtra for version 4 and above.
		uil.append(ts == 0 ? System.currentTimeMillis() : ts).append('\t');
		uil.append(num == 0 ? 1 : num).append('\t');
		uil.append(sourceId).append('\t');
		uil.append(source).append('\t');
		try {
			uil.append(URLEncoder.encode(id, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			uil.append(id);
		}
		uil.append('\t').append(main).append('\t');
		uil.append(1).append('\t');
		uil.append(sub).append('\t');
		uil.append(dis).append('\t');
		uil.append(delay).append('\t');
		uil.append(extra == null ? "" : extra);
		if (getProtocolVersion() >= 4) {
			uil.append('\t').append(logExtra == null ? "" : logExtra);
		}
		// Holds the buffer size after trimming but before this record is added.
		int listSize = 0;
		// Drop the oldest records so the buffer never grows past its limit.
		synchronized (pending) {
			// Trimming only happens when no flush has drained the list, for example while paused;
			// at most 17 records remain after the add.
			while ((listSize = pending.size()) > 16) {
				pending.removeFirst();
			}
			pending.addLast(uil.toString());
		}
		// A record landing in an empty buffer cancels any earlier timer and starts a fresh
		// 15-second one; later records wait on that timer.
		if (!paused && listSize == 0) {
			if (flushFuture != null) {
				flushFuture.cancel(false);
			}
			flushFuture = scheduler.schedule(flushRunnable,
					FLUSH_TIME_BEFORE_DETORY, TimeUnit.MILLISECONDS);
		} else if (!paused && listSize > MAX_BUFFER_COUNT) {
			// With 16 records already buffered (listSize 16 > 15), the 17th triggers an immediate
			// send on the shared pool.
			synchronized (pending) {
				LinkedList<String> uils = new LinkedList<String>();
				uils.addAll(pending);
				pending.clear();
				sharedExecutor.execute(new BatchSender(uils));
			}
		}
	}
	
	
	/**
	 * Uses levelTrace 100, so every record is kept unless rateOverrides sets a different rate for
	 * the id.
	 */
	public void addRecord(long ts, String id, int num, int source, int main,
			int sub, int dis, int delay, String extra, String logExtra) {
		addRecord(ts, id, num, source, main, sub, dis, delay, extra, logExtra,
				100);
	}
}
