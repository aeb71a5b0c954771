/*
 * Holds two flags and a ModelEditData reference, which default to false and null until assigned.
 */
package com.px.print.printmodel.event;

import com.px.print.module.ModelEditData;

import lombok.Data;

/**
 * 更新图文设计中预览界面
 */
@Data
public class UpPreviewGraphicEvent {
    public boolean ifShowDefault;
    public boolean isMarket;
    public ModelEditData viewData;
}
