/*
 * Event callback with event id 0 that turns a reply parcel into a box-open success call or failure
 * call on a subclass.
 */
package vellerel;

import android.os.Parcel;

@SuppressWarnings("unused")
public abstract class BoxOpenCallback extends EventCallback {
    public static final int ERROR_COMMERR = 1;

    public static final int ERROR_TIMEOUT = 2;

    public static final int ERROR_FAIL = 3;

    public BoxOpenCallback() {
    }

    public BoxOpenCallback(TaskPoster handler) {
        super(handler);
    }

    public abstract void onBoxOpenFail(int errorCode);

    public abstract void onBoxOpened();

    @Override
    public final int getEventId() {
        return 0;
    }

    @Override
    protected final void readReply(Parcel _reply) {
        int v = _reply.readInt();
        // Zero means success. Any other value, such as 2 (ERROR_TIMEOUT), goes unchanged to
        // onBoxOpenFail, so values outside 1 to 3 pass through as well.
        if (v == 0) {
            onBoxOpened();
        } else {
            onBoxOpenFail(v);
        }
    }
}
