/*
 * Hands out named SubstituteLogger instances, creating each one once and caching it by name; all
 * of them share one queue of pending log entries. Each logger receives the enabled value as it
 * stands when getLogger first creates it, and enable itself does not touch loggers that already
 * exist.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理SubstituteLogger日志器
 */
public class LoggerRegistry implements LoggerProvider {

	public boolean enabled = false;

	public final Map<String, SubstituteLogger> loggers = new HashMap<>();

	public final LinkedBlockingQueue<NoOpLogger2> logQueue = new LinkedBlockingQueue<>();

	public List<SubstituteLogger> getLoggers() {
		return new ArrayList<>(loggers.values());
	}


	/**
	 * 开启记录日志，SubstituteLogger真正开始工作
	 */
	public void enable() {
		enabled = true;
	}


	/**
	 * SubstituteLogger代理，一开始不会立即工作，但是会记录在队列中
	 */
	@Override
	public synchronized Logger3 getLogger(String name) {
		SubstituteLogger logger = loggers.get(name);
		if (logger == null) {
			logger = new SubstituteLogger(name, logQueue, enabled);
			loggers.put(name, logger);
		}
		return logger;
	}

	public LinkedBlockingQueue<NoOpLogger2> getLogQueue() {
		return logQueue;
	}


	/**
	 * Clears both the cache and the queue, so later getLogger calls create new loggers, while
	 * loggers already handed out still hold this same queue object.
	 */
	public void reset() {
		loggers.clear();
		logQueue.clear();
	}
}
