/*
 * Unchecked exception carrying an ErrorCode and an optional data payload; Lombok @Data generates
 * the accessors, and no message is passed to RuntimeException, so getMessage() is null.
 */
package com.px.print.common.exception;

import com.px.ErrorCode;

import lombok.Data;

@Data
public class BizException extends RuntimeException {
    public ErrorCode code;
    public Object data;

    public BizException(ErrorCode code) {
        this.code = code;
    }

    public static BizException create(ErrorCode code) {
        return new BizException(code);
    }

    public BizException(ErrorCode code, Object data) {
        this.code = code;
        this.data = data;
    }
}
