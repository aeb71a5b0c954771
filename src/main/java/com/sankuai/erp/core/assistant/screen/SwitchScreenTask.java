/*
 * Sets the screen on or off: buildInstruction appends one status byte, 1 for on and 0 for off, to
 * a fixed seven-byte prefix, and the reply is judged by the base parseResult.
 */
package com.sankuai.erp.core.assistant.screen;

import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.KeepThis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <p>
 * 点阵屏开关状态设置
 */
@KeepThis
public class SwitchScreenTask extends ScreenAssistantPlugin.ScreenTask {

	public static final byte SWITCH_ON = 0x01;
	public static final byte SWITCH_OFF = 0x00;

	/**
	 * The same prefix that QuerySwitchScreenTask uses, where 0x02 follows instead of a status
	 * byte.
	 */
	public static final byte[] SWITCH_INSTRUCTION = new byte[]{0x1B, 0x63, 0x40, 0x4F, 0x4C, 0x45, 0x44};

	public static int RESULT_SIZE = 4;

	/**
	 * 开关状态
	 */
	public boolean mSwitchStatus;

	public SwitchScreenTask(String puid, boolean switchStatus) {
		super(puid, RESULT_SIZE);
		this.mSwitchStatus = switchStatus;
	}

	@Override
	public byte[] buildInstruction() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write(SWITCH_INSTRUCTION);
			baos.write(mSwitchStatus ? SWITCH_ON : SWITCH_OFF);
			return baos.toByteArray();
		} finally {
			CloseableUtil.close(baos);
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
