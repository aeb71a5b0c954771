/*
 * Names each new thread with the fixed prefix plus a counter starting at 1, so prefix "pool-"
 * gives "pool-1", "pool-2". The atomic increment keeps names unique across concurrent calls.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    public final String namePrefix;//线程名称前缀
    public final AtomicInteger threadCounter = new AtomicInteger(0);//线程序列号


    public NamedThreadFactory(String threadName ) {
        //初始化线程名称
        this.namePrefix = threadName ;
    }

    @Override
    public Thread newThread(Runnable r) {

        AppLog.info("Deamon-new Thread", "newThread - Runnable = " + r );
        Thread t = new Thread( r );

        t.setName( this.namePrefix + this.threadCounter.incrementAndGet());
        return t ;
    }


}
