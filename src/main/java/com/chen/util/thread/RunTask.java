package com.chen.util.thread;

/**
 * A long task that the runtime module runs on its own named thread and can stop.
 */
public interface RunTask extends Runnable {

    /** The name of the thread that runs the task. */
    String getThreadName();

    /** The thread that runs the task, set before it starts. */
    void setThread(Thread thread);

    /** Asks the task to end; its thread is interrupted. */
    void stop();
}
