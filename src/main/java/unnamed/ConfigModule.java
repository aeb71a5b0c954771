/*
 * Loads a DesensitizeConfig from the selected CardService, hands it to DesensitizeUtils and keeps
 * it in a static field for getModule. init must run first: it stores the registry and installs a
 * ProtocolProcessor as the server channel. onAllModuleAdded then starts a one-thread scheduler
 * that runs SettingsRefreshTask every 60 seconds until a load succeeds or the attempt limit is
 * reached. destroy shuts the scheduler down.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ConfigModule implements ModuleWrapper5 {
    public class SettingsRefreshTask implements Runnable {
        public SettingsRefreshTask() {
        }

        @Override
        public void run() {
            CardService cardService = null;
            try {
                cardService = getHost(ConfigModule.this).getCloudModule().getSelected();
                // When nothing is selected, the task logs and returns without counting an attempt,
                // so it retries every minute with no limit.
                if (cardService == null) {
                    AppLog.warn("ConfigModuleImpl", "未登录");
                    return;
                } else if (nextRunCount(ConfigModule.this) >= 60) {
                    getScheduler(ConfigModule.this).shutdown();
                    return;
                } else {
                    applySettings(ConfigModule.this, cardService);
                    getScheduler(ConfigModule.this).shutdown();
                }
            } catch (Exception e) {
                AppLog.error("ConfigModuleImpl", "ls initDesensitizeSettings 出现异常", e);
            } finally {
                // Writes back the value that was read, which is null if getSelected returned null
                // or was never reached.
                getHost(ConfigModule.this).getCloudModule().setSelected(cardService);
            }
        }
    }

    /**
     * Shared by all instances and read without locking; volatile makes a newly loaded config
     * visible to other threads.
     */
    public static volatile DesensitizeConfig config;
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public ModuleRegistry host;
    public int runCount = 0;

    @Override
    public void destroy(ModuleContext context) {
        if (!this.scheduler.isShutdown()) {
            this.scheduler.shutdown();
        }
    }

    @Override
    public int init(ModuleContext hostFacade) {
        this.host = (ModuleRegistry) hostFacade;
        this.host.getServerModule().setChannel(new ProtocolProcessor(this.host));
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        this.scheduler.scheduleAtFixedRate(new SettingsRefreshTask(), 0, 60, TimeUnit.SECONDS);
    }

    public final void applyConfig(CardService cardService) {
        config = cardService.getDesensitizeClient().getDesensitizeConfig();
        DesensitizeUtils.setConfig(config);
    }

    public static ModuleRegistry getHost(ConfigModule configModuleImpl) {
        return configModuleImpl.host;
    }

    public static int nextRunCount(ConfigModule configModuleImpl) {
        int i = configModuleImpl.runCount;
        configModuleImpl.runCount = i + 1;
        return i;
    }

    public static ScheduledExecutorService getScheduler(ConfigModule configModuleImpl) {
        return configModuleImpl.scheduler;
    }

    public static void applySettings(ConfigModule configModuleImpl, CardService cardService) {
        configModuleImpl.applyConfig(cardService);
    }

    @Override
    public String getName() {
        return "通用配置";
    }

    @Override
    public String getType() {
        return "Config";
    }

    @Override
    public void setWrapModule(PluginModule module) {
    }

    @Override
    public DesensitizeConfig getModule() {
        if (config == null) {
            return DesensitizeConfig.createDefault();
        }
        return config;
    }
}
