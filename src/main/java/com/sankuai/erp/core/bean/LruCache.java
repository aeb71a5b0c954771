package com.sankuai.erp.core.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 线程安全的LRU缓存：超过容量时移除最久未访问的项
 */
public class LruCache<K, V> {

    public final int maxSize;
    public final LinkedHashMap<K, V> map;

    public LruCache(final int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > LruCache.this.maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized void evictAll() {
        map.clear();
    }
}
