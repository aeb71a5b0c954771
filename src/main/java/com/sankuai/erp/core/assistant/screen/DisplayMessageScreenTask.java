/*
 * Sends multi-line text to the screen: isValid splits the message on newlines, rejects any line
 * over 32 GBK bytes and stores the total byte count in mValidMessageSize, which buildInstruction
 * then writes into its length byte. isValid must run before buildInstruction; the plugin's execute
 * keeps that order.
 */
package com.sankuai.erp.core.assistant.screen;

import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class DisplayMessageScreenTask extends ScreenAssistantPlugin.ScreenTask {

	public static final byte[] DISPLAY_MESSAGE_INSTRUCTION = new byte[]{0x1B, 0x63, 0x42, 0x4F, 0x4C, 0x45, 0x44};
	public static final int VALID_LINE_BYTE_SIZE = 32;
	/**
	 * 行偏移
	 */
	public static final int LINE_OFFSET = 0;
	public static final String LINE_BREAK = "\n";
	public static final byte END_FLAG = 0x00;

	/**
	 * Number of reply bytes the channel reads after this instruction.
	 */
	public static int RESULT_SIZE = 5;

	/**
	 * 显示消息
	 */
	public String mMessage;
	/**
	 * Sum of GBK byte lengths of all lines, recomputed on each isValid call and zero before the
	 * first.
	 */
	public int mValidMessageSize;

	public DisplayMessageScreenTask(String puid, String message) {
		super(puid, RESULT_SIZE);
		this.mMessage = message;
		this.mValidMessageSize = 0;
	}

	@Override
	public byte[] buildInstruction() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// String.split drops trailing empty strings, so "A\n" gives one line, not two.
			String[] messages = mMessage.split(LINE_BREAK);
			baos.write(DISPLAY_MESSAGE_INSTRUCTION);
			// 字节数：内容长度+行数*(行号+LINE_OFFSET+END_FLAG)
			baos.write(mValidMessageSize + messages.length * 3);
			int n = 0;
			for (String message : messages) {
				byte[] line = message.getBytes(Charset.forName("GBK"));
				baos.write(n + 1);        // 行号
				baos.write(LINE_OFFSET);  // 偏移
				baos.write(line);         // 每行数据
				baos.write(END_FLAG);     // 行结束标识

				n++;
			}
			return baos.toByteArray();
		} finally {
			CloseableUtil.close(baos);
		}
	}

	@Override
	public boolean isValid() {
		if (StringUtil.isEmpty(mMessage)) {
			return false;
		}

		mValidMessageSize = 0;
		String[] lines = mMessage.split(LINE_BREAK);
		for (String element : lines) {
			byte[] line = element.getBytes(Charset.forName("GBK"));
			int lineSize = line.length;
			if (lineSize > VALID_LINE_BYTE_SIZE) {
				return false;
			}

			mValidMessageSize += lineSize;
		}

		return true;
	}
}
