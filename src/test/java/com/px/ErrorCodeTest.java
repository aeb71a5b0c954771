package com.px;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeTest {

    @Test
    public void theNoPrintJobCodeFindsItsOwnMessage() {
        assertEquals("未生成打印任务", ErrorCode.findMsg(ErrorCode.PRINT_MAIN_NO_JOB.getCode()));
    }
}
