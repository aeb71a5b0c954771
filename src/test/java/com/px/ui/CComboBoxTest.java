package com.px.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.chen.iui.UiBuilder;
import com.chen.ui.context.BaseUiContextImpl;
import com.chen.ui.impl.android.AndroidUiBuilder;
import com.px.view.uis.ObjLabel;

@RunWith(RobolectricTestRunner.class)
public class CComboBoxTest {

    @Test
    public void clearedEntriesLeaveThePopupForTheNewOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), activity.getMainLooper().getThread(), null);
        CComboBox<ObjLabel<String>, String> box = new CComboBox<ObjLabel<String>, String>(
                new BaseUiContextImpl(ui, ui.newFrameLayout(), null), new StringComboViewFactory(ui, ui.newFont(12)),
                ui.newTextField(), 10);
        box.add(new String[] {"a", "b"});
        box.clear();
        box.add("c");
        // the popup holds the one row of c, no rows of a or b
        assertEquals(1, ((ViewGroup) box.getLineView().getViewObject()).getChildCount());
        assertEquals("c", box.getSelected());
    }
}
