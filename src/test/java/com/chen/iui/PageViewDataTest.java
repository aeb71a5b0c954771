package com.chen.iui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.impl.android.AndroidUiBuilder;

/** The toolkit's list of item views (PageViewData), as the tables of the 2.28 screens show theirs. */
@RunWith(RobolectricTestRunner.class)
public class PageViewDataTest {

    @Test
    public void aKeptPageStaysOnTheEntriesWhenTheyShrinkToFewerPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), activity.getMainLooper().getThread(), null);
        IPageView<ViewItem<String>, String> page = ui.<ViewItem<String>, String>newPageView(new ViewFactory<ViewItem<String>>() {
            @Override
            public ViewItem<String> newView() {
                final ILabel label = ui.newLabel("", ui.newFont(12));
                return new ViewItem<String>() {
                    @Override
                    public IView getView() {
                        return label;
                    }

                    @Override
                    public void bindViewData(String data) {
                        label.setText(data);
                    }

                    @Override
                    public String getViewData() {
                        return label.getText();
                    }
                };
            }

            @Override
            public int getItemWidth(int width, int height) {
                return width;
            }

            @Override
            public int getItemHeight(int width, int height) {
                return 40;
            }

            @Override
            public int getXMargin(int width) {
                return 0;
            }

            @Override
            public int getYMargin(int height) {
                return 0;
            }
        });
        // three rows a page: six entries, the second page shown, then three entries kept on it
        page.getContainerView().layout(0, 0, 100, 120);
        page.setDatas(Arrays.asList("1", "2", "3", "4", "5", "6"), false);
        page.nextPage();
        page.setDatas(Arrays.asList("1", "2", "3"), true);
        assertEquals(1, page.getCurrentPage());
        assertEquals(Arrays.asList("1", "2", "3"), page.getViewDatas());
    }

    @Test
    public void showingTheSameEntriesAgainKeepsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), activity.getMainLooper().getThread(), null);
        PageViewData<ViewItem<String>, String> rows = new PageViewData<ViewItem<String>, String>(
                ui.<ViewItem<String>, String>newPageView(new ViewFactory<ViewItem<String>>() {
                    @Override
                    public ViewItem<String> newView() {
                        final ILabel label = ui.newLabel("", ui.newFont(12));
                        return new ViewItem<String>() {
                            @Override
                            public IView getView() {
                                return label;
                            }

                            @Override
                            public void bindViewData(String data) {
                                label.setText(data);
                            }

                            @Override
                            public String getViewData() {
                                return label.getText();
                            }
                        };
                    }

                    @Override
                    public int getItemWidth(int width, int height) {
                        return width;
                    }

                    @Override
                    public int getItemHeight(int width, int height) {
                        return 40;
                    }

                    @Override
                    public int getXMargin(int width) {
                        return 0;
                    }

                    @Override
                    public int getYMargin(int height) {
                        return 0;
                    }
                }));
        List<String> keys = Arrays.asList("Alt + Z", "Alt + X", "Ctrl + F");
        // TableView.setDatas: the entries, then shown again
        rows.setDatas(keys, false);
        rows.notifyDataSetChanged();
        assertEquals(keys, rows.getPageView().getViewDatas());
    }
}
