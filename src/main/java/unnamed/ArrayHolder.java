/*
 * Holds an item array together with its creation time and a flag that marks it as loaded.
 */
package unnamed;

public class ArrayHolder {
    /**
     * 创建时间
     */
    public final long createTime;
    /**
     * 数据
     */
    public Object[] items;
    /**
     * 是否已经加载
     */
    public volatile boolean loaded = false;

    public ArrayHolder() {
        createTime = Clock.currentTime();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Object[] getItems() {
        return items;
    }

    public void setItems(Object[] items) {
        // items is written before the volatile flag, so a thread that sees loaded as true also
        // sees the array.
        this.items = items;
        this.loaded = true;
    }

    public long getCreateTime() {
        return createTime;
    }
}
