/*
 * Runs one screen task over a network channel: execute validates the task, builds its instruction,
 * opens the channel with the task's timeouts, sends the bytes, reads resultSize reply bytes and
 * lets the task parse them. ScreenTask subclasses supply the instruction, a validity check and
 * optionally their own parsing. The channel is closed in every outcome.
 */
package com.sankuai.erp.core.assistant.screen;

import com.sankuai.erp.core.PrinterException;
import com.sankuai.erp.core.assistant.AssistantPlugin;
import com.sankuai.erp.core.driver.network.NetworkChannel;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * <p>
 * 点阵屏插件
 */
public class ScreenAssistantPlugin implements AssistantPlugin<ScreenAssistantPlugin.ScreenTask, AssistantPlugin.Result, NetworkChannel> {

	public static final Logger2 LOGGER = LoggerFactory.getLogger("ScreenAssistantPlugin");

	@Override
	public Result execute(ScreenTask task, NetworkChannel channel) throws PrinterException {
		if (task == null) {
			throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
		}

		try {
			if (!task.isValid()) {
				LOGGER.error("task is invalid", task.toString());
				throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
			}

			// Validation and building happen before the channel opens, so a rejected task never
			// touches the connection.
			byte[] instruction = task.buildInstruction();

			channel.open(task.getConnectTimeout());
			channel.setSoTimeout(task.getReadTimeout());

			byte[] res = channel.transmitWithResult(instruction, task.getResultSize());

			return task.parseResult(res);
		} catch (PrinterException e) {
			LOGGER.error("execute exception", e);
			throw e;
		} catch (Exception e) {
			LOGGER.error("execute exception", e);
			// An index error is reported as a parameter error, a socket read timeout as an action
			// timeout, and anything else is wrapped as a general assistant error.
			if (e instanceof IndexOutOfBoundsException) {
				throw new PrinterException(PrinterException.ErrorCode.PARAM_ERROR);
			}
			if (e instanceof SocketTimeoutException) {
				throw new PrinterException(PrinterException.ErrorCode.ASSISTANT_ACTION_TIMEOUT);
			}
			throw new PrinterException(PrinterException.ErrorCode.ASSISTANT_ERROR, e);
		} finally {
			channel.close();
		}
	}

	@KeepThis
	public abstract static class ScreenTask extends AssistantPlugin.Task {

		public static final String SUCCESS_RESULT = "true";

		/**
		 * Both timeouts default to 3000 and are passed unchanged to channel.open and setSoTimeout.
		 */
		public int connectTimeout = 3000;
		public int readTimeout = 3000;
		public int resultSize;

		public ScreenTask(String puid, int resultSize) {
			super(puid);
			this.resultSize = resultSize;
		}

		@Override
		public Class getAssistantPluginTag() {
			return ScreenAssistantPlugin.class;
		}

		public abstract byte[] buildInstruction() throws IOException;

		public abstract boolean isValid();

		public int getConnectTimeout() {
			return connectTimeout;
		}

		public int getReadTimeout() {
			return readTimeout;
		}

		public int getResultSize() {
			return resultSize;
		}

		/**
		 * Default reply check: success only when the reply, decoded with the platform default
		 * charset and trimmed, equals "true"; null or anything else fails with the same fixed
		 * message.
		 */
		public Result parseResult(byte[] result) {
			if (result == null) {
				return Result.fail("设置失败");
			}
			String ret = (new String(result)).trim();
			LOGGER.info("parseResult: {}", ret);

			return StringUtil.safeEquals(SUCCESS_RESULT, ret) ? Result.success() : Result.fail("设置失败");
		}

		@Override
		public String toString() {
			return "ScreenTask{" +
					"puid='" + puid + '\'' +
					", connectTimeout=" + connectTimeout +
					", readTimeout=" + readTimeout +
					", resultSize=" + resultSize +
					'}';
		}
	}
}
