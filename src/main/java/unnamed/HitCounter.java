/*
 * Counts hits per non-empty name in a synchronized list of name and count pairs. Entries are found
 * by linear search and created with count 0 on first lookup. isAllowed returns true while a name
 * has fewer than 3 counted hits, and recordHit counts only event 2. Empty names get no entry:
 * isAllowed returns false for them and recordHit ignores them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 击中次数统计器
 */
public class HitCounter {
	
	public class Pair2<F, S> {
	    public F first;
	    public S second;
	 
	    public Pair2(F first, S second) {
	        this.first = first;
	        this.second = second;
	    }
	} 
	
	public final List<Pair2<String, Integer>> entries;
	
	public HitCounter() {
		entries = Collections.synchronizedList(new ArrayList<Pair2<String,Integer>>());
	}
	
	/**
	 * 是否允许通过
	 * (数量阈值:3)
	 */
	public boolean isAllowed(String name) {
		final Pair2<String, Integer> I = findOrCreateEntry(name);
	    return I != null && I.second < 3;
	}
	
	/**
	 * 记录击中（事件为 2 时计数加一）
	 */
	public void recordHit(String name, int event) {
		final Pair2<String, Integer> I = findOrCreateEntry(name);
		if (I == null) return;
		
		if (event == 2) {
			I.second += 1;
		}		
	}
	
	/**
	 * 检索或创建条目
	 */
	public final Pair2<String, Integer> findOrCreateEntry(String name) {
		if (TextUtils3.isEmpty(name)) return null;
		
		// Search and insertion share one lock, so two callers cannot both add the same name.
		synchronized (entries) {
		for (int i = 0; i < entries.size(); i++) {
			final Pair2<String, Integer> entry = entries.get(i);
			if (entry != null && TextUtils3.contentEquals(name, entry.first)) {
				return entry;
			}
		}
		
		final Pair2<String, Integer> entry = new Pair2<>(name, 0);
		entries.add(entry);
		return entry;
		}
	}
}
