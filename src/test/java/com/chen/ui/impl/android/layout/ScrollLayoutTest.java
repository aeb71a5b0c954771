package com.chen.ui.impl.android.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.impl.android.AndroidUiBuilder;

/** Content scrolled up and down in a container. */
@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

    @Test
    public void theWheelTurnedUpShowsTheContentAbove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), activity.getMainLooper().getThread(), null);
        IView content = ui.newLineLayout();
        content.getContainerView().measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        ScrollLayout scroll = new ScrollLayout(activity, null, null, content, null);
        scroll.layout(0, 0, 400, 500);
        scroll.setYOff(-300);

        // one step of the wheel away from the user: AXIS_VSCROLL 1
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, 1f);
        MotionEvent wheel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {pointer}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        scroll.dispatchGenericMotionEvent(wheel);

        // the content moves down by a fifth of the 500 high view, towards its top
        assertEquals(-200, scroll.getYOff());
    }
}
