/*
 * Names three ways a receipt reaches the printer. getType picks one for a job from its puid, job
 * type and driver config, and isBitmap separates the two image-based ways from raw instructions.
 */
package com.sankuai.erp.core.bean;

public enum ReceiptRenderType {

    /**
     * 向驱动发送 Bitmap 图片(绘制模式)
     */
    WIN_DRIVER_CANVAS("驱动绘制"),
    /**
     * 图片转成打印机指令
     */
    BITMAP_TO_INSTRUCTION("图片转指令"),

    /**
     * 向打印机发送打印机指令
     */
    INSTRUCTION("指令");

    public String type;

    ReceiptRenderType(String t) {
        this.type = t;
    }

    /**
     * 获取type
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * 判断是否是Bitmap
     * @return 判断是否是Bitmap
     */
    public boolean isBitmap() {
        // Only INSTRUCTION answers false.
        return this == BITMAP_TO_INSTRUCTION || this == WIN_DRIVER_CANVAS;
    }

    /**
     * 获取type
     *
     * @param wrapper 打印内容
     * @return type
     */
    public static ReceiptRenderType getType(PrintJobWrapper wrapper) {
        if(wrapper == null || wrapper.getPuid() == null) {
            // 无任务或无 puid 时使用指令打印
            return INSTRUCTION;
        }
        // contains matches the driver prefix anywhere in the puid, not just at its start.
        if(wrapper.getPuid().contains(DriverType.WIN_DRIVER.prefix)) {
            if(JobType.ESC_XML == wrapper.getType()) {
                // ESC 任务使用绘制模式
                return WIN_DRIVER_CANVAS;
            }
            if(JobType.TSPL_XML == wrapper.getType()) {
                DriverConfig driverConfig = wrapper.driverConfig;
                if(driverConfig == null) {
                    // 无驱动配置时图片转指令
                    return BITMAP_TO_INSTRUCTION;
                }
                // For example, a TSPL job on such a puid whose driver config has draw mode on
                // renders as WIN_DRIVER_CANVAS; with draw mode off it becomes
                // BITMAP_TO_INSTRUCTION.
                return driverConfig.isOpenWinDriverDrawMode() ? WIN_DRIVER_CANVAS : BITMAP_TO_INSTRUCTION;
            }
            // Any other job type on such a puid also goes through an image.
            return BITMAP_TO_INSTRUCTION;
        }
        // Outside that driver, the wrapper's own bitmap flag decides between the two remaining
        // modes.
        if(wrapper.isBitmap()) {
            return BITMAP_TO_INSTRUCTION;
        }
        return INSTRUCTION;
    }
}
