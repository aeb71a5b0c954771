package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The input side of the UI test service (UiServiceHandler): touches, swipes and keys through the
 * Robot of the swipe controller at screen coordinates, the actions on one view, what lies at a
 * point or in a region of the window, and screen captures as PNG.
 */
public class UiOperationImpl implements RecordStore4<View2> {
    public final ViewFactory host;
    public final SwipeController controller;

    public UiOperationImpl(ViewFactory host, SwipeController controller) {
        this.host = host;
        this.controller = controller;
    }

    public final Robot getRobot() {
        return controller != null ? controller.getController() : null;
    }

    public final android.view.View getWindowView() {
        Activity activity = host != null ? host.getActivity() : null;
        return activity != null && activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
    }

    /** Swipe end points for a direction key (DPAD up, down, left, right) inside a rectangle. */
    public static int[] directionPoints(int left, int top, int right, int bottom, int key) {
        int centerX = (left + right) / 2;
        int centerY = (top + bottom) / 2;
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return new int[]{centerX, bottom, centerX, top};
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return new int[]{centerX, top, centerX, bottom};
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return new int[]{right, centerY, left, centerY};
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return new int[]{left, centerY, right, centerY};
            default:
                return null;
        }
    }

    /** The window shows and has the input focus. */
    @Override
    public boolean getWindowInfo() {
        Activity activity = host != null ? host.getActivity() : null;
        return activity != null && activity.hasWindowFocus();
    }

    @Override
    public boolean pressAt(int keyCode) {
        return controller != null && controller.pressKey(keyCode);
    }

    @Override
    public boolean tapAt(int x, int y) {
        Robot robot = getRobot();
        if (robot == null) {
            return false;
        }
        robot.moveTo(x, y);
        robot.touchDown(1024);
        robot.touchUp(1024);
        return true;
    }

    /** A quick swipe from (x, y) over a quarter of the screen in the direction key. */
    @Override
    public boolean fling(int x, int y, int type) {
        Dimension size = host != null ? host.getScreenSize() : null;
        if (getRobot() == null || size == null) {
            return false;
        }
        int[] points = directionPoints(x - size.width / 4, y - size.height / 4, x + size.width / 4, y + size.height / 4, type);
        if (points == null) {
            return false;
        }
        controller.drag(x, y, x + points[2] - points[0], y + points[3] - points[1], 3);
        return true;
    }

    @Override
    public boolean swipe(int x1, int y1, int x2, int y2) {
        return getRobot() != null && controller.onSwipe(x1, y1, x2, y2, 20);
    }

    @Override
    public boolean swipeRegion(int left, int top, int right, int bottom, int key) {
        int[] points = directionPoints(left, top, right, bottom, key);
        return points != null && swipe(points[0], points[1], points[2], points[3]);
    }

    /** Taps the three points in turn. */
    @Override
    public boolean multiTouch(int x1, int y1, int x2, int y2, int x3, int y3) {
        return tapAt(x1, y1) && tapAt(x2, y2) && tapAt(x3, y3);
    }

    @Override
    public boolean tap(View2 view) {
        view.performClick();
        return true;
    }

    @Override
    public boolean pressKey(View2 view, int keyCode) {
        android.view.View nativeView = view.getNativeView();
        if (nativeView == null) {
            return false;
        }
        view.requestFocus();
        nativeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        nativeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return true;
    }

    @Override
    public boolean inputText(View2 view, String text) {
        view.setText(text);
        return true;
    }

    /** Sets a field of the view's class (or a superclass) from the text: strings, numbers, booleans. */
    @Override
    public boolean setField(View2 view, String fieldName, String value) {
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    field.set(view, value);
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(view, Integer.valueOf(value));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(view, Long.valueOf(value));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(view, Boolean.valueOf(value));
                } else {
                    return false;
                }
                view.refresh();
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable e) {
                AppLog.error("UiOperationImpl", e);
                return false;
            }
        }
        return false;
    }

    /** Pointers are x,y pairs: pressed at the first, held downTime ms, moved through the others in steps. */
    @Override
    public boolean multiSwipe(int[] pointers, int steps, int downTime, int upDownTime) {
        Robot robot = getRobot();
        if (robot == null || pointers == null || pointers.length < 4 || pointers.length % 2 != 0) {
            return false;
        }
        robot.moveTo(pointers[0], pointers[1]);
        robot.touchDown(1024);
        IoUtils.sleepQuietly(downTime);
        for (int i = 2; i < pointers.length; i += 2) {
            controller.moveSteps(pointers[i - 2], pointers[i - 1], pointers[i], pointers[i + 1], Math.max(1, steps));
        }
        IoUtils.sleepQuietly(upDownTime);
        robot.touchUp(1024);
        return true;
    }

    /** Downers are x,y,milliseconds triples: each point held that long, upTime ms between them. */
    @Override
    public boolean holdTouch(long[] downers, int upTime) {
        Robot robot = getRobot();
        if (robot == null || downers == null || downers.length == 0 || downers.length % 3 != 0) {
            return false;
        }
        for (int i = 0; i < downers.length; i += 3) {
            robot.moveTo((int) downers[i], (int) downers[i + 1]);
            robot.touchDown(1024);
            IoUtils.sleepQuietly(downers[i + 2]);
            robot.touchUp(1024);
            IoUtils.sleepQuietly(upTime);
        }
        return true;
    }

    @Override
    public byte[] captureScreen(int left, int top, int right, int bottom, AtomicInteger totalSize) {
        return capture(getWindowView(), left, top, right, bottom, totalSize);
    }

    @Override
    public byte[] captureViewScreen(View2 view, int left, int top, int right, int bottom, AtomicInteger totalSize) {
        return capture(view.getNativeView(), left, top, right, bottom, totalSize);
    }

    /** The view drawn into a bitmap, cut to the rectangle (all of it when the rectangle is empty), as PNG. */
    public static byte[] capture(android.view.View view, int left, int top, int right, int bottom, AtomicInteger totalSize) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return new byte[0];
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int x = Math.max(0, left);
        int y = Math.max(0, top);
        int width = right > x ? Math.min(right, bitmap.getWidth()) - x : bitmap.getWidth() - x;
        int height = bottom > y ? Math.min(bottom, bitmap.getHeight()) - y : bitmap.getHeight() - y;
        if (width <= 0 || height <= 0) {
            return new byte[0];
        }
        Bitmap part = Bitmap.createBitmap(bitmap, x, y, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        totalSize.set(bytes.length);
        return bytes;
    }

    /** The screen has a size. */
    @Override
    public boolean getScreenSize() {
        Dimension size = host != null ? host.getScreenSize() : null;
        return size != null && size.width > 0 && size.height > 0;
    }

    /** The window's content has a child at index. */
    @Override
    public boolean getViewAt(int index) {
        android.view.View window = getWindowView();
        android.view.View content = window != null ? window.findViewById(android.R.id.content) : null;
        return content instanceof ViewGroup && index >= 0 && index < ((ViewGroup) content).getChildCount();
    }

    /** The point lies on the screen. */
    @Override
    public boolean getPixelAt(int x, int y) {
        Dimension size = host != null ? host.getScreenSize() : null;
        return size != null && x >= 0 && y >= 0 && x < size.width && y < size.height;
    }

    /** A view shows at the point; viewOp 1 clicks it, 2 long-presses it. */
    @Override
    public boolean getPointInfo(int x, int y, int viewOp) {
        return getRegionInfo(x, y, x + 1, y + 1, viewOp);
    }

    /** A view shows in the region; viewOp 1 clicks the innermost one, 2 long-presses it. */
    @Override
    public boolean getRegionInfo(int x1, int y1, int x2, int y2, int viewOp) {
        android.view.View found = findViewIn(getWindowView(), x1, y1, x2, y2);
        if (found == null) {
            return false;
        }
        if (viewOp == 1) {
            found.post(found::performClick);
        } else if (viewOp == 2) {
            found.post(found::performLongClick);
        }
        return true;
    }

    /** The innermost shown view whose screen bounds overlap the region. */
    public static android.view.View findViewIn(android.view.View view, int x1, int y1, int x2, int y2) {
        if (view == null || view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (location[0] >= x2 || location[1] >= y2 || location[0] + view.getWidth() <= x1 || location[1] + view.getHeight() <= y1) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                android.view.View child = findViewIn(group.getChildAt(i), x1, y1, x2, y2);
                if (child != null) {
                    return child;
                }
            }
        }
        return view;
    }

    @Override
    public boolean clear(View2 view) {
        view.setText("");
        return true;
    }

    /** A display is there to draw on. */
    @Override
    public boolean getDisplayInfo() {
        Activity activity = host != null ? host.getActivity() : null;
        return activity != null && activity.getWindowManager().getDefaultDisplay() != null;
    }

    /** The window is the only root view: index 0 while it exists. */
    @Override
    public boolean getRootViewAt(int index) {
        return index == 0 && getWindowView() != null;
    }

    @Override
    public boolean focus(View2 view) {
        return view.requestFocus();
    }

    @Override
    public boolean longPress(View2 view) {
        android.view.View nativeView = view.getNativeView();
        return nativeView != null && nativeView.performLongClick();
    }
}
