package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public interface RecordStore4<T> {

    boolean getWindowInfo();

    boolean pressAt(int keyCode);

    boolean tapAt(int x, int y);

    boolean fling(int x, int y, int type);

    boolean swipe(int x1, int y1, int x2, int y2);

    boolean swipeRegion(int left, int top, int right, int bottom, int key);

    boolean multiTouch(int x1, int y1, int x2, int y2, int x3, int y3);

    boolean tap(T view);

    boolean pressKey(T view, int keyCode);

    boolean inputText(T view, String text);

    boolean setField(T view, String fieldName, String value);

    boolean multiSwipe(int[] pointers, int steps, int downTime, int upDownTime);

    boolean holdTouch(long[] downers, int upTime);

    byte[] captureScreen(int left, int top, int right, int bottom, AtomicInteger totalSize);

    byte[] captureViewScreen(T view, int left, int top, int right, int bottom, AtomicInteger totalSize);

    boolean getScreenSize();

    boolean getViewAt(int index);

    boolean getPixelAt(int x, int y);

    boolean getPointInfo(int x, int y, int viewOp);

    boolean getRegionInfo(int x1, int y1, int x2, int y2, int viewOp);

    boolean clear(T view);

    boolean getDisplayInfo();

    boolean getRootViewAt(int index);

    boolean focus(T view);

    boolean longPress(T view);
}
