/*
 * Holds the scheduler's tunables: the callback wait timeout, the retry interval, the size of the
 * completion thread pool, and the handler that sends jobs and receives results. Instances come
 * only from the nested builder, because the constructor is private. The builder's setters write
 * straight into one config object, and build() fills any field still null with a default.
 */
package com.sankuai.sjst.print.receipt.schedule;

/**
 * @description: 可选配置信息
 */
public class ScheduleConfig {

    /**
     * 结果回调线程数
     */
    public static final int COMPLETE_THREADS = 3;
    /**
     * 重试间隔
     */
    public static final long RETRY_INTERVAL = 1000L;
    /**
     * 等待回调的超时时间
     */
    public static final long WAIT_TIMEOUT = 5000L;

    /**
     * Milliseconds a pipeline waits for a callback after each send; stays null until build() fills
     * it.
     */
    public Long waitTimeout;

    public Long retryInterval;

    public Integer completeThreads;

    public ScheduleHandler handler;

    public static ScheduleConfigBuilder builder(){
        return new ScheduleConfigBuilder();
    }

    public Integer getCompleteThreads() {
        return completeThreads;
    }

    public ScheduleHandler getHandler() {
        return handler;
    }

    public Long getRetryInterval() {
        return retryInterval;
    }

    public Long getWaitTimeout() {
        return waitTimeout;
    }

    private ScheduleConfig(){};

    public static class ScheduleConfigBuilder{

        public ScheduleConfig scheduleConfig;

        public ScheduleConfigBuilder(){
            scheduleConfig = new ScheduleConfig();
        }

        /**
         * Defaults applied here are ScheduleHandlerDefault, a 5000 ms wait, a 1000 ms retry
         * interval and 3 completion threads. Each call returns the same object, so setters used
         * after build() still change a config already handed out.
         */
        public ScheduleConfig build(){
            if(scheduleConfig.handler == null){
                scheduleConfig.handler = new ScheduleHandlerDefault();
            }
            if(scheduleConfig.waitTimeout == null){
                scheduleConfig.waitTimeout = WAIT_TIMEOUT;
            }
            if(scheduleConfig.retryInterval == null){
                scheduleConfig.retryInterval = RETRY_INTERVAL;
            }
            if(scheduleConfig.completeThreads == null){
                scheduleConfig.completeThreads = COMPLETE_THREADS;
            }
            return scheduleConfig;
        }

        public ScheduleConfigBuilder completeThreads(int completeThreads){
            scheduleConfig.completeThreads = completeThreads;
            return this;
        }

        public ScheduleConfigBuilder handler(ScheduleHandler handler){
            scheduleConfig.handler = handler;
            return this;
        }

        public ScheduleConfigBuilder retryInterval(long retryInterval){
            scheduleConfig.retryInterval = retryInterval;
            return this;
        }

        public ScheduleConfigBuilder waitTimeout(long waitTimeout){
            scheduleConfig.waitTimeout = waitTimeout;
            return this;
        }
    }

}
