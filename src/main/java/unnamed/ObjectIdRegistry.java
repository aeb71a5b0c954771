package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ObjectIdRegistry<T> {
	/**
	 * 对象缓存
	 */
	public final WeakHashMap<T, String> objectToId = new WeakHashMap<>(1024);
	/**
	 * mid缓存
	 */
	public final Map<String, WeakReference<T>> idToRef = new HashMap<>(1024);
	/**
	 * mid自增id
	 */
	public final AtomicLong idCounter = new AtomicLong(10000L);

	/**
	 * Ids restart at 10000 after a clear, so an old id may later name a different object.
	 */
	public void clear() {
		this.idToRef.clear();
		this.objectToId.clear();
		this.idCounter.set(10000L);
	}

	public String getId(T obj) {
		String id = this.objectToId.get(obj);
		if (id == null) {
			// Ids are decimal strings counting up from 10000.
			id = String.valueOf(this.idCounter.getAndIncrement());
			// Keys are weak, so a collected object drops out here while its id entry remains with
			// a cleared reference.
			this.objectToId.put(obj, id);
			this.idToRef.put(id, new WeakReference<>(obj));
		}
		return id;
	}

	/**
	 * The error code is set to 0 only on success; a missing or collected object sets a message and
	 * returns null.
	 */
	public T getObject(String id, ErrorResult error) {
		WeakReference<T> ref = this.idToRef.get(id);
		if (ref == null) {
			error.setErrMsg("指定uuid的控件不存在");
			return null;
		}
		T obj = ref.get();
		if (obj == null) {
			error.setErrMsg("指定uuid的控件已被内存回收");
		} else {
			error.setErrCode(0);
		}
		return obj;
	}
}
