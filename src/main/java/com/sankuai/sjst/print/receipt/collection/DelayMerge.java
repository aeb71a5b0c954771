/*
 * Holds an id, its data and an absolute execute time, so that a DelayQueue releases the entry once
 * that time has passed. Subclasses supply the clock through currentTimeMillis, which both the
 * constructor and getDelay call.
 */
package com.sankuai.sjst.print.receipt.collection;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * 同一元素的消息合并, 隔一段时间合并后处理
 *
 * @param <ID>   ID的类型
 * @param <T> data的类型
 */
public abstract class DelayMerge<ID, T> implements Delayed {

    /**
     * 合并的ID
     */
    public ID id;

    public T data;

    /**
     * 执行的时间
     */
    public long executeTime;


    public DelayMerge(ID id, T data, int delay) {
        this.id = id;
        this.data = data;
        // The constructor calls the abstract clock, so a subclass's currentTimeMillis must not
        // rely on the subclass's own fields, which are not yet set at this point.
        this.executeTime = this.currentTimeMillis() + delay;
    }

    public T getData() {
        return data;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Gives the time left, which is negative once the execute time has passed; DelayQueue.take
        // hands out an entry only when this is no longer positive.
        long diffs = this.executeTime - this.currentTimeMillis();
        return unit.convert(diffs, TimeUnit.MILLISECONDS);
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public ID getId() {
        return id;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public void setId(ID id) {
        this.id = id;
    }

    @Override
    public int compareTo(Delayed other) {
        // Orders entries by execute time, earliest first; for example, 1000 against 1500 gives
        // -500.
        return (int) (this.executeTime - ((DelayMerge<?, ?>) other).executeTime);
    }


    /**
     * 当前时间，以时间戳表示
     *
     * @return 当前时间
     */
    public abstract long currentTimeMillis();

}
