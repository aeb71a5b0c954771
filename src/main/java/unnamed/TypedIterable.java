package unnamed;

import java.util.Iterator;

/**
 * 类型化的迭代器.
 */
public interface TypedIterable<T> {
    /**
     * 获取迭代器
     */
    Iterator<T> iterator();
}
