/*
 * Runnable that hands its parcel to the listener's readReply and then recycles it, so the parcel
 * must not be used after run.
 */
package vellerel;

import android.os.Parcel;

/**
 * 回调数据内容PARCEL封装类
 */
class ParcelNotifier implements Runnable {

    final EventCallback listener;
    private final Parcel parcel;

    ParcelNotifier(EventCallback r, Parcel p) {
        listener = r;
        parcel = p;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        listener.readReply(parcel);
        parcel.recycle();
    }
}
