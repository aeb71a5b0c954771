/*
 * Copies the current client task's loaded config into DesensitizeUtils, repeatedly, on a
 * single-thread scheduler. init stores the registry that the task reads, so it must run before the
 * first run. onAllModuleAdded starts the task 2 seconds later and repeats it every 30 seconds.
 * destroy shuts the scheduler down, and the task also shuts it down itself after enough runs; a
 * NullPointerException is logged as the client not being logged in.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClientConfigModule implements LifecycleOwner {
    private ModuleRegistry2 app;
    /**
     * 稍微延后初始化
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private int runCount = 0;

    @Override
    public void destroy(ModuleContext context) {
        if (!scheduler.isShutdown())
            scheduler.shutdown();
    }

    @Override
    public int init(ModuleContext context) {
        this.app = (ModuleRegistry2) context;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        scheduler.scheduleAtFixedRate(new DesensitizeSettingsTask(), 2, 30, TimeUnit.SECONDS);
    }

    @Override
    public void setWrapModule(PluginModule plugin) {
        plugin.setWrapModule(this);
    }

    @Override
    public String getName() {
        return "通用配置";
    }

    @Override
    public String getType() {
        return "Config";
    }

    private void applyDesensitizeSettings(ElementFactory context) {
        DesensitizeUtils.setConfig(context.getConfigService().loadConfig());
    }

    /**
     * 定时初始化客户端脱敏配置，执行超过120次后停止
     */
    private class DesensitizeSettingsTask implements Runnable {

        @Override
        public void run() {
            try {
                // This lookup runs before the counter, so a NullPointerException here skips the
                // increment and the run is not counted.
                ElementFactory context = app.getClientTask().getCurrentTask();
                // Post-increment: counter values 0 to 120 each apply the settings, 121 times in
                // all. The run that reads 121 shuts the scheduler down, about 2 + 121 × 30 = 3632
                // seconds after scheduling if every run is counted.
                if (runCount++ > 120) {
                    scheduler.shutdown();
                    return;
                }
                applyDesensitizeSettings(context);
            }catch(NullPointerException e) {
                AppLog.warn("ClientConfigModuleImpl", "client initDesensitizeSettings 客户端未登录", e);
            }catch(Exception e) {
                AppLog.error("ClientConfigModuleImpl", "client initDesensitizeSettings 失败", e);
            }
        }
    }
}
