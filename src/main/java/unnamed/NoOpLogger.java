/*
 * Implements LogEvent so that only the DelegatingLogger context is kept and returned by
 * getContext.
 */
package unnamed;

import com.sankuai.print.log.Marker;
import com.sankuai.print.log.event.Level;

/**
 * 空实现，所有设置均忽略
 */
public class NoOpLogger implements LogEvent {

	public DelegatingLogger context;

	public DelegatingLogger getContext() {
		return context;
	}

	public void setContext(DelegatingLogger context) {
		this.context = context;
	}

	/**
	 * Each setter from here down drops its argument, so nothing set on this event is recorded.
	 */
	public void setTimestamp(long timeMillis) {
	}

	public void setMarker(Marker marker) {
	}

	public void setLevel(Level level) {
	}

	public void setMessage(String message) {
	}

	public void setThrowable(Throwable throwable) {
	}

	public void setArguments(Object[] arguments) {
	}

	public void setTag(String tag) {
	}

	public void setName(String name) {

	}
}
