package com.chen.util.thread;

/**
 * A task that is run with a state (an action code), as ThreadTool.excute(StateRunnable, int) and
 * UiBuilder.invokeLater(StateRunnable, int) do.
 */
public interface StateRunnable {

    void run(int state);
}
