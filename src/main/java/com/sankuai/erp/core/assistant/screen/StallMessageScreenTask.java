/*
 * Sends a stall message to the screen: the message must be non-empty and at most 32 GBK bytes, and
 * the instruction is a fixed prefix, the message in GBK, then a zero terminator. Only the last
 * prefix byte differs from the QR message task, whose limit is 64 bytes.
 */
package com.sankuai.erp.core.assistant.screen;

import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.KeepThis;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * <p>
 * 档口消息
 */
@KeepThis
public class StallMessageScreenTask extends ScreenAssistantPlugin.ScreenTask {
    public static final byte[] STALL_MESSAGE_INSTRUCTION = new byte[]{0x1B, 0x73, 0x42, 0x45, (byte) 0x92, (byte) 0x99, 0x1D, 0x49, 0x48};
    public static final byte END_FLAG = 0x00;

    public static int VALID_BYTE_SIZE = 32;
    public static int RESULT_SIZE = 4;

    public String mMessage;

    public StallMessageScreenTask(String puid, String message) {
        super(puid, RESULT_SIZE);
        this.mMessage = message;
    }

    @Override
    public byte[] buildInstruction() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            baos.write(STALL_MESSAGE_INSTRUCTION);
            baos.write(mMessage.getBytes(Charset.forName("GBK")));
            baos.write(END_FLAG);
            return baos.toByteArray();
        } finally {
            CloseableUtil.close(baos);
        }
    }

    @Override
    public boolean isValid() {
        // Length is measured in GBK bytes, the same encoding buildInstruction sends, so the check
        // matches what is written.
        return !StringUtil.isEmpty(mMessage) && mMessage.getBytes(Charset.forName("GBK")).length <= VALID_BYTE_SIZE;
    }
}
