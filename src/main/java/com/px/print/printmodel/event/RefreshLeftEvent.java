package com.px.print.printmodel.event;

import lombok.Data;

/**
 * 刷新左边界面
 */
@Data
public class RefreshLeftEvent {
}
