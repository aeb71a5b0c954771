/*
 * Sends assistant tasks to plugins registered under their runtime class. A task names the class of
 * its plugin through getAssistantPluginTag, and submit looks that class up and runs the plugin
 * with the caller's channel, so a task fails unless a plugin of exactly that class was registered.
 */
package com.sankuai.erp.core.assistant;

import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.driver.Channel;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class Assistant {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("Assistant");

    public ConcurrentHashMap<Class, AssistantPlugin> mPluginHashMap;

    public Assistant() {
        mPluginHashMap = new ConcurrentHashMap<>();
    }

    public void register(AssistantPlugin plugin) {
        if (plugin == null) {
            return;
        }
        // The key is the exact runtime class, so registering a second plugin of the same class
        // replaces the first one.
        mPluginHashMap.put(plugin.getClass(), plugin);
    }

    /**
     * @param task 任务信息
     * @return 如果小助手中已经注册了插件，返回执行结果
     * @throws PrinterException {@link PrinterException.ErrorCode#PARAM_ERROR} task的插件标识为空
     * @throws PrinterException {@link PrinterException.ErrorCode#ASSISTANT_NOT_SUPPORT} 未找到对应的插件
     */
    public AssistantPlugin.Result submit(AssistantPlugin.Task task, Channel channel) throws PrinterException {
        // A null tag throws PARAM_ERROR before the lookup, since ConcurrentHashMap rejects null
        // keys.
        if (task.getAssistantPluginTag() == null) {
            LOGGER.warn("submit task fail -> task.getAssistantPluginTag is null");
            throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
        }
        AssistantPlugin plugin = mPluginHashMap.get(task.getAssistantPluginTag());
        if (plugin == null) {
            LOGGER.warn("submit task fail -> plugin not find -> {}", task.getAssistantPluginTag());
            throw new PrinterException(PrinterException.ErrorCode.ASSISTANT_NOT_SUPPORT);
        }
        return plugin.execute(task, channel);
    }

}
