/*
 * Runs one connection session to the Hermes server as a task. subRun connects, starts a heartbeat
 * thread, and then reads messages and hands them to HermesClient until an error or a stop. If the
 * session ends without close having been called, it waits a randomized delay and asks EventBusMain
 * to log in again, and that creates a fresh client. The astoped flag ties the read loop, the
 * heartbeat thread and close together.
 */
package com.px.cloud.event.bus;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.ThreadTool;
import com.px.cloud.hermes.HermesClient;
import com.px.cloud.hermes.util.HermesServerInfo;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBusClient extends BaseRunTask{
    private final static String TAG = "EventBusClient";

    /**
     * Half of this value, 15000 ms, is the lower bound of the randomized retry delay.
     */
    private final static long reconnectInterval = 30000;

    // 构造的一些属性
    private final boolean DEBUG = false;

    private final long hotelid;
    private final HermesServerInfo serverInfo;
    private final EventBusMain eventBus;
    private final String posVersion;

    private Thread sendThread;
    private final HermesClient hermesClient;

    /**
     * Shared by the read loop, the heartbeat thread and close; once it is set, both loops end and
     * no reconnect is requested.
     */
    protected AtomicBoolean astoped = new AtomicBoolean(false);

    public EventBusClient(long hotelid, String posVersion, HermesServerInfo serverInfo, EventBusMain eventBus) {
        this.hotelid = hotelid;
        this.serverInfo = serverInfo;
        this.eventBus = eventBus;
        this.posVersion = posVersion;
        // The EventBusMain is passed as the HermesClient callback, so messages read here reach its
        // processMessage.
        hermesClient = new HermesClient(hotelid, 0, 0, posVersion, serverInfo, eventBus);
    }

    @Override
    protected void subRun() {
        int err = hermesClient.connect();
        if (err == 0) {
            Log.d(TAG, "hermes conn ok hotelid->" + hotelid);
            ThreadTool.excute(new Runnable() {
                @Override
                public void run() {
                    // Recorded so that close can interrupt the heartbeat thread.
                    sendThread = Thread.currentThread();
                    Thread.currentThread().setName("hermes 发送数据线程");
                    while (!astoped.get()) {
                        try {
                            // An IOException only logs and the loop retries; an interrupt sets the
                            // stop flag, which also ends the read loop.
                            hermesClient.heartBeat();
                        } catch (IOException e) {
                            Log.e(TAG, e);
                        } catch (InterruptedException e) {
                            Log.e(TAG, e);
                            // 发送线程退出
                            astoped.set(true);
                            break;
                        }
                    }
                }
            });
            // A short pause lets the heartbeat thread start before reading begins.
            IOTool.safeSleep(200);
            while (!astoped.get()) {
                try {
                    byte[] msg = hermesClient.read();
                    hermesClient.handleReadMsg(msg);
                }catch(Throwable e){
                    Log.e(TAG, e);
                    break;
                }
            }
            Log.e(TAG, "HermesClient read,stoped status:"+astoped.get());
            // A reconnect is requested only when the session ended on its own; this client then
            // closes itself, which also stops its heartbeat thread.
            if(!astoped.get()){
                long sleepMs = this.randomSleepMs();
                Log.e(TAG, "HermesClient read exception,retry after %lld millseconds",sleepMs);
                IOTool.safeSleep(sleepMs);
                eventBus.reLogin();
            }
            close();
        } else {
            // A failed connect also schedules a reLogin unless close has already been called.
            if(!astoped.get()){
                randomSleepMs();
                Log.e(TAG, "conn eventBus fail %s,try after %lld millseconds",serverInfo, randomSleepMs());
                IOTool.safeSleep(randomSleepMs());
                eventBus.reLogin();
            }else{
                Log.e(TAG, "conn eventBus fail %s,exit .....",serverInfo);
            }
        }
    }

    @Override
    public String getThreadName() {
        return "EventBus 数据读取线程";
    }

    public void close(){
        stop();
        astoped.set(true);
        Thread send =  sendThread;
        if(send !=null)send.interrupt();
    }

    /**
     * Gives a delay from 15000 to 29999 ms; for example, a hash sum with a remainder of -4000
     * becomes 4000, which is below 15000, so 19000 is returned.
     */
    private long randomSleepMs(){
        long min = reconnectInterval/2;
        long sleepms = (Thread.currentThread().hashCode() + hermesClient.hashCode()) %30000;
        sleepms = Math.abs(sleepms);
        if(sleepms <min){
            sleepms = sleepms + min;
        }
        return sleepms;
    }
}
