package com.px.print.service;

import com.px.print.common.constant.ReceiptType;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * 票据模版配置服务
 *
 */
public interface ReceiptService {

    /**
     * 备份配置
     * @return
     */
    ReceiptSetting[] backupSetting();

    /**
     * 备份图片
     * @return
     */
    ReceiptImage[] backupImage();

    /**
     * 加载票据模版
     */
    void loadDocument();

    /**
     * 查询票据模版
     * @return
     */
    Map<String, Document> queryDocument();

    /**
     * 查询图片
     * @return
     */
    List<ReceiptImage> queryImage();

    /**
     * 查询图片
     * @param ids
     * @return
     */
    List<ReceiptImage> queryImage(List<String> ids);

    /**
     * 查询配置
     * @return
     */
    List<ReceiptSetting> querySetting();

    /**
     * 查询票据类型
     * @return
     */
    List<ReceiptType> queryType();

    /**
     * 恢复图片
     * @param receiptImages
     */
    void recoveryImage(ReceiptImage[] receiptImages);

    /**
     * 全量恢复票据模版设置
     * @param receiptSettings
     */
    void recoverySetting(ReceiptSetting[] receiptSettings);

    /**
     * 保存图片
     * @param receiptSetting
     * @param receiptImages
     * @param cover
     */
    void saveImage(ReceiptSetting receiptSetting, ReceiptImage[] receiptImages, boolean cover);

    /**
     * 保存票据模版设置
     * @param receiptSetting
     * @param receiptImages
     */
    void saveSetting(ReceiptSetting receiptSetting, ReceiptImage[] receiptImages);

}
