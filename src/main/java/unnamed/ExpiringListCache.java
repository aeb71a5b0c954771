/*
 * Keeps lists of DNS records per key and drops expired records whenever a key is read. Every
 * method synchronizes on the instance, so the map is touched only under that lock.
 */
package unnamed;

import com.meituan.android.httpdns.DnsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpiringListCache {
	public final Map<String, List<DnsRecord>> entries = new HashMap<>();

	public ExpiringListCache() {
	}

	public synchronized void put(String key, List<DnsRecord> values) {
		this.entries.put(key, values);
	}

	public final synchronized void purgeExpired(String key) {
		List<DnsRecord> list = this.entries.get(key);
		List<DnsRecord> purgedList = new ArrayList<>();

		for (DnsRecord item : list) {
			// A record stays only while its expiry time is strictly after the current clock.
			if (item.getExpireTime() > System.currentTimeMillis()) {
				purgedList.add(item);
			}
		}

		// A key whose records have all expired is removed, so get then returns null for it.
		if (purgedList.isEmpty()) {
			this.entries.remove(key);
		} else {
			this.entries.put(key, purgedList);
		}

	}

	public synchronized List<DnsRecord> get(String key) {
		if (!this.entries.containsKey(key)) {
			return null;
		} else {
			this.purgeExpired(key);
			return this.entries.get(key);
		}
	}

	public synchronized void remove(String key) {
		if (this.entries.containsKey(key)) {
			this.entries.remove(key);
		}

	}
}
