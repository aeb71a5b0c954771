package unnamed;

/**
 * Each nested callback holds a single method, so any of them can be passed as a lambda.
 */
public interface ByteCodec {
    int finishBytes(byte[] buffer, int offset);

    int processBytes(byte[] buffer, int offset);

    int processBlock(byte[] buffer, int offset, int length, int flags);

    int finishBlock(byte[] buffer, int offset, int length, int flags);

    void setActive(boolean active);

    interface Marker2 {
    }

    interface ActionCallback {
        void onAction();
    }

    interface CompleteCallback {
        void onComplete();
    }

    interface StartCallback {
        void onStart();
    }

    interface StopCallback {
        void onStop();
    }

    interface StateCallback {
        void onState(boolean state);
    }

    interface FlagCallback {
        void onFlag(boolean flag);
    }
}
