/*
 * Sets the contract between the assistant and its plugins. execute runs a Task on a printer
 * Channel and returns a Result. A Task holds the printer's puid and names the class of the plugin
 * that handles it. A Result holds a success flag and a failure reason, built through fail or
 * success.
 */
package com.sankuai.erp.core.assistant;

import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.driver.Channel;

public interface AssistantPlugin<T extends AssistantPlugin.Task, R extends AssistantPlugin.Result, C extends Channel> {

    /**
     *
     * @param task 待执行的插件任务
     * @param channel 打印机通道
     * @return 插件任务执行结果
     * @throws PrinterException 任务执行失败
     */
    R execute(T task, C channel) throws PrinterException;

    abstract class Task {
        public String puid;

        public Task(String puid) {
            this.puid = puid;
        }

        public String getPuid() {
            return puid;
        }

        /**
         * Must return the exact class under which the plugin was registered, or Assistant.submit
         * throws ASSISTANT_NOT_SUPPORT.
         */
        public abstract Class getAssistantPluginTag();
    }


    class Result {
        public boolean success;
        public String reason;

        public static Result fail(String reason) {
            Result result =  new Result();
            result.success = false;
            result.reason = reason;
            return result;
        }

        /**
         * The reason is left null on success.
         */
        public static Result success() {
            Result result =  new Result();
            result.success = true;
            return result;
        }

        public String getReason() {
            return reason;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
