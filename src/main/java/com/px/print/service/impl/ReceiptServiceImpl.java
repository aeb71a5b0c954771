/*
 * Manages receipt template settings and their images. It reads and replaces them through the three
 * DAOs for backup and restore, and keeps the templates held by ReceiptManager in step with the
 * database. loadDocument gives ReceiptManager a settings queryer that rebuilds, from the database
 * on each query, a map from receipt type name to width to setting. saveSetting replaces the stored
 * setting for one type and width, syncs that setting's images, pushes the new setting into
 * ReceiptManager's template, and then publishes a change event.
 */
package com.px.print.service.impl;

import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.common.constant.ReceiptType;
import com.px.print.common.device.EventUtil;
import com.px.print.common.log.PrintLog;
import com.px.print.common.util.ArrayUtil;
import com.px.print.dao.PrinterDao;
import com.px.print.dao.ReceiptImageDao;
import com.px.print.dao.ReceiptSettingDao;
import com.px.print.domain.Receipt;
import com.px.print.domain.ReceiptImage;
import com.px.print.domain.ReceiptSetting;
import com.px.print.domain.ReceiptSettingExt;
import com.px.print.manager.bo.SettingImpl;
import com.px.print.manager.bo.SettingMapperImpl;
import com.px.print.service.ReceiptService;
import com.sankuai.sjst.print.receipt.ReceiptManager;
import com.sankuai.sjst.print.receipt.model.Setting;
import com.sankuai.sjst.print.receipt.model.SettingMapper;
import com.sankuai.sjst.print.receipt.model.SettingQueryer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Document;

public class ReceiptServiceImpl implements ReceiptService {


  public ReceiptSettingDao receiptSettingDao;
  public ReceiptImageDao receiptImageDao;
  public PrinterDao printerDao;

  /**
   * 构造方法
   */
  public ReceiptServiceImpl(ReceiptSettingDao receiptSettingDao, ReceiptImageDao receiptImageDao, PrinterDao printerDao) {
    this.receiptSettingDao = receiptSettingDao;
    this.receiptImageDao = receiptImageDao;
    this.printerDao = printerDao;
  }

  @Override
  public ReceiptImage[] backupImage() {
    return receiptImageDao.listAll();
  }

  @Override
  public ReceiptSetting[] backupSetting() {
    return receiptSettingDao.listAll();
  }


  /**
   * The document queryer is passed only when ReceiptManager holds no documents, so documents
   * already in memory are kept; the settings queryer is always passed.
   */
  @Override
  public void loadDocument() {
    // 内存中没有document时才加载默认的document，setting总是从数据库读取
    ReceiptManager.load(ReceiptManager.getInstance().queryDocument().size() == 0 ? Receipt.getDocumentQueryer() : null, new SettingQueryer() {
      @Override
      public SettingMapper querySettings() {
        ReceiptSetting[] receiptSettings = receiptSettingDao.listAll();
        Map<String, Map<Integer, Setting>> map = new HashMap<String, Map<Integer, Setting>>();
        if (null != receiptSettings) {
          for (ReceiptSetting receiptSetting : receiptSettings) {
            try {
              // valueOf throws for a type string that matches no ReceiptType. The catch below logs
              // and skips only that row, so other settings still load.
              ReceiptType receiptType = ReceiptType.valueOf(receiptSetting.getType());
              Map<Integer, Setting> mapSetting = map.get(receiptType.toString());
              if (mapSetting == null) {
                mapSetting = new HashMap<Integer, Setting>();
                map.put(receiptType.toString(), mapSetting);
              }
              // When two rows share a type and width, the later one in listAll order overwrites
              // the earlier one.
              mapSetting.put(receiptSetting.getWidth(), new SettingImpl(receiptSetting));
            } catch (Exception e) {
              PrintLog.receipt("setting error, receiptSetting={}", receiptSetting, e);
            }
          }
        }
        return new SettingMapperImpl(map);
      }
    });
  }

  @Override
  public Map<String, Document> queryDocument() {
    return ReceiptManager.getInstance().queryDocument();
  }

  @Override
  public List<ReceiptImage> queryImage(List<String> imageIds) {
    List<ReceiptImage> list = new ArrayList<ReceiptImage>();
    for (ReceiptImage receiptImage : receiptImageDao.listAll()) {
      if (imageIds.contains(receiptImage.getImageId())) {
        list.add(receiptImage);
      }
    }
    return list;
  }

  @Override
  public List<ReceiptSetting> querySetting() {
    ReceiptSetting[] receiptSettings = this.receiptSettingDao.listAll();
    // A null result from the DAO becomes an empty list. Otherwise the result is a fixed-size list
    // backed by the DAO's array.
    return null == receiptSettings ? Collections.<ReceiptSetting>emptyList() : Arrays.asList(receiptSettings);
  }


  @Override
  public List<ReceiptType> queryType() {
    List<ReceiptType> receiptTypes = new ArrayList<ReceiptType>();
    for (ReceiptType receiptType : ReceiptType.values()) {
      // Only types whose printer type is not TEST are returned, in enum declaration order.
      if (receiptType.getType() != PrinterEnum.Type.TEST) {
        receiptTypes.add(receiptType);
      }
    }
    return receiptTypes;
  }

  @Override
  public void recoveryImage(ReceiptImage[] receiptImages) {
    // Null or empty input leaves the stored images unchanged rather than clearing them.
    if (null != receiptImages && receiptImages.length > 0) {
      receiptImageDao.replaceAll(receiptImages);
    }
  }

  @Override
  public void recoverySetting(ReceiptSetting[] receiptSettings) {
    if (null != receiptSettings && receiptSettings.length > 0) {
      receiptSettingDao.replaceAll(receiptSettings);
    }
  }

  /**
   * Reconciles the stored images for the setting's type and width with the given array. A stored
   * image whose id is not in receiptSetting.getImageIds() becomes a delete, and an incoming image
   * whose id is already stored is dropped from the inserts. Example: stored a and b, setting ids b
   * and c, array b and c; a is deleted when cleanOldImage is set, b is skipped and c is inserted.
   */
  @Override
  public void saveImage(ReceiptSetting receiptSetting, ReceiptImage[] array, boolean cleanOldImage) {
    if (null == array || array.length == 0) {
      return;
    }
    // 需要入库的图片
    List<ReceiptImage> inserts = ArrayUtil.toLinkedList(array);

    // 需要删除的图片
    List<ReceiptImage> deletes = new ArrayList<ReceiptImage>();

    // 从数据库中找出所有图片
    List<ReceiptImage> allImages = receiptImageDao.query(receiptSetting.getType(), receiptSetting.getWidth());

    // 该小票模板中所有的图片
    ReceiptSettingExt[] exts = receiptSetting.getExts();
    List<String> settingImageIds = new ArrayList<String>();
    if (null != exts) {
      for (ReceiptSettingExt ext : exts) {
        if (ext.isImage()) {
          settingImageIds.add(ext.getImageId());
        }
      }
    }

    for (ReceiptImage image : allImages) {
      if (!receiptSetting.getImageIds().contains(image.getImageId())) {
        deletes.add(image);
        continue;
      }
      for (ReceiptImage insert : inserts) {
        // 已在库中的图片不再重复插入
        if (Objects.equals(insert.getImageId(), image.getImageId())) {
          // Removing from the list being iterated is only valid because the loop breaks right
          // after. Continuing the iteration would throw ConcurrentModificationException.
          inserts.remove(insert);
          break;
        }
      }
    }

    // Stale images are deleted only when cleanOldImage is true, while new images are inserted
    // either way.
    if (cleanOldImage && !deletes.isEmpty()) {
      // 删除掉,需要删除的。
      receiptImageDao.deleteBatch(deletes.toArray(new ReceiptImage[deletes.size()]));
    }
    if (!inserts.isEmpty()) {
      // 添加掉,需要新增的。
      receiptImageDao.insertBatch(inserts.toArray(new ReceiptImage[inserts.size()]));
    }
  }

  @Override
  public void saveSetting(ReceiptSetting receiptSetting, ReceiptImage[] receiptImages) {
    // The type is resolved before the transaction starts, so an unknown type throws out of the
    // method before any database change or event.
    ReceiptType receiptType = ReceiptType.valueOf(receiptSetting.getType());
    try {
      receiptSettingDao.beginTransaction();
      // 先删除
      receiptSettingDao.delete(receiptSetting.getType(), receiptSetting.getWidth());
      // 再插入
      receiptSettingDao.insert(receiptSetting);
      // cleanOldImage is true here, so stored images the new setting no longer references are
      // deleted.
      saveImage(receiptSetting, receiptImages, true);
      ReceiptManager.getInstance().queryDocument(receiptType.toString());
      PrintLog.receipt("template={}", ReceiptManager.getInstance().updateTemplate(receiptType.toString(), new SettingImpl(receiptSetting), receiptSetting.getWidth()));
    } catch (Exception e) {
      // Failures are only logged. The finally block still commits whatever steps finished before
      // the exception, and the change event below is still sent.
      PrintLog.receipt("saveSetting error, type={}, receiptSetting={}, ", receiptSetting.getType(), receiptSetting, e);
    } finally {
      receiptSettingDao.commitTransaction();
    }
    // 发送小票设置变更消息
    EventUtil.sendEvent("print-setting", 406, PrintReceiptSettingTO.READER);
  }

  @Override
  public List<ReceiptImage> queryImage() {
    return Arrays.asList(receiptImageDao.listAll());
  }

}
