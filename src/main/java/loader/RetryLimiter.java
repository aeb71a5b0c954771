/*
 * Counts put calls per string and lets contains report true only for whitelisted strings counted
 * fewer than 3 times.
 */
package loader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RetryLimiter implements StringStore {
    public List<Pair2<String, Integer>> counters = new ArrayList<>();
    public List<String> whitelist = new CopyOnWriteArrayList<>();

    public RetryLimiter(List<String> list) {
        // Replaces the default list with the caller's list, which may be null; a null or empty
        // whitelist makes contains always false.
        this.whitelist = list;
    }

    /**
     * Null or empty strings get no counter; otherwise a linear search, appending a zero counter on
     * a miss, so contains also creates counters.
     */
    public final Pair2<String, Integer> findOrCreate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        for (int i = 0; i < this.counters.size(); i++) {
            Pair2 pair2 = this.counters.get(i);
            if (TextUtils.equals(str, (CharSequence) pair2.first)) {
                return pair2;
            }
        }
        Pair2 pair22 = new Pair2(str, 0);
        this.counters.add(pair22);
        return pair22;
    }

    @Override
    public synchronized void put(String str) {
        Pair2<String, Integer> counter = findOrCreate(str);
        if (counter != null) {
            counter.second = counter.second + 1;
        }
    }

    @Override
    public synchronized boolean contains(String str) {
        boolean z = true;
        if (!(this.whitelist == null || this.whitelist.isEmpty())) {
            if (this.whitelist.contains(str)) {
                Pair2 counter = findOrCreate(str);
                // Example: after three put("a"), contains("a") returns false for a whitelisted
                // "a".
                if (counter == null || ((Integer) counter.second).intValue() >= 3) {
                    z = false;
                }
                return z;
            }
        }
        return false;
    }

    public class Pair2<F, S> {
        public F first;
        public S second;

        public Pair2(F f, S s) {
            this.first = f;
            this.second = s;
        }
    }
}
