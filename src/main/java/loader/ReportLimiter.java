/*
 * Gates metric reporting: until setRemoteConfig enables it, report queues every valid metric
 * directly; once enabled, typed metrics are counted per type against dayLimitPerPage and all
 * metrics against a daily total, and over-limit typed metrics are kept only when their value falls
 * in a normal range. Accepted metrics go to pendingQueue, emptied by drainPending, and are also
 * recorded through the listener registry. Per-type counts live in pageCounts, guarded by
 * synchronized (this), are saved on activity stop and are reloaded by init or on background; the
 * daily total is kept in shared preferences as "day:count".
 */
package loader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.metrics.config.MetricsRemoteConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Gateway for metric reports; the number of reports is limited by the remote config.
 */
public class ReportLimiter implements AppStateListener, PageLifecycleListener {
	public static volatile ReportLimiter instance;
	public MetricsRemoteConfig remoteConfig;
	/**
	 * Integer.MAX_VALUE, like 0, means no daily limit in recordWithLimit; setDayLimit only
	 * replaces it with a positive value.
	 */
	public int dayLimit = Integer.MAX_VALUE;
	/**
	 * Maps metric type to the reports accepted for it; init and reloadCache replace the whole map
	 * from storage.
	 */
	public HashMap<String, Integer> pageCounts = new HashMap<>();
	public int reportCount = 0;
	public boolean enabled = false;
	public BlockingQueue<BaseMetric> pendingQueue;

	public ReportLimiter() {
		pendingQueue = new LinkedBlockingQueue<>();
		ActivityLifecycleTracker.getInstance().addLifecycleListener(this);
		ActivityLifecycleTracker.getInstance().addStateListener(this);
	}

	public static ReportLimiter getInstance() {
		if (instance == null) {
			synchronized (ReportLimiter.class) {
				if (instance == null) {
					instance = new ReportLimiter();
				}
			}
		}

		return instance;
	}

	public List<CrashLogEntry> getReports() {
		return CrashLogStore.queryCrashLogs(Metrics.getInstance().getConfig().getMaxCount());
	}

	public void addReport(CrashLogEntry entry) {
		CrashLogStore.insertCrashLog(entry);
	}

	public void discardReports(String[] guids) {
		if (guids != null) {
			CrashLogStore.deleteByGuid(guids);
		}
	}

	public void report(BaseMetric metric) {
		if (metric == null || !metric.isValid()) {
			return;
		}

		if (!enabled) {
			enqueue(metric);
			return;
		}

		String type = metric.getType();
		if (TextUtils.isEmpty(type)) {
			type = "default";
		}

		// Per-type limiting applies only to a non-default type with a nonzero dayLimitPerPage and
		// at least one normal range; an empty type is counted as "default" and takes the plain
		// daily-limit path.
		if (!TextUtils.equals(type, "default") && (remoteConfig != null && remoteConfig.dayLimitPerPage != 0 &&
				remoteConfig.normalRanges != null && !remoteConfig.normalRanges.isEmpty())) {
			synchronized (this) {
				int count;

				if (pageCounts.containsKey(type)) {
					count = pageCounts.get(type);

					// With dayLimitPerPage 3, a stored count of 3 still passes and becomes 4; at 4
					// the metric, like one refused by the daily limit, falls through to
					// reportIfInRange.
					if (count <= remoteConfig.dayLimitPerPage && recordWithLimit(metric)) {
						pageCounts.put(type, count + 1);
						return;
					}
				} else {
					if (recordWithLimit(metric)) {
						pageCounts.put(type, 1);
						return;
					}
				}
			}

			reportIfInRange(metric);
		} else {
			recordWithLimit(metric);
		}
	}

	public void setDayLimit(int dayLimit) {
		if (dayLimit > 0) {
			this.dayLimit = dayLimit;
		}
	}

	public void init(Context context) {
		CacheDatabase.getInstance().init(context);
		ThreadManager.getInstance().executeSingleThread(new SafeRunnable2() {
			@Override
			public void execute() {
				HashMap<String, Integer> loaded = PageReportStore.loadReportCounts();
				synchronized (ReportLimiter.this) {
					pageCounts = loaded;
				}
				loadReportCount();
				PageReportStore.clearReportCounts();
			}
		});
	}

	public void setRemoteConfig(MetricsRemoteConfig config) {
		this.remoteConfig = config;
		// && binds before ||, so the limiter stays off when the config is null or when both its
		// per-page and daily limits are 0.
		if (remoteConfig == null || remoteConfig.dayLimitPerPage == 0 && remoteConfig.dayLimit == 0) {
			enabled = false;
			return;
		}

		enabled = true;
		setDayLimit(remoteConfig.dayLimit);
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {
		if (!enabled) {
			return;
		}
		if (pageCounts == null || pageCounts.size() == 0) {
			reloadCache();
		}
	}

	public void drainPending(Collection<? super BaseMetric> dest) {
		pendingQueue.drainTo(dest);
	}

	public final boolean recordWithLimit(BaseMetric metric) {
		// The check comes before the increment, so with dayLimit 10 a reportCount of 10 still lets
		// one more metric in, reaching 11.
		if (dayLimit == Integer.MAX_VALUE || dayLimit == 0) {
			return enqueue(metric);
		} else {
			if (reportCount <= dayLimit) {
				boolean succ = enqueue(metric);
				if (succ) {
					reportCount++;
				}
				return succ;
			}
		}

		return false;
	}

	public final void reportIfInRange(BaseMetric metric) {
		// Only a metric whose value lies in one of the normal ranges is reported.
		String metricName = metric.getMetricName();
		if (TextUtils.isEmpty(metricName)) {
			return;
		}

		// Only the first range returning 0 enqueues the metric; metrics accepted here add to
		// neither pageCounts nor reportCount.
		for (MetricsRemoteConfig.NormalRanges range : remoteConfig.normalRanges) {
			int rangeResult = range.getRange(metricName, metric.getValue());
			if (rangeResult != 0) {
				continue;
			}

			//inRange;
			enqueue(metric);
			break;
		}
	}

	public final boolean enqueue(BaseMetric metric) {
		// A LinkedBlockingQueue built without a capacity is bounded only by Integer.MAX_VALUE; a
		// metric is recorded only if it was queued.
		boolean offered = pendingQueue.offer(metric);
		if (offered) {
			persistReport(metric);
		}
		return offered;
	}

	public final void loadReportCount() {
		Context context = Metrics.getInstance().getContext();
		if (context == null) {
			return;
		}

		SharedPreferences sps = context.getSharedPreferences("daylimit", Context.MODE_PRIVATE);
		String cache = sps.getString("reportcount", "");

		if (!TextUtils.isEmpty(cache)) {
			// A stored value whose text does not contain the current day is deleted instead of
			// restored; a value that cannot be parsed leaves reportCount unchanged.
			if (cache.contains("" + TimeUtils.getCurrentDay())) {
				try {
					reportCount = Integer.parseInt(cache.substring(cache.indexOf(":") + 1));
				} catch (Exception e) {
				}
			} else {
				sps.edit().remove("reportcount").commit();
			}
		}
	}

	public final void persistReport(BaseMetric metric) {
		Metrics.getInstance().getListenerRegistry().record(metric);
	}

	public final void reloadCache() {
		ThreadManager.getInstance().executeSingleThread(new SafeRunnable2() {
			@Override
			public void execute() {
				HashMap<String, Integer> loaded = PageReportStore.loadReportCounts();
				synchronized (ReportLimiter.this) {
					pageCounts = loaded;
				}
				loadReportCount();
			}
		});
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (!enabled) {
			return;
		}
		if (pageCounts != null && pageCounts.size() != 0) {
			// The map is copied under the lock so the background save does not read it while
			// report is changing it.
			ThreadManager.getInstance().executeSingleThread(new SafeRunnable2() {
				@Override
				public void execute() {
					HashMap<String, Integer> snapshot;
					synchronized (ReportLimiter.this) {
						snapshot = pageCounts == null ? null : new HashMap<>(pageCounts);
					}
					PageReportStore.saveReportCounts(snapshot);
					saveReportCount();
				}
			});
		}
	}

	public final void saveReportCount() {
		Context context = Metrics.getInstance().getContext();
		if (context == null) {
			return;
		}

		SharedPreferences sps = context.getSharedPreferences("daylimit", Context.MODE_PRIVATE);
		long today = TimeUtils.getCurrentDay();
		sps.edit().putString("reportcount", today + ":" + reportCount).commit();
	}
}
