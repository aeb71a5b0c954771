/*
 * Runs the one-time data migrations of the print module, guarded by a version number stored in db
 * under UPGRADE_KEY. upgrade() takes the shared static lock, reads the stored version once and
 * passes it to each step in ascending order, and each step skips itself when the stored version
 * already reaches its number. The 24100 step converts legacy print and print-model records into
 * printers, money boxes, receipt settings and images, and rewrites the stored print setting. The
 * 24200 step patches receipt setting JSON, and the 24201 step stamps a device type on every
 * printer. 24201 is written back only after every step returns.
 */
package com.px.print.upgrade;

import com.google.gson.JsonObject;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.GsonUtil;
import com.px.print.dao.MoneyBoxDao;
import com.px.print.dao.PrinterDao;
import com.px.print.dao.ReceiptImageDao;
import com.px.print.dao.ReceiptSettingDao;
import com.px.print.domain.MoneyBox;
import com.px.print.domain.Printer;
import com.px.print.domain.Receipt;
import com.px.print.domain.ReceiptButton;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.Setting;
import com.px.print.upgrade.dao.PrintDao;
import com.px.print.upgrade.dao.PrintModelDao;
import com.px.print.upgrade.model.Print;
import com.px.print.upgrade.model.PrintModel;
import com.sankuai.sjst.print.receipt.ReceiptManager;
import com.sankuai.sjst.print.receipt.definition.AttrEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.PreferenceStore;

/**
 * 升级处理
 */
public class Upgrade {

    /**
     * 打印机和模板打印更新key
     */
    public static final String UPGRADE_KEY = "print_upgrade_Key";

    /**
     * 锁
     */
    public static Lock lock = new ReentrantLock();

    /**
     * Source of the legacy print records read by both the 24100 printer conversion and the 24100
     * money box conversion.
     */
    public PrintDao printDao;

    /**
     * Source of the legacy receipt design models converted in the 24100 step.
     */
    public PrintModelDao printModelDao;

    public PrinterDao printerDao;

    public MoneyBoxDao moneyBoxDao;

    public ReceiptSettingDao receiptSettingDao;

    public ReceiptImageDao receiptImageDao;

    /**
     * 升级记录
     */
    public PreferenceStore db;

    public Upgrade(PreferenceStore db, PrintDao printDao, PrintModelDao printModelDao, PrinterDao printerDao,
            MoneyBoxDao moneyBoxDao, ReceiptSettingDao receiptSettingDao, ReceiptImageDao receiptImageDao) {
        this.db = db;
        this.printDao = printDao;
        this.printModelDao = printModelDao;
        this.printerDao = printerDao;
        this.moneyBoxDao = moneyBoxDao;
        this.receiptSettingDao = receiptSettingDao;
        this.receiptImageDao = receiptImageDao;
    }

    /**
     * 版本24100升级处理
     *
     * @param ver 历史记录版本
     */
    private void upgrade24100(int ver) {
        // Versions are compared as plain integers, so a stored 24100 or higher skips all three
        // sub-steps. Each sub-step catches and logs its own exceptions, so a failure in one
        // neither stops the next nor prevents the version from being saved.
        if (ver >= 24100) {
            return;
        }
        //打印机升级
        upgrade24100_printer();
        //设置升级
        upgrade24100_setting();
        //小票设计模板升级
        upgrade24100_receipt();
    }

    /**
     * 打印机升级
     */
    private void upgrade24100_printer() {
        Print[] prints;
        // One array feeds both conversions below. An exception from listAll is not caught here and
        // propagates out to upgrade().
        prints = printDao.listAll();

        //打印机
        try {
            List<Printer> printer = Upgrade24100Printer.printer(prints);

            // An empty result skips the transaction entirely, but the list is still logged.
            if (!printer.isEmpty()) {
                try {
                    printerDao.beginTransaction();
                    printerDao.insertBatch(printer.toArray(new Printer[printer.size()]), false);
                } finally {
                    // The commit sits in finally, so it runs whether or not insertBatch throws;
                    // that exception then reaches the catch below and is only logged.
                    printerDao.commitTransaction();
                }
            }
            PrintLog.upgrade("upgrade_24100_printer, printer={}", printer);
        } catch (Exception ex) {
            PrintLog.upgrade("upgrade_24100_printer", ex);
        }

        //钱箱
        try {
            // Money boxes are converted from the same records in their own try, so a failure in
            // the printer block above does not skip them.
            List<MoneyBox> moneyBoxes = Upgrade24100Printer.moneyBox(prints);

            if (!moneyBoxes.isEmpty()) {
                try {
                    moneyBoxDao.beginTransaction();
                    moneyBoxDao.insertBatch(moneyBoxes.toArray(new MoneyBox[moneyBoxes.size()]));
                } finally {
                    moneyBoxDao.commitTransaction();
                }
            }
            PrintLog.upgrade("upgrade_24100_moneybox, moneyBoxes={}", moneyBoxes);
        } catch (Exception ex) {
            PrintLog.upgrade("upgrade_24100_moneybox", ex);
        }
    }

    /**
     * 小票设计模板升级
     */
    private void upgrade24100_receipt() {
        PrintModel[] models;
        try {
            models = printModelDao.listAll();
            // A null or empty model list ends the step before the receipt document is loaded.
            if (null == models || models.length <= 0) {
                return;
            }
            //加载文档
            ReceiptManager.loadDocument(Receipt.getDocumentQueryer());

            // Each converted setting maps to the images it owns. The keys are inserted first, then
            // all value lists are flattened into one image batch.
            Map<ReceiptSetting, List<ReceiptImage>> collect
                    = Upgrade24100Receipt.upgrade(models);
            if (collect.isEmpty()) {
                PrintLog.upgrade("upgrade_24100_receipt, receiptSettings={}, receiptImages={}");
                return;
            }

            Set<ReceiptSetting> receiptSettings = collect.keySet();
            try {
                receiptSettingDao.beginTransaction();
                // Images are inserted through receiptImageDao while only receiptSettingDao's
                // transaction is open.
                receiptSettingDao.insertBatch(receiptSettings.toArray(new ReceiptSetting[0]));
                List<ReceiptImage> receiptImages = new ArrayList<>();
                for (List<ReceiptImage> images : collect.values()) {
                    receiptImages.addAll(images);
                }
                if (!receiptImages.isEmpty()) {
                    receiptImageDao.insertBatch(receiptImages.toArray(new ReceiptImage[0]));
                }
                PrintLog.upgrade("upgrade_24100_receipt, receiptSettings={}, receiptImages={}",
                        receiptSettings, receiptImages);
            } finally {
                receiptSettingDao.commitTransaction();
            }

        } catch (Exception ex) {
            PrintLog.upgrade("upgrade_24100_receipt", ex);
        }
    }

    /**
     * 设置升级
     */
    private void upgrade24100_setting() {
        try {
            Setting old = null;
            // The setting is stored as a versioned string under printAddSet. A missing key yields
            // the null default, which is handed to the reader as is.
            String oldStr = db.getString("printAddSet", null);
            Setting setting = Setting.READER.readObjectWithVersion(oldStr);
            // Nothing is written back when no setting can be read. The copy is taken before
            // mutation and is used only for the log line.
            if (null != setting) {
                old = setting.copy();
                //处理
                Upgrade24100Printer.setting(setting);

                //保存
                db.putString("printAddSet", setting.toBase64WithVersion(1));
                // Every put on db in this class is followed by apply.
                db.apply();
            }
            PrintLog.upgrade("upgrade_24100_setting, setting={}, old={}", setting, old);
        } catch (Exception ex) {
            PrintLog.upgrade("upgrade_24100_setting", ex);
        }
    }

    /**
     * 版本24200升级处理
     *
     * @param ver 历史记录版本
     */
    private void upgrade24200(int ver) {
        // Unlike the 24100 sub-steps, this step has no catch. An exception here leaves upgrade()
        // without saving the new version, so the whole chain reruns on the next call.
        if (ver >= 24200) {
            return;
        }
        ReceiptSetting[] receiptSettings = receiptSettingDao.listAll();
        if (null == receiptSettings || receiptSettings.length == 0) {
            return;
        }
        List<ReceiptSetting> newReceiptSettings = new ArrayList<>();
        for (ReceiptSetting receiptSetting : receiptSettings) {
            // For the four order receipt types, a selected foodCate button adds a visible
            // second-cate-name entry to the JSON data. The loop breaks at the first match, so this
            // branch queues a setting at most once, and settings without a selected foodCate
            // button are not updated.
            if (receiptSetting.getType() == ReceiptType.ORDER_PAY.getValue() ||
                    receiptSetting.getType() == ReceiptType.ORDER_PREPAY.getValue() ||
                    receiptSetting.getType() == ReceiptType.ORDER_CUSTOMER.getValue() ||
                    receiptSetting.getType() == ReceiptType.ORDER_INVOICE.getValue()) {
                //增加二级类目名(属性hide为false)
                ReceiptButton[] buttons = receiptSetting.getButtons();
                for (ReceiptButton button : buttons) {
                    if ("foodCate".equals(button.getButtonId()) && button.isSelected()) {
                        //如果foodCate按钮选中,则增加二级类目名
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty(AttrEnum.HIDE.getName(), false);
                        JsonObject jsonData = GsonUtil.toJsonObject(receiptSetting.getData());
                        // JsonObject.add replaces any existing entry under the same key, so
                        // running this again still leaves a single entry.
                        jsonData.add("second-cate-name", jsonObject);
                        receiptSetting.setData(GsonUtil.toByte(jsonData));
                        newReceiptSettings.add(receiptSetting);
                        break;
                    }
                }
            }

            // Duty receipts are always re-serialized and queued for update, even when neither
            // button condition below matches.
            if (receiptSetting.getType() == ReceiptType.DUTY.getValue()) {
                JsonObject aData = GsonUtil.toJsonObject(receiptSetting.getData());
                ReceiptButton[] buttons = receiptSetting.getButtons();
                for (ReceiptButton button : buttons) {
                    if ("foodCate".equals(button.getButtonId()) && button.isSelected()) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty(AttrEnum.HIDE.getName(), false);
                        // One hide=false object is shared by all six second-category keys.
                        aData.add("foods-second-category-name", jsonObject);
                        aData.add("foods-second-category-exp1-name", jsonObject);
                        aData.add("foods-second-category-count", jsonObject);
                        aData.add("foods-second-category-exp1-count", jsonObject);
                        aData.add("foods-second-category-money", jsonObject);
                        aData.add("foods-second-category-exp1-money", jsonObject);

                    }
                    // Detail keys are hidden only when a foodCateDetail button exists and is
                    // unselected; when the button is missing, they are left untouched.
                    if ("foodCateDetail".equals(button.getButtonId()) && !button.isSelected()) {
                        //如果foodCateDetail按钮未选中,则隐藏二级类目明细
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty(AttrEnum.HIDE.getName(), true);
                        aData.add("foods-second-category-detail-name", jsonObject);
                        aData.add("foods-second-category-detail-exp1-name", jsonObject);
                        aData.add("foods-second-category-detail-money", jsonObject);
                        aData.add("foods-second-category-detail-exp1-money", jsonObject);
                    }
                }
                receiptSetting.setData(GsonUtil.toByte(aData));
                newReceiptSettings.add(receiptSetting);
            }
        }
        // Only modified settings are written, in one batch with no transaction around it.
        if (!newReceiptSettings.isEmpty()) {
            ReceiptSetting[] settingArray = new ReceiptSetting[newReceiptSettings.size()];
            receiptSettingDao.updateBatch(newReceiptSettings.toArray(settingArray));
        }
    }

    /**
     * 增加设备类型，统一设置为1
     */
    private void upgrade24201(int ver) {
        // Every printer gets deviceTypeOwn 1, including those inserted by the 24100 step in the
        // same run. The list is read inside the transaction that commits the update.
        if (ver >= 24201) {
            return;
        }
        try {
            printerDao.beginTransaction();
            Printer[] printers = printerDao.listAll();
            for (Printer printer : printers) {
                printer.setDeviceTypeOwn(1);
            }
            printerDao.updateBatch(printers);
            PrintLog.upgrade("24300 ok");
        } finally {
            printerDao.commitTransaction();
        }
    }

    public void upgrade() {
        try {
            // The lock is static, so calls made through different Upgrade instances are serialized
            // too.
            lock.lock();
            // 0 means no upgrade has been recorded, so every step runs. A stored 24100, for
            // example, skips upgrade24100 and runs 24200 and 24201.
            int ver = db.getInt(UPGRADE_KEY, 0);
            // 24201 is the latest step, so a fully upgraded store returns here, and finally still
            // releases the lock.
            if (ver >= 24201) {
                return;
            }
            //未升级到最新则继续进行升级
            //24100升级处理
            upgrade24100(ver);
            //24200升级处理
            upgrade24200(ver);
            //24201升级处理
            upgrade24201(ver);
            //保存升级版本
            db.putInt(UPGRADE_KEY, 24201);
            // The version is saved only after all three steps return. Any exception escaping them
            // lands in the catch below and leaves the old version stored.
            db.apply();
            //升级完成
            PrintLog.upgrade("upgrade complete");
        } catch (Exception e) {
            PrintLog.upgrade("升级异常", e);
        } finally {
            lock.unlock();
        }
    }
}
