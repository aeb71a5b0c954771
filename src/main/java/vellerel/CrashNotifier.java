/*
 * A Runnable that, when run, calls onCrash on the EventCallback given at construction.
 */
package vellerel;

class CrashNotifier implements Runnable {

    final EventCallback listener;

    CrashNotifier(EventCallback r) {
        listener = r;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        listener.onCrash();
    }

}
