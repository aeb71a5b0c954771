/*
 * Asks the screen whether it is switched on: the instruction is a fixed byte sequence with no
 * payload, and parseResult overrides the base check so the reply counts as success only when it
 * reads "open".
 */
package com.sankuai.erp.core.assistant.screen;

import com.sankuai.erp.core.assistant.AssistantPlugin;
import com.sankuai.erp.core.utils.CloseableUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class QuerySwitchScreenTask extends ScreenAssistantPlugin.ScreenTask {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("QuerySwitchScreenTask");

    public static final byte[] QUERY_SWITCH_INSTRUCTION = new byte[]{0x1B, 0x63, 0x40, 0x4F, 0x4C, 0x45, 0x44, 0x02};

    public static final String OPEN_STATUS = "open";
    public static final String CLOSE_STATUS = "close";

    /**
     * Number of reply bytes the channel reads for this query.
     */
    public static int RESULT_SIZE = 5;

    public QuerySwitchScreenTask(String puid) {
        super(puid, RESULT_SIZE);
    }

    @Override
    public byte[] buildInstruction() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(QUERY_SWITCH_INSTRUCTION);
            return baos.toByteArray();
        } finally {
            CloseableUtil.close(baos);
        }
    }

    @Override
    public AssistantPlugin.Result parseResult(byte[] result) {
        // A missing reply is reported the same way as a closed screen, with the "close" message.
        if (result == null) {
            return AssistantPlugin.Result.fail(CLOSE_STATUS);
        }
        // Decoded with the platform default charset and trimmed, so whitespace around the word
        // does not stop a match.
        String ret = (new String(result)).trim();
        LOGGER.info("parseResult: {}", ret);

        return StringUtil.safeEquals(OPEN_STATUS, ret) ? AssistantPlugin.Result.success() : AssistantPlugin.Result.fail(CLOSE_STATUS);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
