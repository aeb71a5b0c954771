/*
 * Restores a saved backup into the app's modules. restoreAll first calls parseRecords, which
 * splits the byte array into a map from tag to CacheEntry3. Then, for each bit set in flags, it
 * calls one restore method. That method decodes its tagged sections through readList or readArray
 * with a prototype object and hands the results to a module reached through facade. Every entry
 * shares the one file buffer and the file-wide version, so parseRecords must run before any read.
 */
package unnamed;

import com.px.print.api.to.PrintBackUpTO;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Restores selected sections of a backup file into the app's modules. Each section is stored under
 * its own tag.
 */
public class RecoveryRestorer {

  /**
   * Gives access to every module the restore methods write into.
   */
  public final ModuleRegistry facade;

  public RecoveryRestorer(ModuleRegistry facade) {
    this.facade = facade;
  }

  public final void restoreDiscounts(Map<String, CacheEntry3> records) {
    // A payload that fails its check gives null here, and that null is passed on to
    // replaceDiscounts unchanged.
    Promotion[] discounts = readArray(records, "discounts", Promotion.prototype);
    facade.getPayModule().replaceDiscounts(discounts);
  }

  public final void restoreUser(Map<String, CacheEntry3> records) {
    ArrayList<User> users = readList(records, "user", User.DEFAULT);
    // Both sections are read before any module is changed. A missing userGroup tag therefore
    // throws before the users are replaced.
    ArrayList<UserGroup> groups = readList(records, "userGroup", UserGroup.PROTOTYPE);
    facade.getEventFilter().replaceAll(users, false);
    facade.getUserGroupModule().addAllItems(groups);
  }

  public final void restoreArea(Map<String, CacheEntry3> records) {
    ArrayList<Area> areas = readList(records, "area", Area.EMPTY);
    facade.getTableModule().loadAll(areas);
  }

  // 恢复菜式信息
  public final void restoreFoodMenu(Map<String, CacheEntry3> records) {
    // All four sections are decoded before the first write, so a missing tag leaves the food
    // module untouched.
    ArrayList<Dish> foods = readList(records, "food", Dish.PROTOTYPE);
    ArrayList<DishInfo2> comboFoods = readList(records, "comboFood", DishInfo2.PROTOTYPE);
    PrintRecord[] dics = readArray(records, "dic", PrintRecord.PROTOTYPE);
    ArrayList<SecondaryCategory> secCategorys = readList(records, "SecondaryCategory", SecondaryCategory.PROTOTYPE);
    facade.getFoodModule().addItems(foods, true);
    facade.getFoodModule().removeRefs(comboFoods);
    facade.getDicModule().saveSnapshots(dics);
    facade.getFoodModule().addPairs(secCategorys);
  }

  // 恢复菜式活动信息
  public final void restoreFoodActivities(Map<String, CacheEntry3> records) {
    FoodActivity[] foodActivitys = readArray(records, "foodActivitys", FoodActivity.PROTOTYPE);
    facade.getFoodModule().addEntries(foodActivitys);
  }

  public final void restoreVip(Map<String, CacheEntry3> records) {
    MemberCard4[] vips = readArray(records, "vip", MemberCard4.prototype);
    // Cleared before saving so the restore replaces the existing cards rather than merging.
    facade.getVipModule().flush();
    facade.getVipModule().replaceItems(0L, vips);
  }

  public final void restoreCredit(Map<String, CacheEntry3> records) {
    Credit[] credits = readArray(records, "credit", Credit.EMPTY);
    // Uses the same clear-then-save order as restoreVip, so the restored credits replace the
    // existing list.
    facade.getCreditModule().getAccountList().clear();
    facade.getCreditModule().replaceAll(0L, credits);
  }

  public final void restorePayMethods(Map<String, CacheEntry3> records) {
    PayItem2[] payItems = readArray(records, "payMethod", PayItem2.EMPTY);
    facade.getPayModule().replacePayMethods(payItems);
  }

  public final void restoreServiceCharge(Map<String, CacheEntry3> records) {
    ServiceCharge[] charges = readArray(records, "serviceCharge", ServiceCharge.INSTANCE);
    facade.getPayModule().replaceServiceCharges(charges);
  }

  public final void restoreRset(Map<String, CacheEntry3> records) {
    Settings2[] rsets = readArray(records, "rset", Settings2.DEFAULT);
    // Only the first settings record is used; an empty or unreadable section is skipped.
    if(rsets != null && rsets.length > 0) {
      facade.getSetModule().setSet(rsets[0]);
    }
  }

  public final void restorePrinter(Map<String, CacheEntry3> records) {
    List<PrintBackUpTO> printBackUpList = readList(records, "printer", PrintBackUpTO.READER);
    // The device ids come from the device users currently stored, not from the backup. They are
    // passed along with the printer record.
    DevUser[] users = facade.getDevUserModule().getStore().listAll();
    // An empty id array is passed when no device users exist.
    String[] devIds = new String[users == null ? 0 : users.length];
    if (users != null) {
      for (int i = 0; i < devIds.length; i++) {
        devIds[i] = users[i].getDevId();
      }
    }
    if (printBackUpList != null && printBackUpList.size() > 0) {
      // Only the first printer record in the section is restored; any others are ignored.
      PrintBackUpTO pbu = printBackUpList.get(0);
      facade.getPrintServerModule().recoveryPrinter(pbu, devIds);
    }
  }

  // 恢复打印单据样式
  public final void restorePrintReceiptSetting(Map<String, CacheEntry3> records) {
    List<PrintBackUpTO> printBackUpList = readList(records, "printReceiptSetting", PrintBackUpTO.READER);
    if (printBackUpList != null && printBackUpList.size() > 0) {
      PrintBackUpTO pbu = printBackUpList.get(0);
      facade.getPrintServerModule().recoveryReceiptSetting(pbu);
    }
  }

  // 恢复打印图片
  public final void restorePrintReceiptImages(Map<String, CacheEntry3> records) {
    List<PrintBackUpTO> printBackUpList = readList(records, "printReceiptImages", PrintBackUpTO.READER);
    if (printBackUpList != null && printBackUpList.size() > 0) {
      PrintBackUpTO pbu = printBackUpList.get(0);
      facade.getPrintServerModule().recoveryReceiptImage(pbu);
    }
  }

  public final void restoreHotelInfo(Map<String, CacheEntry3> records) {
    LocalHotelInfo[] localHotelInfos = readArray(records, "hotelInfo", LocalHotelInfo.INSTANCE);
    if(localHotelInfos != null && localHotelInfos.length > 0) {
      facade.getSetModule().setPrintInfo(localHotelInfos[0]);
    }
  }

  /**
   * A tag absent from records makes getData throw. restoreAll catches that per section.
   */
  public static <T extends Saveable2<T>> ArrayList<T> readList(Map<String, CacheEntry3> records,
                                                               String tag, T prototype) {
    // The tag must be present, because the result of get is used without a null check.
    CacheEntry3 entry =  records.get(tag);
    byte[] bytes = entry.getData();
    // A payload that fails its check yields null rather than an exception.
    if(!entry.matchesPayload(bytes)) {
      return null;
    }
    ByteBuffer2 bb = new ByteBuffer2(bytes);
    @SuppressWarnings("unchecked")
    ArrayList<T> list = (ArrayList<T>) prototype.readList(null, bb, entry.getVersion());
    return list;
  }

  public static <T extends Saveable2<T>> T[] readArray(Map<String, CacheEntry3> records,
                                                       String tag, T prototype) {
    CacheEntry3 entry =  records.get(tag);
    byte[] bytes = entry.getData();
    if(!entry.matchesPayload(bytes)) {
      return null;
    }
    ByteBuffer2 bb = new ByteBuffer2(bytes);
    // Works like readList but returns an array. A failed check gives null, and each caller handles
    // that null in its own way.
    return prototype.readArray(bb, entry.getVersion());
  }

  /**
   * 从数据文件分析出全部数据
   */
  public static Map<String, CacheEntry3> parseRecords(ByteBuffer2 data) throws EOFException {
    // One version for the whole file, applied to every entry when decoding.
    int version = data.readInt();
    AppLog.debug("SetRecover", "data version = version");
    Map<String, CacheEntry3> records = new HashMap<>();
    try {
      // The scan ends at the end of the buffer or at the first header that readHeader rejects.
      while(data.available() > 0) {
        CacheEntry3 entry = new CacheEntry3();
        if(!entry.readHeader(data)) {
          break;
        }
        // The entry keeps the shared buffer plus the offset of its payload. The offset must be
        // taken before the skip moves past the payload.
        entry.setData(data.getBytes());
        entry.setOffset(data.getPos());
        entry.setVersion(version);
        // Skipping by the declared size puts the position at the next entry's header.
        data.skip(entry.getSize());
        // A repeated tag replaces the earlier entry.
        records.put(entry.getTag(), entry);
      }
    } catch(Throwable e) {
      // A parse error ends the scan but keeps the records read so far.
      AppLog.error("SetRecover", e);
    }
    // The map can be empty, for example when the file holds only the version.
    return records;
  }

  /**
   * 恢复信息
   */
  public void restoreAll(byte[] data, long flags) {
    Map<String, CacheEntry3> records;
    try {
      // Errors inside the entry loop are caught in parseRecords, so failure here mostly comes from
      // reading the version. In that case nothing is restored.
      records = parseRecords(new ByteBuffer2(data));
    } catch(Throwable e) {
      AppLog.error("SetRecover", e);
      return;
    }
    // 开始还原数据
    for(int i = 0; i < 17; i++) {
      int type = 1 << i;
      // The int mask is widened to long, so any bit above bit 16 in flags is never looked at.
      if((type & flags) > 0) {
        // A failing section is logged, and later sections still run.
        try {
          // 根据类型还原数据
          switch(type) {
          // Bits 0x4, 0x8 and 0x2000 have no case and are skipped without any effect.
          case 0x00000001:
            restoreFoodMenu(records);
            break;
          case 0x00000002:
            restoreUser(records);
            break;
          case 0x00000010:
            restoreVip(records);
            break;
          case 0x00000020:
            restoreCredit(records);
            break;
          case 0x00000040:
            restorePayMethods(records);
            break;
          case 0x00000080:
            restoreDiscounts(records);
            break;
          case 0x00000100:
            restoreServiceCharge(records);
            break;
          case 0x00000200:
            restoreFoodActivities(records);
            break;
          case 0x00000400:
            restoreArea(records);
            break;
          case 0x00000800:
            restoreRset(records);
            break;
          case 0x00001000:
            restoreHotelInfo(records);
            break;
          // Printer settings use bit 14, and this case calls restorePrinter.
          case 0x00004000:
            restorePrinter(records);
            break;
          case 0x00008000:
            restorePrintReceiptSetting(records);
            break;
          // Bit 16 is the highest bit the loop reaches.
          case 0x00010000:
            restorePrintReceiptImages(records);
            break;
          }
        } catch(Throwable e) {
          // The error is logged and the loop moves on to the next set bit.
          AppLog.error("SetRecover", e);
        }
      }
    }
  }
}
