package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app side of the UI test service (UiServiceHandler): the till's screens as View2 trees, their
 * properties, a restart of the activity, the main screen's home and current frame, a heap dump, the
 * app's processes and the device's description.
 */
public class UiServiceImpl implements ResourceSource<View2> {
    public final ModuleRegistry2 registry;
    public final SwipeController controller;

    public UiServiceImpl(ModuleRegistry2 registry, SwipeController controller) {
        this.registry = registry;
        this.controller = controller;
    }

    public final Activity getActivity() {
        ViewFactory host = registry.getHost();
        return host != null ? host.getActivity() : null;
    }

    /** The heap dump, written into the data folder; null when it fails. */
    @Override
    public File getFile() {
        File dump = new File(registry.getDataDirectory().getRootDir(), "memory.hprof");
        try {
            if (dump.exists()) {
                dump.delete();
            }
            Debug.dumpHprofData(dump.getAbsolutePath());
            return dump;
        } catch (Throwable e) {
            AppLog.error("UiServiceImpl", e);
            return null;
        }
    }

    /** The main screen's layout, or null before the main frame is built. */
    @Override
    public View2 getCurrentView() {
        ActivityHost host = registry.getMainView();
        if (host instanceof MainViewModule) {
            return ((MainViewModule) host).mainLayout;
        }
        return null;
    }

    @Override
    public List<View2> getWindows() {
        List<View2> windows = new ArrayList<View2>();
        ActivityHost host = registry.getMainView();
        if (host instanceof MainViewModule) {
            MainViewModule main = (MainViewModule) host;
            if (main.mainLayout != null) {
                windows.add(main.mainLayout);
            }
            if (main.currentFrame instanceof View2) {
                windows.add((View2) main.currentFrame);
            }
        }
        return windows;
    }

    @Override
    public List<View2> listChildren(View2 item) {
        return item.getChildren();
    }

    /** name → pid of the app's running processes. */
    @Override
    public Map<String, Integer> getProcessMap() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes == null) {
            return null;
        }
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            map.put(process.processName, Integer.valueOf(process.pid));
        }
        return map;
    }

    /**
     * A view's properties: id, name, class, bounds, visibility and state; flag 1 leaves the text
     * fields out (name and tag), flag 2 the bounds, flag 4 the state.
     */
    @Override
    public void process(View2 item, PropertySetter setter, BitFlags2 flags) {
        setter.setId(item.getId());
        setter.setProperty("class", item.getClass().getName());
        if (flags.isFlag1Unset()) {
            setter.setName(item.getName());
            Object tag = item.getTag();
            if (tag != null) {
                setter.setProperty("tag", String.valueOf(tag));
            }
        }
        if (flags.isFlag2Unset()) {
            setter.setProperty("left", String.valueOf(item.getLeft()));
            setter.setProperty("top", String.valueOf(item.getTop()));
            setter.setWidth(item.getWidth());
            setter.setHeight(item.getHeight());
        }
        if (flags.isFlag4Unset()) {
            setter.setEnabled(item.isEnabled());
            setter.setFlag("visible", item.getVisibility() == 0);
            setter.setSize(item.getChildCount());
        }
    }

    @Override
    public boolean isReady() {
        return getActivity() != null && getCurrentView() != null;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("brand", Build.BRAND);
        headers.put("model", Build.MODEL);
        headers.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("release", Build.VERSION.RELEASE);
        Activity activity = getActivity();
        if (activity != null) {
            headers.put("package", activity.getPackageName());
        }
        ViewFactory host = registry.getHost();
        if (host != null) {
            Dimension size = host.getScreenSize();
            if (size != null) {
                headers.put("width", String.valueOf(size.width));
                headers.put("height", String.valueOf(size.height));
            }
        }
        return headers;
    }

    /** Restarts the activity on the UI thread. */
    @Override
    public boolean restart() {
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.recreate();
            }
        });
        return true;
    }

    /** Back to the main screen's home tab. */
    @Override
    public boolean getRootView() {
        ActivityHost host = registry.getMainView();
        if (host == null) {
            return false;
        }
        host.showHomeTab();
        return true;
    }

    /** The main screen's current frame to the front. */
    @Override
    public boolean getTopView() {
        ActivityHost host = registry.getMainView();
        if (host == null) {
            return false;
        }
        host.showCurrentFrame();
        return true;
    }
}
