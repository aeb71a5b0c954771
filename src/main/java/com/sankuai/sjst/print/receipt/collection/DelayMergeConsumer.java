package com.sankuai.sjst.print.receipt.collection;

/**
 * 延迟合并队列的消费者
 */
public interface DelayMergeConsumer<K, D> {

    void consume(DelayMerge<K, D> delayMerge);
}
