/*
 * Sends a fixed command with no parameters for reversed or normal dot-matrix display; the
 * instruction bytes never change, and the reply is judged by the base parseResult, which expects
 * "true".
 */
package com.sankuai.erp.core.assistant.screen;

import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.KeepThis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <p>
 * 点阵屏数据反转或正常
 */
@KeepThis
public class ReverseScreenTask extends ScreenAssistantPlugin.ScreenTask {

    public static final byte[] REVERSE_INSTRUCTION = new byte[]{0x1B, 0x63, 0x41, 0x4F, 0x4C, 0x45, 0x44};

    public static int RESULT_SIZE = 4;

    public ReverseScreenTask(String puid) {
        super(puid, RESULT_SIZE);
    }

    @Override
    public byte[] buildInstruction() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(REVERSE_INSTRUCTION);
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
