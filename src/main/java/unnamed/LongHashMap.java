/*
 * Maps primitive long keys to values with separate chaining: an array of LongKeyNode buckets whose
 * length is a power of two, indexed by the low bits of a folded hash. put creates the bucket array
 * on first use, appends new keys at the tail of a chain, replaces the value of an existing key,
 * and doubles the array once size passes threshold. There is no removal.
 */
package unnamed;

/*
以long为key的哈希表
 */
public class LongHashMap<V> {

	public LongKeyNode<V>[] buckets;

	public int size = 0;

	public final float loadFactor;

	/**
	 * Before the first put this holds the initial table length from tableSizeFor; afterwards it is
	 * the entry count that triggers the next resize.
	 */
	public int threshold;

	public LongHashMap(int size) {
		this(size, 0.75f);
	}

	public LongHashMap(int initialCapacity, float loadFactor) {
		if (initialCapacity > 1<<30) initialCapacity = 1<<30;
		this.loadFactor = loadFactor;
		// Example: new LongHashMap(10) rounds to 16 here; the first put makes resize allocate 16
		// buckets and set threshold to 16 * 0.75 = 12, so the 13th distinct key grows the table to
		// 32 with threshold 24.
		this.threshold = tableSizeFor(initialCapacity);
	}

	public V get(long key) {
		LongKeyNode<V> node = getNode(key);
		// null comes back both for a missing key and for a key mapped to null; getNode tells them
		// apart.
		return null == node ? null : node.value;
	}

	public final LongKeyNode<V> getNode(long key) {
		LongKeyNode<V>[] table = this.buckets;
		if (table != null && table.length > 0) {
			LongKeyNode<V> first = table[(table.length - 1) & hash(key)];
			if (null != first) {
				for (LongKeyNode<V> node = first; node != null; node = node.next) {
					if (node.getKey() == key) {
						return node;
					}
				}
			}

		}
		return null;
	}

	public V put(long key, V value) {
		int i;
		LongKeyNode[] oldTab = this.buckets;
		int oldCap = 0;
		if (oldTab == null || (oldCap = oldTab.length) == 0) {
			//resize table
			oldTab = resize();
			if (null == oldTab) {
				AppLog.error("LongMap", "put resizeArr is null!");
				throw new NullPointerException("put resizeArr is null!");
			}
			oldCap = oldTab.length;
		}

		LongKeyNode<V> p;
		LongKeyNode<V>[] tab = oldTab;
		int n = oldCap;
		if ((p = tab[i = (n - 1) & hash(key)]) == null) {
			//无碰撞 直接插值
			tab[i] = new LongKeyNode<>(key, value, null);
		} else {
			//发现碰撞 寻找到 坐标内的链表的最后一个节点数据
			LongKeyNode<V> e;
			long k;
			if (key == (k = p.key)) {
				e = p;
			} else {
				for (int binCount = 0; ; ++binCount) {
					if ((e = p.next) == null) {
						p.next = new LongKeyNode<>(key, value, null);
						// Appending a ninth or later node to one chain is only logged; chains are
						// never turned into trees, so lookups stay linear in chain length.
						if (binCount >= (8 - 1)) {
							AppLog.debug("LongMap", "treeifyBin");
						}
						break;
					}
					if (e.key == key)
						break;
					p = e;
				}
			}
			//如果不为空 那么说明当前key值与前面的key值重复了
			if (e != null) {
				V oldValue = e.value;
				e.value = value;
				return oldValue;
			}
		}

		if (++this.size > this.threshold) {
			this.resize();
		}

		return null;
	}

	public final LongKeyNode<V>[] resize() {
		//旧的node数据
		LongKeyNode<V>[] oldTab = this.buckets;
		//旧的node容器容量
		int oldCap = 0;
		if (oldTab != null) {
			oldCap = oldTab.length;
		}
		int oldThr = this.threshold;
		//新的临界值
		int newThr = 0;
		//新的node容器容量
		int newCap = 0;
		if (oldCap > 0) {
			if (oldCap >= (1<<30)) {
				this.threshold = Integer.MAX_VALUE;
				return oldTab;
			}
			if ((newCap = oldCap << 1) < (1<<30) && oldCap >= (1<<4))
				newThr = oldThr << 1; // double threshold
		} else if (oldThr > 0)
			newCap = oldThr;
		else {               // zero initial threshold signifies using defaults
			newCap = 1 << 4;
			newThr = 12;
		}
		if (newThr == 0) {
			float ft = (float)newCap * this.loadFactor;
			newThr = (newCap < (1<<30) && ft < (float)(1<<30) ?
					(int)ft : Integer.MAX_VALUE);
		}
		this.threshold = newThr;
		@SuppressWarnings({"rawtypes","unchecked"})
		LongKeyNode<V>[] newTab = (LongKeyNode<V>[])new LongKeyNode[newCap];
		this.buckets = newTab;
		if (oldTab != null) {
			for (int j = 0; j < oldCap; ++j) {
				LongKeyNode<V> e;
				if ((e = oldTab[j]) != null) {
					oldTab[j] = null;
					do {
						LongKeyNode<V> next = e.next;
						int index = hash(e.key) & (newCap - 1);
						// Nodes are pushed onto the head of their new bucket, so a chain's order
						// can reverse after a resize; get scans the whole chain and does not rely
						// on that order.
						e.next = newTab[index];
						newTab[index] = e;
						e = next;
					} while (e != null);
				}
			}
		}
		return newTab;
	}

	public static final int tableSizeFor(int cap) {
		int n = cap - 1;
		n |= n >>> 1;
		n |= n >>> 2;
		n |= n >>> 4;
		n |= n >>> 8;
		n |= n >>> 16;
		return (n < 0) ? 1 : (n >= (1<<30)) ? (1<<30) : n + 1;
	}

	public final int hash(long key) {
		int h;
		// Example: key 1L<<32 folds to h = 1 and lands in bucket 1; without folding the high 32
		// bits it would truncate to 0, and keys differing only in their high half would share one
		// bucket.
		return (h = (int)(key ^ (key >>> 32))) ^ (h >>> 16);
	}


}
