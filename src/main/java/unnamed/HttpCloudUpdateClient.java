/*
 * Sends point-of-sale data to cloud HTTP endpoints, and checks for and downloads software updates.
 * The upload and requestUpload entry points choose a method by an integer type code. Each method
 * wraps its items under a "data" key in a JSON object, posts it through the inherited send or
 * sendRaw helpers or the shared client, and turns the reply into ids, option objects or result
 * codes. Uploaded orders whose bill ids come back acknowledged are passed on to red-packet
 * settlement, which posts a second request to another endpoint. Version checks and downloads build
 * a second PxHttpClient over the same underlying HTTP client and point it at the account's update
 * server address.
 */
package unnamed;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Holds no state of its own; every method works through the client field and the send helpers it
 * inherits from HttpAdaptClientWrapper.
 */
public class HttpCloudUpdateClient extends HttpAdaptClientWrapper implements unnamed.RequestRouter {
  public HttpCloudUpdateClient(PxHttpClient client) {
    super(client);
  }

  @Override
  public String[] upload(int type, Saveable2[] argv, String arg) {
    switch (type) {
      case 0:
        return fillOpenInvoices((Bill[]) argv);
      case 1:
        return uploadOrders((Bill[]) argv);
      case 2:
        return null;
      case 4:
        return uploadWithRetry("/irs-iface/om/inf/order/v1/uploadOpInfo", argv);
      case 5:
        return null;
      case 6:
        return uploadWithRetry("/irs-iface/om/inf/original/v1/uploadOriginalStatistics", argv);
      case 7:
        return uploadWithRetry("/irs-iface/om/inf/ff/v1/uploadFinishFood", argv);
      case 10:
        return uploadDeviceInfo("/irs-iface/pos/settings/deviceInfo/update", argv);
      case 11:
        return uploadWithRetry("/irs-iface/om/inf/foodAddition/v1/setFoodAdditionGuqing", argv);
    }
    return null;
  }

  /**
   * Returns an empty array rather than null on null input, empty input, a failed reply or a reply
   * with no data array, so callers can always iterate the result.
   */
  public final String[] uploadOrders(Bill[] bills) {
    if (bills == null) {
      return new String[0];
    }

    int length = bills.length;
    if (length <= 0) {
      return new String[0];
    }

    JsonObject2 arg = new JsonObject2();
    arg.putObjectArray("data", bills);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "upload order=%s", arg);
    JsonObject2 ret = send("/irs-iface/om/inf/order/v1/uploadOrderinfo", arg);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "upload order ret=%s", ret);
    // A failed upload stops here, so no bill is sent on to settlement.
    if (!client.isSuccess(ret)) {
      return new String[0];
    }
    JsonArray2 data = client.getDataArray(ret);
    if (data == null) {
      return new String[0];
    }

    // 上传成功的billids
    ArrayList<String> billIds = new ArrayList<String>(16);

    for (JsonValue node : data.getItems()) {
      // type 7 marks an object node
      if (node != null && node.getType() == 7) {
        // A bad node is logged and skipped, so one malformed entry does not drop the ids already
        // collected.
        try {
          JsonObject2 obj = (JsonObject2) node;

          String id = obj.getStringOrEmpty("billid");
          if (TextUtils2.isNotEmpty(id)) {
            billIds.add(id);
          }
        } catch (Exception e) {
          AppLog.error("HttpCloudUpdateClientImpl", e);
        }
      }
    }

    // Matches each local bill against the acknowledged ids with a linear contains, which costs
    // bills times ids comparisons; null bills are skipped.
    for (int i = 0; i < length; i++) {
      Bill item = bills[i];
      if (item != null && billIds.contains(item.getBillId())) {
        settleOrderIfPaid(item);
      }
    }

    return billIds.toArray(new String[billIds.size()]);
  }

  @Override
  public FormOptions requestUpload(int type, Saveable2[] argv, String arg) {
    FormOptions ret = new FormOptions();
    ret.setEnabled(false);

    switch (type) {
      case 3:
        return uploadDuties((Duty[]) argv, arg);
      case 8:
        return uploadData("/irs-iface/om/inf/food/v1/uploadFoodGuqing", argv);
    }
    return ret;
  }

  @Override
  public boolean download(long hotelId, int pkgtype, StateListener listener, CloudAccount server, String userName, String version, OutputStream os) {
    return downloadPackage(client, hotelId, pkgtype, listener, server, userName, version, os);
  }

  /**
   * Maps the numeric package type to the name the update server expects, for example pkgtype 5
   * gives "cashier" and pkgtype 7 gives "androidPos"; any other value is sent as the fallback
   * string "unknow".
   */
  public static JsonObject2 buildVersionRequest(long hotelId, int pkgtype, String userName, String version, String platform) {
    String type;
    switch (pkgtype) {
      case 3:
        type = "server";
        break;
      case 5:
        type = "cashier";
        break;
      case 6:
        type = "pcFood";
        break;
      case 7:
        type = "androidPos";
        break;
      default:
        type = "unknow";
        break;
    }

    JsonObject2 arg = new JsonObject2();
    arg.putString("pkgtype", type);
    arg.putString("userName", userName);
    arg.putString("cversion", version);
    arg.putLong("hotelId", hotelId);
    arg.putString("platform", platform);
    return arg;
  }

  /**
   * Asks the update server for the package description, then streams the file at its downloadUrl
   * into os. Returns false without touching os when no reply arrives, the size is not positive,
   * the URL is null or the listener is busy.
   */
  public static boolean downloadPackage(PxHttpClient client, long hotelId, int pkgtype, StateListener listener, CloudAccount server, String userName, String version, OutputStream os) {
    // Package type 1 is never downloaded and makes no network call; queryLatestVersion answers a
    // fixed "0.0.0" for the same type.
    if (pkgtype == 1) {
      return false;
    }

    // A new client wraps the same underlying HTTP client, so the update-server base URL is set on
    // this copy instead of on the shared client field.
    PxHttpClient c = new PxHttpClient(client.getHttpClient());
    c.setBaseUrl(server.getUpdateServerIp(), server.getUpdatePort());

    JsonObject2 arg = buildVersionRequest(hotelId, pkgtype, server.getUser(), userName, version);

    JsonObject2 ret = c.sendMessage("/admin-web/admin/version/pubinterface/update.do", arg, false, false, 0);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "%d version=%s", pkgtype, ret);
    if (ret == null) {
      return false;
    }

    int fileSize = ret.getIntOrZero("fileSize");
    String url = ret.getStringOrEmpty("downloadUrl");

    if (url == null || fileSize <= 0) {
      return false;
    }

    // The listener is reset before the transfer: count and level go to 0 and mode receives the
    // expected file size, so progress starts from a clean state for every download.
    if (listener != null) {
      if (listener.isBusy()) {
        return false;
      }

      listener.setCount(0);
      listener.setMode(fileSize);
      listener.setLevel(0);
    }

    return HttpTool.downloadToStream(url, listener, os);
  }

  // 只上传,不获取
  public final String[] uploadDeviceInfo(String path, Saveable2[] argv) {
    if (argv != null && argv.length > 0) {
      JsonObject2 arg = new JsonObject2();
      arg.putObjectArray("data", argv);
      JsonObject2 ret = super.send(path, arg);
      AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadDeviceData ret=%s", ret);
      if (client.isSuccess(ret)) {
      }
    }
    return null;
  }

  @Override
  public ReverseResult reverseBill(long expTime, String account, String txNo, User oper) {
    JsonObject2 argv = new JsonObject2();
    ReverseResult ret = new ReverseResult();

    argv.putString("billId", account);
    argv.putLong("beginTime", expTime);

    argv.putString("txNo", txNo);

    String operId = "0";
    if (oper != null) {
      operId = oper.getNumberId();
    }
    if (!"998".equals(operId) && !"999".equals(operId)) {
      argv.put("operatorId", oper != null ? oper.getId() : operId);
    }

    JsonObject2 err = send("/irs-iface/om/inf/order/v1/reverseAccount", argv);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "reopt %lld %s ret=%s", expTime, account, err);
    if (client.isSuccess(err)) {
      ret.setCode(0);
    } else if (err != null && "500".equals(err.getStringOrEmpty("errorCode"))) {
      ret.setCode(500);
      ret.setMessage(err.getStringOrEmpty("errorMsg"));
    } else {
      ret.setCode(10203);
    }

    return ret;
  }

  @Override
  public OptionTimer queryVersion(long hotelId, int pkgtype, CloudAccount server, String userName, String version) {
    IntValueHolder holder = new IntValueHolder();
    OptionTimer ret = queryLatestVersion(client, hotelId, pkgtype, server, userName, holder, version);
    client.setVersion(holder.value);
    return ret;
  }

  // 查询最新版本
  public static OptionTimer queryLatestVersion(PxHttpClient client, long hotelId, int pkgtype,
                                               CloudAccount server, String userName, IntValueHolder holder, String version) {
    // Type 1 gets a placeholder version stamped with the current time and zero size and CRCs,
    // without contacting the server.
    if (pkgtype == 1) {
      return new VersionImpl("0.0.0", "", Clock.now(), 0, 0, 0);
    }
    PxHttpClient c = new PxHttpClient(client.getHttpClient());
    c.setBaseUrl(server.getUpdateServerIp(), server.getUpdatePort());

    JsonObject2 arg = buildVersionRequest(hotelId, pkgtype, server.getUser(), userName, version);

    // Makes at most two attempts. A null reply or an exception while reading fields moves on to
    // the next attempt, while an explicit success=false returns null at once and leaves the holder
    // untouched.
    for (int i = 0; i < 2; i++) {
      JsonObject2 ret = c.sendMessage("/admin-web/admin/version/pubinterface/update.do", arg, false, false, 0);
      AppLog.debugFormat("HttpCloudUpdateClientImpl", "%d version=%s", pkgtype, ret);
      if (ret == null) {
        continue;
      }

      try {
        if (ret.getBooleanOrFalse("success")) {
          String v = ret.getStringOrEmpty("version");
          String desc = ret.getStringOrEmpty("remark");

          // The server's "option" field is passed on as the CRC of the previous version.
          long vtime = Clock.parse(ret.getStringOrEmpty("publishDate"));
          int fileSize = ret.getIntOrZero("fileSize");
          int crc = ret.getIntOrZero("crc");
          int beforeVersionCrc = ret.getIntOrZero("option");
          return new VersionImpl(v, desc, vtime, fileSize, crc, beforeVersionCrc);
        } else {
          return null;
        }
      } catch (Throwable e) {
        AppLog.error("HttpCloudUpdateClientImpl", e);
      }
    }

    // Reached only after both attempts failed, which marks the holder with 10073 for queryVersion
    // to pass on.
    holder.value = 10073;
    return null;
  }

  //判断是否要结算订单
  public final void settleOrderIfPaid(Bill bill) {
    if (bill == null) return;

    PayItem[] payItems = null;
    payItems = bill.getPays();

    if (payItems != null) {
      for (PayItem item : payItems) {
        if (item != null) {
          if (item.isRedPay()) {
            if (!bill.isPrinted()) {
              settleOrder(bill);
            }
            return;
          }
        }
      }
    }
  }

  /**
   * Totals red-packet payments and other payments separately, then uploads a settlement record.
   * Example: pays of 30 red and 70 ordinary give billRedAmount 30 and billAmount 70. When several
   * red payments exist, activityId comes from the last one. Returns 0 when nothing was paid or the
   * upload succeeded, otherwise the server's code.
   */
  public final int settleOrder(Bill bill) {
    PayItem[] payItems = bill.getPays();

    // Member payer details come from the order stored in the bill memo; when it has no VIP pay
    // info, the payer fields are left unset.
    ServerOrder order = ServerOrder.READER.readObjectWithVersion(bill.getMemo());

    long activityIdl = 0L;
    float billRedAmount = 0f;
    float billAmount = 0f;
    if (payItems != null && payItems.length > 0) {
      for (int i = 0; i < payItems.length; i++) {
        PayItem pay = payItems[i];
        if (pay != null) {
          if (pay.isRedPay()) {
            billRedAmount = (float) (billRedAmount + pay.getMoney());
            activityIdl = pay.getActivityId();
          } else {
            billAmount = (float) (billAmount + pay.getMoney());
          }
        }
      }
    }

    double serviceCharge = bill.getServiceCharge();
    // The bill amount combines the amount due with the service charge before scaling to an
    // integer.
    long billAmountInt = NumericUtils.scaleDoubleToInt(bill.getNeedMoney() + serviceCharge);
    MemberCard4 consumerInfo = null;
    if (order != null && order.getVipPayInfo() != null) {
      consumerInfo = order.getVipPayInfo().getVip();
    }

    if (billAmount > 0 || billRedAmount > 0) {
      PrePayBill prePayBill = new PrePayBill();
      // Integer.parseInt throws NumberFormatException if posCode is not a decimal number, which
      // aborts the settlement.
      prePayBill.setHotelId(Integer.parseInt(PxHttpClient.posCode));
      prePayBill.setBillId(bill.getBillId());
      prePayBill.setWctBillId(bill.getWebId());
      prePayBill.setActivityId(activityIdl);
      prePayBill.setBillAmount(billAmountInt);
      prePayBill.setBillReceiveAmount(NumericUtils.scaleFloatToInt(billAmount));
      prePayBill.setBillRedAmount(NumericUtils.scaleFloatToInt(billRedAmount));
      prePayBill.setBillConsumerNum(bill.getPeople());
      if (consumerInfo != null) {
        prePayBill.setPayerId(consumerInfo.getPid());
        prePayBill.setPayerCardId(consumerInfo.getMemberId());
        prePayBill.setPayerName(consumerInfo.getName());
        prePayBill.setPayerPhone(consumerInfo.getPhone());
      }

      prePayBill.setCustomerName(bill.getWaiterName());

      prePayBill.setPaymentTime(bill.getFinishTime());

      CallNumberResult result = uploadRedMoney(prePayBill);
      if (result == null) return 10203;
      if (!result.isSuccess()) return result.getCode();
    }

    return 0;
  }

  /**
   * Posts the settlement record with a 10000 timeout. If the first reply is null, up to two more
   * attempts follow with no delay. A reply counts as success only when its code is 200. After
   * three null replies the result carries code 10004 and a fixed message.
   */
  public CallNumberResult uploadRedMoney(PrePayBill oBill) {
    CallNumberResult ret = new CallNumberResult();

    JsonObject2 args = new JsonObject2();

    oBill.write(args);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "useRedMoney %s", args);

    JsonObject2 body = super.sendRaw("/proteus-pos/red-packet/upload-bill", args, 10000);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "CRM useRedMoney Ret = %s", body);
    if (body == null) {
      OUTER:
      for (int i = 0; i < 2; i++) {
        body = super.sendRaw("/proteus-pos/red-packet/upload-bill", args, 10000);
        if (body == null) {
          continue;
        } else {
          int code = body.getIntOrZero("code");
          String message = body.getStringOrEmpty("message");
          boolean success = code == 200;
          JsonObject2 dataObject = client.getDataObject(body);
          // Data fields are read into the result before success, code and message are set, so
          // those three always reflect the outer reply.
          if (dataObject != null) ret.read(dataObject);
          ret.setSuccess(success);
          ret.setCode(code);
          ret.setMessage(message);
          break OUTER;
        }
      }

      if (body == null) {
        ret.setSuccess(false);
        ret.setCode(10004);
        ret.setMessage("云服务器响应错误");
      }
    } else {
      int code = body.getIntOrZero("code");
      String message = body.getStringOrEmpty("message");
      boolean success = code == 200;
      JsonObject2 dataObject = client.getDataObject(body);
      if (dataObject != null) ret.read(dataObject);
      ret.setSuccess(success);
      ret.setCode(code);
      ret.setMessage(message);
    }

    AppLog.debugFormat("HttpCloudUpdateClientImpl", "useRedMoney ret= %s", ret);
    return ret;
  }

  /**
   * Sends bills one request each, unlike uploadOrders, and returns null instead of an empty array
   * when no id was confirmed.
   */
  public final String[] fillOpenInvoices(Bill[] bills) {
    if (bills == null) {
      return null;
    }

    int length = bills.length;
    if (length <= 0) {
      return null;
    }

    ArrayList<String> billIds = new ArrayList<String>(length);
    JsonObject2 arg = new JsonObject2();
    for (int i = 0; i < length; i++) {
      Bill item = bills[i];

      try {
        if (item != null) {
          // The array always has two slots, and only the first is filled with the current bill.
          Bill[] op = new Bill[2];
          op[0] = item;
          // The argument object is reused across iterations, so it is cleared before each bill's
          // data is written.
          arg.clear();
          arg.putObjectArray("data", op);
          JsonObject2 ret = send("/irs-iface/om/inf/order/v1/fillOpenInvoice", arg);
          AppLog.debugFormat("HttpCloudUpdateClientImpl", "fillOpenInvoice = %s ret=%s", arg, ret);
          if (client.isSuccess(ret)) {
            String id = ret.getStringOrEmpty("billid");
            if (TextUtils2.isNotEmpty(id)) {
              billIds.add(id);
            }
          }
        }
      } catch (Exception e) {
        AppLog.error("HttpCloudUpdateClientImpl", e.getMessage());
      }

      // Pauses 500 ms between requests but not after the last one; with 3 bills it sleeps after
      // i=0 and i=1 only.
      if (length >= 2 && i <= length - 2) {
        IoUtils.sleepQuietly(500L);
      }
    }

    if (billIds.size() > 0) {
      String[] ids = new String[billIds.size()];
      return billIds.toArray(ids);
    }

    return null;
  }

  /**
   * Uploads each duty in its own request: closed duties, with an end time, go to the create
   * endpoint, and open ones go through uploadStartDuty. Only the reply to the last non-null duty
   * decides the result, and null duties are skipped.
   */
  public final FormOptions uploadDuties(Duty[] duties, String managerCode) {
    FormOptions fr = new FormOptions();
    fr.setEnabled(false);

    if (duties == null) {
      return fr;
    }

    int length = duties.length;
    if (length <= 0) {
      return fr;
    }

    DutyReport[] cos = new DutyReport[length];
    JsonObject2 ret = null;
    for (int i = 0; i < length; ++i) {
      JsonObject2 arg = new JsonObject2();
      Duty item = duties[i];

      if (item != null) {
        cos[i] = new DutyReport(item, managerCode);
        AppLog.debugFormat("HttpCloudUpdateClientImpl", "cos[%d]=%s", i, cos[i]);

        arg.putObjectArray("data", new DutyReport[] { cos[i] });

        if (item.getEndTime() > 0) {
          // 收班
          String url = "/hypnos-pos/duty/create/" + PxHttpClient.posCode + "_" + Clock.now();
          ret = client.sendMessage(url, arg, true, false, 10000);
          AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadDuty ret=%s", ret);
        } else {
          ret = uploadStartDuty(item, managerCode);
        }
      }
    }

    AppLog.debugFormat("HttpCloudUpdateClientImpl", "ret=%s", ret);
    // The reply's code is stored as the name even when the request failed, so callers can see why.
    if (ret != null) {
      String code = ret.getStringOrEmpty("code");
      if (code != null) {
        fr.setName(code);
      }
    }

    if (!client.isCodeSuccess(ret)) {
      return fr;
    }
    fr.setEnabled(true);

    JsonObject2 obj = client.getDataObject(ret);
    if (obj != null) {
      String object = obj.getStringOrEmpty("ids");
      if (TextUtils2.isNotEmpty(object)) {
        // Ids arrive as one comma-separated string, so "12,15" becomes {"12", "15"}.
        fr.setItems(object.split(","));
      }
    }
    return fr;
  }

  /**
   * Sends a single open duty. Unlike uploadDuties, the report is put directly under "data" rather
   * than wrapped in an array.
   */
  public final JsonObject2 uploadStartDuty(Duty duty, String managerCode) {
    DutyReport cos = new DutyReport(duty, managerCode);

    JsonObject2 arg = new JsonObject2();
    arg.put("data", cos);

    // 开始的班次
    String url = "/hypnos-pos/duty/open/" + PxHttpClient.posCode + "_" + Clock.now();
    JsonObject2 ret = client.sendMessage(url, arg, true, false, 10000);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadStartDuty ret=%s", ret);
    return ret;
  }

  /**
   * Returns enabled with split ids when the upload succeeds and the reply carries ids. Otherwise
   * it stays disabled, except when success comes without ids, and the title holds the server
   * errorCode, or null when there is none.
   */
  public FormOptions uploadData(String url, Saveable2[] argv) {
    FormOptions ret = new FormOptions();
    ret.setEnabled(false);

    if (argv != null && argv.length > 0) {
      JsonObject2 arg = new JsonObject2();
      arg.putObjectArray("data", argv);
      JsonObject2 err = send(url, arg);
      AppLog.debugFormat("HttpCloudUpdateClientImpl", "ret=%s", err);
      if (!client.isSuccess(err)) {
        ret.setEnabled(false);
      } else {
        ret.setEnabled(true);
        JsonObject2 obj = client.getDataObject(err);
        if (obj != null) {
          String object = obj.getStringOrEmpty("ids");
          if (object != null) {
            ret.setItems(object.split(","));
            return ret;
          }
        }
      }
      String title = extractErrorCode(err);
      ret.setTitle(title);
    }

    return ret;
  }

  /**
   * Returns null when the object is null or has no errorCode key.
   */
  public final String extractErrorCode(JsonObject2 obj) {
    if (obj != null) {
      JsonValue v = obj.getValue("errorCode");
      if (v != null) return v.getAsString();
    }

    return null;
  }

  /**
   * One send plus up to three immediate retries, so at most four requests with no pause between
   * them. Returns null on empty input, lasting failure or a reply without ids.
   */
  public final String[] uploadWithRetry(String url, Saveable2[] argv) {
    if (argv != null && argv.length > 0) {
      JsonObject2 arg = new JsonObject2();
      arg.putObjectArray("data", argv);
      JsonObject2 err = send(url, arg);
      if (!client.isSuccess(err)) {
        for (int i = 0; i < 3; i++) {
          err = send(url, arg);
          AppLog.debugFormat("HttpCloudUpdateClientImpl", "upload url %s fail,retryTime %s,ret=%s", url, i + 1, err);
          if (client.isSuccess(err)) {
            break;
          }
        }
      }
      AppLog.debugFormat("HttpCloudUpdateClientImpl", "ret=%s", err);
      if (!client.isSuccess(err)) {
        return null;
      }

      JsonObject2 obj = client.getDataObject(err);
      if (obj != null) {
        String object = obj.getStringOrEmpty("ids");
        if (object != null) {
          return object.split(",");
        }
      }
    }
    return null;
  }

  @Override
  public ReverseResult reverseSpecial(long expTime, String account, String txNo, User oper) {
    JsonObject2 argv = new JsonObject2();
    ReverseResult ret = new ReverseResult();

    argv.putString("billId", account);
    argv.putLong("beginTime", expTime);

    argv.putString("txNo", txNo);

    String operId = "0";
    if (oper != null) {
      operId = oper.getNumberId();
    }
    if (!"998".equals(operId) && !"999".equals(operId)) {
      argv.put("operatorId", oper != null ? oper.getId() : operId);
    }

    JsonObject2 err = send("/irs-iface/om/inf/order/v1/reverseOnaccount4NewCrm", argv);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "reopt %lld %s ret=%s", expTime, account, err);
    if (client.isSuccess(err)) {
      ret.setCode(0);
    } else if (err != null && "500".equals(err.getStringOrEmpty("errorCode"))) {
      ret.setCode(500);
      ret.setMessage(err.getStringOrEmpty("errorMsg"));
    } else {
      ret.setCode(10203);
    }

    return ret;
  }

  @Override
  public BillSerialInfo[] uploadOrders(ServerOrder[] orders, String code, String opname, int flags) {
    if (ArrayUtils3.isNotEmptyArray(orders)) {
      JsonObject2 arg = new JsonObject2();
      ServerOrder order = orders[0];
      // bit 1: pay dinner first, ignored for pre-ordained orders
      boolean isPayDinnerFirst = (flags & 1) > 0 && !order.isPreOrdain();
      if (isPayDinnerFirst) {
        // In pay-dinner-first mode only the first order is sent, and the rest of the array is
        // ignored.
        DinnerFirstOrder dfo = new DinnerFirstOrder(order, code, opname);
        JsonObject2 jo = new JsonObject2();
        arg.put("data", dfo.write(jo));
      } else {
        JsonArray2 array = new JsonArray2();
        for (ServerOrder so : orders) {
          array.add(so.writeUnFinishOrder(new JsonObject2()));
        }
        arg.put("data", array);
      }
      AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadUnFinishedOrder arg=%s", arg);
      // bit 2: retry upload
      boolean isRetry = (flags & 2) > 0;
      if (isPayDinnerFirst) {
        String path = "/co-server/order/payment/uploadUnFinishOrder";
        if (isRetry) {
          path = "/co-server/order/retry/paymentPosOrder";
        }
        JsonObject2 ret = send(path, arg);
        AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadUnFinishOrder isPayDinnerFirst ret=%s", ret);
        // This path also accepts a reply that passes isCodeOk, not only isSuccess, and wraps the
        // single bill info in a one-element array.
        if (client.isSuccess(ret) || client.isCodeOk(ret)) {
          JsonObject2 data = client.getDataObject(ret);
          if (data != null) {
            OpenBillInfo info = new OpenBillInfo();
            info.read(data);
            return new BillSerialInfo[] { info.toBillInfo() };
          }
          return new BillSerialInfo[0];
        }
      } else {
        String path = "/irs-iface/om/cashier/order/v2/unFinishOrderMerge";
        if (isRetry) {
          path = "/co-server/order/retry/uploadUnFinishOrder";
        }
        JsonObject2 ret = send(path, arg);
        AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadUnFinishOrder ret=%s", ret);
        if (client.isSuccess(ret)) {
          JsonArray2 data = client.getDataArray(ret);
          if (data != null) {
            return BillSerialInfo.prototype.readArray(data);
          }
          return new BillSerialInfo[0];
        }
      }
    }

    return null;
  }

  @Override
  public void uploadQuickPayMethod(QuickPayMethod qpm) {
    if (qpm == null) return;

    JsonObject2 arg = new JsonObject2();
    arg.putString("posDeviceId", qpm.getDevId());
    arg.put("state", qpm.getState());
    PayItem2[] methods = qpm.getPayMethods();
    JsonArray2 array = new JsonArray2();
    if (methods != null && methods.length > 0) {
      for (PayItem2 pi : methods) {
        array.add(pi.write(new JsonObject2()));
      }
    }

    // The methods are sent as the JSON text of the array, not as a nested array.
    arg.putString("data", array.toString());

    AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadQuickPayMethod arg=%s", arg);
    JsonObject2 ret = super.sendRaw("/apollo-pos/pos/save-fast-paymethod-list", arg, false, false);
    AppLog.debugFormat("HttpCloudUpdateClientImpl", "uploadQuickPayMethod ret=%s", ret);

    // A rejected reply gets up to two more attempts, each after a 3 second pause. An interrupt
    // during the pause restores the thread's interrupt flag and stops retrying.
    if (!client.isCodeOk(ret)) {
      for (int i = 0; i < 2; i++) {
        try {
          IoUtils.sleep(3000L);
          ret = super.sendRaw("/apollo-pos/pos/save-fast-paymethod-list", arg, false, false);
          if (client.isCodeOk(ret)) {
            break;
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
          Thread.currentThread().interrupt();
          break;
        }
      }
    }
  }

}
