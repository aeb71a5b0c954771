/*
 * Builds a bill record from a ServerOrder and stores it in a binary form and a JSON form. Either
 * constructor copies the order's totals, times and names. It turns the order's pays, promotions
 * and foods into PayItem, CloudDiscountDetail and CloudSingleOrder arrays through setPays,
 * setDiscounts, addFoods and addComboFoods, then adjusts amounts for outside orders, joined
 * tables, VIP prices and commission. The eight-argument constructor also builds the extend
 * OrderBill and then calls distributeDiscount; that call reads extend and the finished foods
 * array, so it has to come last. Each read and write pair must list the fields in the same order.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and are read or written directly. Strings default to empty and numbers to
 * zero, while the three arrays, joinTableInfo and extend stay null until a constructor or a read
 * sets them.
 */
public class Bill
  extends Saveable2<Bill>
{
  // An instance is created once when the class loads; it is not kept.
  static
  {
    new Bill();
  }
  
  /**
   * Entries may be null: setDiscounts keeps a null slot for each null promotion.
   */
  public CloudDiscountDetail[] discounts;
  /**
   * May hold null slots. setPays leaves a slot empty for a null pay, or for a pay of rtype 6 that
   * weixinAmount fully covers.
   */
  public PayItem[] pays;
  /**
   * Holds the top-level foods first, then each combo's header item followed by its sub items, in
   * the order addFoods and addComboFoods append them.
   */
  public CloudSingleOrder[] foods;
  public String billId = "";
  public long clearTime = 0L;
  public String tableName = "";
  public String displayTableName = "";
  public double discountMoney = 0.0D;
  public String dutyId = "";
  public long opTime = 0L;
  public long finishTime = 0L;
  public double giftMoney = 0.0D;
  public String memo = "";
  public double needMoney = 0.0D;
  public String oldTableId = "";
  public String openId = "";
  /**
   * The order's option bits, with bit 0x8000 added by both constructors; bit 0x400 of the order's
   * option decides noInvoice.
   */
  public int option = 0;
  public long orderTime = 0L;
  public double overflowGroupon = 0.0D;
  public int people = 0;
  public double amountsTotal = 0.0D;
  public double discountAmounts = 0.0D;
  public double receiveMoney = 0.0D;
  public long startTime = 0L;
  public String tableId = "";
  public String waiterId = "";
  public int wipeMethod = 0;
  public double wipeMethodwipe = 0.0D;
  public double wipeMoney = 0.0D;
  public String vipId = "";
  public double serviceCharge = 0.0D;
  /**
   * Set by the constructors to sumItemAmount(foods) when the order has calculation params;
   * otherwise it stays 0.
   */
  public double vipWipe = 0.0D;
  public String creditId = "";
  public String freeReason = "";
  public long consumptionTime = 0L;
  /**
   * None of the read or write methods handle this field, so it is false after either kind of
   * deserialising.
   */
  public boolean printed;
  public String personName = "";
  public String source = "";
  /**
   * In the constructors this is true only when bit 0x400 of the order option is set; the
   * eight-argument constructor also requires amountsTotal above 0.
   */
  public boolean noInvoice = false;
  /**
   * Equals amountsTotal when noInvoice is true and 0 otherwise. The constructors then round it or
   * replace it with an electronic invoice fee.
   */
  public double invoiceAmounts = 0.0D;
  public int invoiceCount = 0;
  public String cutType = "";
  /**
   * The commission rate divided by 100. For joined tables it is the sum over all joined orders.
   */
  public double cutAmounts = 0.0D;
  public String cutId = "";
  public String cutName = "";
  
  public String waiterName = "";
  public String billPersonName = "";
  public String creditName = "";
  public String areaName = "";
  public long beginTime = 0L;
  public String webId = "";
  public String reoptReason = "";
  public String billPrivilegeId = "";
  public String billPrivilegeName = "";
  public String reoptId = "";
  public String reoptName = "";
  public String reoptPrivilegeId = "";
  public String reoptPrivilegeName = "";
  public ProductInfo2 joinTableInfo = null;
  /**
   * Carried only in the JSON form; the binary read and write skip it, as they skip reverseTime and
   * printed.
   */
  public String discountReason = "";
  /**
   * The sum of getComboDiscount over items whose foodProperty is 1, which addComboFoods gives to
   * combo sub items.
   */
  public double comboFoodDiscount;
  /**
   * Built only by the eight-argument constructor; distributeDiscount dereferences it.
   */
  public OrderBill extend;
  /**
   * Set only by the three-argument constructor, from the time on the re-operation log entry.
   */
  public long reverseTime;
  
  public Bill() {}
  
  /**
   * newObject and newArray are the Saveable2 factory hooks. They return a new empty Bill, or an
   * array of the given size whose slots are all null.
   */
  @Override
  public Bill newObject()
  {
    return new Bill();
  }
  
  @Override
  public Bill[] newArray(int size)
  {
    return new Bill[size];
  }
  
  /**
   * Reads the fields in exactly the order write(DataWriter2) emits them, so a change to one must
   * be mirrored in the other and in the versioned pair. Any Throwable stops the read and returns
   * false; fields read before the failure keep their new values.
   */
  @Override
  public boolean read(DataReader reader)
  {
    try
    {
      this.billId = reader.readUTF();
      this.clearTime = reader.readLong();
      this.tableName = reader.readUTF();
      this.displayTableName = reader.readUTF();
      this.discountMoney = reader.readDouble();
      this.dutyId = reader.readUTF();
      this.opTime = reader.readLong();
      this.finishTime = reader.readLong();
      this.giftMoney = reader.readDouble();
      this.memo = reader.readUTF();
      this.needMoney = reader.readDouble();
      this.oldTableId = reader.readUTF();
      this.openId = reader.readUTF();
      this.option = reader.readInt();
      this.orderTime = reader.readLong();
      this.overflowGroupon = reader.readDouble();
      this.people = reader.readInt();
      this.amountsTotal = reader.readDouble();
      this.discountAmounts = reader.readDouble();
      this.receiveMoney = reader.readDouble();
      this.startTime = reader.readLong();
      this.tableId = reader.readUTF();
      this.waiterId = reader.readUTF();
      this.wipeMethod = reader.readInt();
      this.wipeMethodwipe = reader.readDouble();
      this.wipeMoney = reader.readDouble();
      this.vipId = reader.readUTF();
      this.serviceCharge = reader.readDouble();
      this.vipWipe = reader.readDouble();
      this.creditId = reader.readUTF();
      this.freeReason = reader.readUTF();
      this.consumptionTime = reader.readLong();
      this.personName = reader.readUTF();
      this.source = reader.readUTF();
      this.noInvoice = reader.readBoolean();
      this.invoiceAmounts = reader.readDouble();
      this.invoiceCount = reader.readInt();
      // Nested arrays are read through prototype instances of their element types, in the order
      // foods, discounts, pays.
      this.foods = CloudSingleOrder.DEFAULT.readArray(reader);
      this.discounts = CloudDiscountDetail.prototype.readArray(reader);
      this.pays = PayItem.DEFAULT.readArray(reader);
      this.cutType = reader.readUTF();
      this.cutAmounts = reader.readDouble();
      this.cutId = reader.readUTF();
      this.cutName = reader.readUTF();
      this.waiterName = reader.readUTF();
      this.billPersonName = reader.readUTF();
      this.creditName = reader.readUTF();
      this.areaName = reader.readUTF();
      this.beginTime = reader.readLong();
      this.webId = reader.readUTF();
      this.reoptReason = reader.readUTF();
      this.billPrivilegeId = reader.readUTF();
      this.billPrivilegeName = reader.readUTF();
      this.reoptId = reader.readUTF();
      this.reoptName = reader.readUTF();
      this.reoptPrivilegeId = reader.readUTF();
      this.reoptPrivilegeName = reader.readUTF();
      // A false flag means the object follows in the stream. A true flag was written for null and
      // leaves joinTableInfo as it was.
      if (!reader.readBoolean())
      {
        this.joinTableInfo = ProductInfo2.PROTOTYPE.newObject();
        this.joinTableInfo.read(reader);
      }
      this.comboFoodDiscount = reader.readDouble();
      // extend uses the same presence flag and is rebuilt from the OrderBill.EMPTY prototype.
      if (!reader.readBoolean())
      {
        this.extend = OrderBill.EMPTY.newObject();
        this.extend.read(reader);
      }
      return true;
    }
    catch (Throwable e) {}
    return false;
  }
  
  /**
   * Mirrors read(DataReader) field for field. printed, discountReason and reverseTime are not
   * written, so they do not survive a binary round trip. Returns false if any step throws.
   */
  @Override
  public boolean write(DataWriter2 writer)
  {
    try
    {
      writer.writeUTF(this.billId);
      writer.writeLong(this.clearTime);
      writer.writeUTF(this.tableName);
      writer.writeUTF(this.displayTableName);
      writer.writeDouble(this.discountMoney);
      writer.writeUTF(this.dutyId);
      writer.writeLong(this.opTime);
      writer.writeLong(this.finishTime);
      writer.writeDouble(this.giftMoney);
      writer.writeUTF(this.memo);
      writer.writeDouble(this.needMoney);
      writer.writeUTF(this.oldTableId);
      writer.writeUTF(this.openId);
      writer.writeInt(this.option);
      writer.writeLong(this.orderTime);
      writer.writeDouble(this.overflowGroupon);
      writer.writeInt(this.people);
      writer.writeDouble(this.amountsTotal);
      writer.writeDouble(this.discountAmounts);
      writer.writeDouble(this.receiveMoney);
      writer.writeLong(this.startTime);
      writer.writeUTF(this.tableId);
      writer.writeUTF(this.waiterId);
      writer.writeInt(this.wipeMethod);
      writer.writeDouble(this.wipeMethodwipe);
      writer.writeDouble(this.wipeMoney);
      writer.writeUTF(this.vipId);
      writer.writeDouble(this.serviceCharge);
      writer.writeDouble(this.vipWipe);
      writer.writeUTF(this.creditId);
      writer.writeUTF(this.freeReason);
      writer.writeLong(this.consumptionTime);
      writer.writeUTF(this.personName);
      writer.writeUTF(this.source);
      writer.writeBoolean(this.noInvoice);
      writer.writeDouble(this.invoiceAmounts);
      writer.writeInt(this.invoiceCount);
      // The three arrays go out in the order foods, discounts, pays, which is the order read
      // expects.
      writeSaveableArray(writer, this.foods);
      writeSaveableArray(writer, this.discounts);
      writeSaveableArray(writer, this.pays);
      writer.writeUTF(this.cutType);
      writer.writeDouble(this.cutAmounts);
      writer.writeUTF(this.cutId);
      writer.writeUTF(this.cutName);
      writer.writeUTF(this.waiterName);
      writer.writeUTF(this.billPersonName);
      writer.writeUTF(this.creditName);
      writer.writeUTF(this.areaName);
      writer.writeLong(this.beginTime);
      writer.writeUTF(this.webId);
      writer.writeUTF(this.reoptReason);
      writer.writeUTF(this.billPrivilegeId);
      writer.writeUTF(this.billPrivilegeName);
      writer.writeUTF(this.reoptId);
      writer.writeUTF(this.reoptName);
      writer.writeUTF(this.reoptPrivilegeId);
      writer.writeUTF(this.reoptPrivilegeName);
      // The flag is true when the object is absent, which is why read inverts it; the object's own
      // data follows only when it is present.
      writer.writeBoolean(this.joinTableInfo == null);
      if (this.joinTableInfo != null) {
        this.joinTableInfo.write(writer);
      }
      writer.writeDouble(this.comboFoodDiscount);
      writer.writeBoolean(this.extend == null);
      if (this.extend != null) {
        this.extend.write(writer);
      }
      return true;
    }
    catch (Throwable e) {}
    return false;
  }
  
  /**
   * Besides the field copying it shares with the three-argument constructor, this one books odd
   * change against cash pays and builds extend from the type, user, category and pay method lists.
   * It then finishes with distributeDiscount. Unlike the other constructor, it sets noInvoice only
   * when amountsTotal is positive, applies no electronic invoice fee and leaves reverseTime at 0.
   */
  public Bill(ServerOrder order, boolean rtypeSixFlag, PayCalculator payCalculator, FoodType[] foodTypes, List<User> userlist, List<Category2> categoryList, PayItem2[] payItems2, String tableDetail)
  {
    this.billId = order.getBillId();
    this.clearTime = order.getClearTime();
    // Both names start as the table name; displayTableName is replaced below for joined tables.
    this.tableName = order.getTableInfo().getName();
    this.displayTableName = order.getTableInfo().getName();
    this.discountMoney = MoneyUtils.toDouble(order.getDiscountMonyLong());
    this.dutyId = order.getDutyId();
    // opTime, and later beginTime, come from the base order's start time, while startTime comes
    // from the order itself.
    this.opTime = order.getBaseOrder().getStartTime();
    this.finishTime = order.getFinishTime();
    if (order.isJoinTable()) {
      // Built from a fixed prefix, the join table id and the table name in brackets. For id 7 and
      // table A1 the result is the prefix followed by 7(A1). If the base order or its join info is
      // null, the id part is empty.
      this.displayTableName = ("联" + (order.getBaseOrder() == null ? "" : order.getBaseOrder().getJoinTableInfo() == null ? "" : Long.valueOf(order.getBaseOrder().getJoinTableInfo().getId())) + "(" + order.getTableInfo().getName() + ")");
    }
    this.giftMoney = order.getGiftMony();
    // memo holds the whole order encoded by toBase64WithVersion with a fixed version number.
    this.memo = order.toBase64WithVersion(24301);
    this.needMoney = MoneyUtils.toDouble(order.getFoodNeedMoneyLong());
    // For phone orders, needMoney is taken from getNeedMony instead of the food total.
    if (order.getPhoneOrder() != null) {
      this.needMoney = order.getNeedMony();
    }
    this.oldTableId = order.getOldTableId();
    this.openId = order.getOpenId();
    // Bit 0x8000 is added to whatever option bits the order carries; addFood sets the same bit on
    // each food's optionNum.
    this.option = (order.getOption() | 0x8000);
    
    this.orderTime = order.getOrderTime();
    
    this.overflowGroupon = order.getOverFlowGroupon();
    this.people = order.getPeople();
    
    // amountsTotal is the bill's real money as given by the pay calculator. discountAmounts is
    // need money minus discount money, so 100 and 20 give 80. receiveMoney is the real money
    // taken.
    this.amountsTotal = MoneyUtils.toDouble(order.getBillRealMoneyLong(payCalculator));
    this.discountAmounts = NumericUtils.floatToDouble(order.getNeedMony() - order.getDiscountMony());
    this.receiveMoney = MoneyUtils.toDouble(order.getRealMoneyLong());
    // For outside orders with simple info, the simple discount moves out of discountMoney and
    // receiveMoney and into discountAmounts, and meal plus send money is added to needMoney. With
    // discount 5, meal 2 and send 3, discountMoney and receiveMoney drop by 5, discountAmounts
    // rises by 5 and needMoney rises by 5.
    if (order.isOut())
    {
      OrderRecord7 simple = order.getOutOrderSimpleInfo();
      if (simple != null)
      {
        this.discountMoney -= simple.getDiscountMoney();
        this.discountAmounts += simple.getDiscountMoney();
        this.needMoney += simple.getMealMoney() + simple.getSendMoney();
        this.receiveMoney -= simple.getDiscountMoney();
      }
    }
    this.startTime = order.getStartTime();
    this.tableId = order.getTableId();
    this.waiterId = order.getBaseOrder().getWaiterId();
    this.wipeMethod = order.getWipeMethod();
    this.wipeMethodwipe = order.getWipeMethodwipe();
    this.wipeMoney = order.getWipeMony();
    this.vipId = order.getVipId();
    this.serviceCharge = order.getServiceChargeValue();
    
    this.creditId = order.getCreditId();
    this.freeReason = order.getFreeReason();
    // consumptionTime repeats the finish time.
    this.consumptionTime = order.getFinishTime();
    
    // Both constructors clear personName and source to empty strings.
    this.personName = "";
    this.source = "";
    // A zero or negative total forces noInvoice to false, so invoiceAmounts below is then 0.
    if (this.amountsTotal > 0.0D) {
      this.noInvoice = ((order.getOption() & 0x400) == 1024);
    } else {
      this.noInvoice = false;
    }
    this.invoiceAmounts = (this.noInvoice ? this.amountsTotal : 0.0D);
    // Amounts above 0.009 are passed through NumericUtils.roundToTwoDouble; smaller values,
    // including 0, are kept as they are.
    if (this.invoiceAmounts > 0.009D) {
      this.invoiceAmounts = NumericUtils.roundToTwoDouble(this.invoiceAmounts);
    }
    this.invoiceCount = 0;
    
    this.reoptReason = order.getReoptReason();
    
    // setPays has to run before the odd change step, which walks the pays array it fills.
    setPays(order.getPays(), rtypeSixFlag, order.getPreordainWeixinPay());
    // Odd change is taken off the cash pay, or booked as a new cash pay when there is none.
    if (order.getOddChange() != 0.0D)
    {
      boolean found = false;
      // Every pay of type 0 is reduced, not just the first. With one cash pay of 100 and odd
      // change 0.5, that pay becomes 99.5.
      for (PayItem pay : this.pays) {
        if ((pay != null) && (pay.getType() == 0))
        {
          pay.setMoney(pay.getMoney() - order.getOddChange());
          found = true;
        }
      }
      if (!found)
      {
        PayItem changePay = new PayItem();
        // The new pay takes its id and name from the first pay method with rtype 0. If no method
        // matches, no setter runs and the appended item keeps its constructor defaults.
        for (PayItem2 payMethod : payItems2) {
          if (payMethod.getRtype() == 0)
          {
            changePay.setPaymethodId(payMethod.getId());
            changePay.setMoney(0.0D - order.getOddChange());
            changePay.setType(0);
            changePay.setName(payMethod.getName());
            break;
          }
        }
        // mergeArray appends the change pay after the existing pays.
        this.pays = PayItem.DEFAULT.mergeArray(this.pays, new PayItem[] { changePay });
      }
    }
    setDiscounts(order.getDiscounts());
    
    order.getAllFoods();
    // dpsFoods collects every converted item; order.size() only sets its initial capacity.
    ArrayList<CloudSingleOrder> dpsFoods = new ArrayList(order.size());
    boolean billFree = order.isFree();
    OrderParams orderParams = order.getCalcBillArg();
    DiscountDetail[] details = null;
    // The single-item discount details and the two VIP flags come from the order's calculation
    // params. Without params, the details are null and both flags are false. hasVipId needs a VIP
    // id that is not blank after trimming; vipDiscount needs a VIP that uses VIP price.
    details = orderParams == null ? null : orderParams.getSingleDiscounts();
    // Top-level foods go in with property 0 and index 0, followed by the combos from
    // addComboFoods, so the foods array keeps that order.
    addFoods(null, order.getFoods(), dpsFoods, 0, 0, billFree, details, (orderParams != null) && (orderParams.getVipId() != null) && (orderParams.getVipId().trim().length() > 0), (orderParams != null) && (orderParams.getVip() != null) && (orderParams.getVip().isUseVipPrice()), order);
    addComboFoods(order.getComboFoods(), dpsFoods, billFree, details, (orderParams != null) && (orderParams.getVipId() != null) && (orderParams.getVipId().trim().length() > 0), (orderParams != null) && (orderParams.getVip() != null) && (orderParams.getVip().isUseVipPrice()));
    // A free bill reports no gift money. This runs after the foods are added.
    if (billFree) {
      this.giftMoney = 0.0D;
    }
    // foods is fixed here. Later steps (vipWipe, comboFoodDiscount and distributeDiscount) read
    // this array.
    this.foods = dpsFoods.toArray(new CloudSingleOrder[dpsFoods.size()]);
    // For joined tables, commission is summed over every joined order: rates 200 and 300 give
    // cutAmounts 5.0. cutType, cutId and cutName come from the last order that has a commission.
    if ((order.isJoinTable()) && (order.getJoinTableInfo() != null))
    {
      List<ServerOrder> orderList = order.getBaseOrder().getJoinTableInfo().getOrders();
      if ((orderList != null) && (orderList.size() > 0)) {
        for (ServerOrder temp : orderList)
        {
          NumberedNamedItem cutItem = temp.getCommission();
          if (cutItem != null)
          {
            this.cutType = String.valueOf(cutItem.getType());
            this.cutAmounts += cutItem.getRate() / 100.0D;
            this.cutId = cutItem.getNumberId();
            this.cutName = cutItem.getName();
          }
        }
      }
    }
    else
    {
      // A single table takes its own commission, so a rate of 250 gives cutAmounts 2.5.
      NumberedNamedItem cutItem = order.getCommission();
      if (cutItem != null)
      {
        this.cutType = String.valueOf(cutItem.getType());
        this.cutAmounts = (cutItem.getRate() / 100.0D);
        this.cutId = cutItem.getNumberId();
        this.cutName = cutItem.getName();
      }
    }
    this.waiterName = order.getOpenerName();
    this.billPersonName = order.getCashierInfo().getName();
    this.creditName = order.getCreditName();
    this.areaName = order.getAreaName();
    this.beginTime = order.getBaseOrder().getStartTime();
    this.webId = order.getWebOrderId();
    
    // The privilege fields stay empty strings when the order has no bill or re-operation log
    // entry.
    OperationLogEntry billInfo = order.getBillInfo();
    if (billInfo != null)
    {
      this.billPrivilegeId = billInfo.getPrivilegeId();
      this.billPrivilegeName = billInfo.getPrivilegeName();
    }
    OperationLogEntry reoptInfo = order.getReoptInfo();
    if (reoptInfo != null)
    {
      this.reoptPrivilegeId = reoptInfo.getPrivilegeId();
      this.reoptPrivilegeName = reoptInfo.getPrivilegeName();
      this.reoptId = reoptInfo.getOpId();
      this.reoptName = reoptInfo.getOpName();
    }
    // For joined tables, areaName is rebuilt from each joined table's area name, each preceded by
    // a one-character separator. substring(1) drops the leading separator, so areas X and Y become
    // X, separator, Y. With no joined orders the name becomes empty.
    if (order.isJoinTable())
    {
      ProductInfo2 joinTableInfo = order.getJoinTableInfo();
      // The order's join info object is kept by reference, not copied.
      this.joinTableInfo = (joinTableInfo == null ? null : joinTableInfo);
      if (joinTableInfo != null)
      {
        List<ServerOrder> serverOrderList = joinTableInfo.getOrders();
        StringBuilder areaNameSb = new StringBuilder();
        for (ServerOrder temp : serverOrderList) {
          areaNameSb.append("、").append(temp.getTableInfo().getAreaName());
        }
        this.areaName = (areaNameSb.length() > 0 ? areaNameSb.substring(1) : "");
      }
    }
    // vipWipe is the VIP price saving over the foods. It is taken off discountAmounts only when a
    // non-blank VIP id and a VIP using VIP price are both present.
    if (orderParams != null)
    {
      this.discountReason = orderParams.getDiscountReason();
      
      this.vipWipe = sumItemAmount(this.foods);
      if ((orderParams.getVipId() != null) && (orderParams.getVipId().trim().length() > 0) && (orderParams.getVip() != null) && (orderParams.getVip().isUseVipPrice())) {
        this.discountAmounts -= this.vipWipe;
      }
    }
    // Collects the combo discounts of the sub items, which carry property 1 as set by
    // addComboFoods.
    if ((this.foods != null) && (this.foods.length > 0)) {
      for (int i = 0; i < this.foods.length; i++) {
        if (this.foods[i].getFoodProperty() == 1) {
          this.comboFoodDiscount += this.foods[i].getComboDiscount();
        }
      }
    }
    // extend must exist before distributeDiscount, which reads its service foods as well as the
    // foods array built above.
    this.extend = new OrderBill(order, payCalculator, foodTypes, userlist, categoryList, payItems2, tableDetail);
    
    distributeDiscount(order);
  }
  
  /**
   * A lighter conversion that builds no extend and never calls distributeDiscount. extend
   * therefore stays null, and distributeDiscount cannot be run on the result. It also skips odd
   * change handling, sets noInvoice from bit 0x400 whatever the total, and records reverseTime.
   */
  public Bill(ServerOrder order, boolean rtypeSixFlag, PayCalculator payCalculator)
  {
    this.billId = order.getBillId();
    this.clearTime = order.getClearTime();
    this.tableName = order.getTableInfo().getName();
    this.displayTableName = order.getTableInfo().getName();
    if (order.isJoinTable()) {
      this.displayTableName = ("联" + (order.getBaseOrder() == null ? "" : order.getBaseOrder().getJoinTableInfo() == null ? "" : Long.valueOf(order.getBaseOrder().getJoinTableInfo().getId())) + "(" + order.getTableInfo().getName() + ")");
    }
    this.discountMoney = MoneyUtils.toDouble(order.getDiscountMonyLong());
    this.dutyId = order.getDutyId();
    this.opTime = order.getBaseOrder().getStartTime();
    this.finishTime = order.getFinishTime();
    this.giftMoney = order.getGiftMony();
    this.memo = order.toBase64WithVersion(24301);
    this.needMoney = MoneyUtils.toDouble(order.getFoodNeedMoneyLong());
    if (order.getPhoneOrder() != null) {
      this.needMoney = order.getNeedMony();
    }
    this.oldTableId = order.getOldTableId();
    this.openId = order.getOpenId();
    this.option = (order.getOption() | 0x8000);
    
    this.orderTime = order.getOrderTime();
    
    this.overflowGroupon = order.getOverFlowGroupon();
    this.people = order.getPeople();
    
    this.amountsTotal = MoneyUtils.toDouble(order.getBillRealMoneyLong(payCalculator));
    this.discountAmounts = NumericUtils.floatToDouble(order.getNeedMony() - order.getDiscountMony());
    this.receiveMoney = MoneyUtils.toDouble(order.getRealMoneyLong());
    if (order.isOut())
    {
      OrderRecord7 simple = order.getOutOrderSimpleInfo();
      if (simple != null)
      {
        this.discountMoney -= simple.getDiscountMoney();
        this.discountAmounts += simple.getDiscountMoney();
        this.needMoney += simple.getMealMoney() + simple.getSendMoney();
        this.receiveMoney -= simple.getDiscountMoney();
      }
    }
    this.startTime = order.getStartTime();
    this.tableId = order.getTableId();
    this.waiterId = order.getBaseOrder().getWaiterId();
    this.wipeMethod = order.getWipeMethod();
    this.wipeMethodwipe = order.getWipeMethodwipe();
    this.wipeMoney = order.getWipeMony();
    this.vipId = order.getVipId();
    this.serviceCharge = order.getServiceChargeValue();
    
    this.creditId = order.getCreditId();
    this.freeReason = order.getFreeReason();
    this.consumptionTime = order.getFinishTime();
    
    this.personName = "";
    this.source = "";
    // Unlike the eight-argument constructor, a zero total does not clear noInvoice here.
    this.noInvoice = ((order.getOption() & 0x400) == 1024);
    this.invoiceAmounts = (this.noInvoice ? this.amountsTotal : 0.0D);
    if (this.invoiceAmounts > 0.009D) {
      this.invoiceAmounts = NumericUtils.roundToTwoDouble(this.invoiceAmounts);
    }
    // When the order has an electronic invoice and noInvoice is set, invoiceAmounts becomes the
    // invoice fee divided by 100 at scale 4 with rounding mode 2 (ceiling). A fee of 12345 gives
    // 123.45.
    if ((InvoiceInfo.invoicedElectron(order.getInvoiceInfoBO())) && (this.noInvoice)) {
      this.invoiceAmounts = new BigDecimal(order.getInvoiceInfoBO().invoiceFee()).divide(new BigDecimal(100L), 4, 2).doubleValue();
    }
    this.invoiceCount = 0;
    
    this.reoptReason = order.getReoptReason();
    
    // Unlike the full constructor, odd change is not applied to the pays here.
    setPays(order.getPays(), rtypeSixFlag, order.getPreordainWeixinPay());
    setDiscounts(order.getDiscounts());
    
    order.getAllFoods();
    ArrayList<CloudSingleOrder> dpsFoods = new ArrayList(order.size());
    boolean billFree = order.isFree();
    OrderParams orderParams = order.getCalcBillArg();
    DiscountDetail[] details = null;
    details = orderParams == null ? null : orderParams.getSingleDiscounts();
    addFoods(null, order.getFoods(), dpsFoods, 0, 0, billFree, details, (orderParams != null) && (orderParams.getVipId() != null) && (orderParams.getVipId().trim().length() > 0), (orderParams != null) && (orderParams.getVip() != null) && (orderParams.getVip().isUseVipPrice()), order);
    addComboFoods(order.getComboFoods(), dpsFoods, billFree, details, (orderParams != null) && (orderParams.getVipId() != null) && (orderParams.getVipId().trim().length() > 0), (orderParams != null) && (orderParams.getVip() != null) && (orderParams.getVip().isUseVipPrice()));
    if (billFree) {
      this.giftMoney = 0.0D;
    }
    this.foods = dpsFoods.toArray(new CloudSingleOrder[dpsFoods.size()]);
    if (order.isJoinTable())
    {
      // The base order's join info is null-checked here before its orders are read; the summing
      // then works as in the full constructor.
      List<ServerOrder> orderList = order.getBaseOrder().getJoinTableInfo() == null ? null : order.getBaseOrder().getJoinTableInfo().getOrders();
      if ((orderList != null) && (orderList.size() > 0)) {
        for (ServerOrder temp : orderList)
        {
          NumberedNamedItem cutItem = temp.getCommission();
          if (cutItem != null)
          {
            this.cutType = String.valueOf(cutItem.getType());
            this.cutAmounts += cutItem.getRate() / 100.0D;
            this.cutId = cutItem.getNumberId();
            this.cutName = cutItem.getName();
          }
        }
      }
    }
    else
    {
      NumberedNamedItem cutItem = order.getCommission();
      if (cutItem != null)
      {
        this.cutType = String.valueOf(cutItem.getType());
        this.cutAmounts = (cutItem.getRate() / 100.0D);
        this.cutId = cutItem.getNumberId();
        this.cutName = cutItem.getName();
      }
    }
    this.waiterName = order.getOpenerName();
    this.billPersonName = order.getCashierInfo().getName();
    this.creditName = order.getCreditName();
    this.areaName = order.getAreaName();
    this.beginTime = order.getBaseOrder().getStartTime();
    this.webId = order.getWebOrderId();
    
    OperationLogEntry billInfo = order.getBillInfo();
    if (billInfo != null)
    {
      this.billPrivilegeId = billInfo.getPrivilegeId();
      this.billPrivilegeName = billInfo.getPrivilegeName();
    }
    OperationLogEntry reoptInfo = order.getReoptInfo();
    if (reoptInfo != null)
    {
      this.reoptPrivilegeId = reoptInfo.getPrivilegeId();
      this.reoptPrivilegeName = reoptInfo.getPrivilegeName();
      this.reoptId = reoptInfo.getOpId();
      this.reoptName = reoptInfo.getOpName();
      // Only this constructor sets reverseTime.
      this.reverseTime = reoptInfo.getOpTime();
    }
    if (order.isJoinTable())
    {
      ProductInfo2 joinTableInfo = order.getJoinTableInfo();
      this.joinTableInfo = (joinTableInfo == null ? null : joinTableInfo);
      if (joinTableInfo != null)
      {
        List<ServerOrder> serverOrderList = joinTableInfo.getOrders();
        StringBuilder areaNameSb = new StringBuilder();
        for (ServerOrder temp : serverOrderList) {
          areaNameSb.append("、").append(temp.getTableInfo().getAreaName());
        }
        this.areaName = (areaNameSb.length() > 0 ? areaNameSb.substring(1) : "");
      }
    }
    if (orderParams != null)
    {
      this.discountReason = orderParams.getDiscountReason();
      
      this.vipWipe = sumItemAmount(this.foods);
      if ((orderParams.getVipId() != null) && (orderParams.getVipId().trim().length() > 0) && (orderParams.getVip() != null) && (orderParams.getVip().isUseVipPrice())) {
        this.discountAmounts -= this.vipWipe;
      }
    }
    if ((this.foods != null) && (this.foods.length > 0)) {
      for (int i = 0; i < this.foods.length; i++) {
        if (this.foods[i].getFoodProperty() == 1) {
          this.comboFoodDiscount += this.foods[i].getComboDiscount();
        }
      }
    }
  }
  
  // Spreads the order's preferential discount over the service foods and the split foods by their price share.
  public final void distributeDiscount(ServerOrder order)
  {
    // Needs extend, so only a Bill built by the eight-argument constructor can run this. In the
    // first pass, each service food gets a reserve discount of P times its price total over the
    // sum S, times 1000. With P 10 and price totals 300 and 700 (S 1000), the reserves are 3000
    // and 7000, matching P times 1000.
    OrderDetail[] detailList = this.extend.getServiceFoods();
    if ((detailList != null) && (detailList.length > 0))
    {
      int sumAmtPriceTotal = 0;
      for (OrderDetail detail : detailList) {
        sumAmtPriceTotal = (int)(sumAmtPriceTotal + detail.getAmtPriceTotal());
      }
      int discounTotal = 0;
      for (OrderDetail detail : detailList)
      {
        // A zero product skips the division. This also covers a zero sum, which can only occur
        // when every price total is zero.
        if (order.getPreferentialDiscount() * detail.getAmtPriceTotal() == 0L) {
          detail.getDiscountDetail().setReserveDiscount(0L);
        } else {
          detail.getDiscountDetail().setReserveDiscount(order.getPreferentialDiscount() * detail.getAmtPriceTotal() / sumAmtPriceTotal * 1000L);
        }
        discounTotal = (int)(discounTotal + detail.getDiscountDetail().getReserveDiscount());
      }
      // Any rounding difference between the reserves and P times 1000 is added to the first
      // detail, so the reserves add up to P times 1000.
      if (discounTotal != order.getPreferentialDiscount() * 1000) {
        detailList[0].getDiscountDetail().setReserveDiscount(detailList[0].getDiscountDetail().getReserveDiscount() + order.getPreferentialDiscount() * 1000 - discounTotal);
      }
    }
    // The second pass spreads P over the split foods. Price totals are turned into cents, and P is
    // treated as cents too. With P 500 and foods of 30.00 and 70.00, sumTotal is 10000 and the
    // discounts are 1.5 and 3.5, whose cents add back to 500.
    CloudSingleOrder[] splitFoods = getSplitFoods();
    if ((splitFoods != null) && (splitFoods.length > 0))
    {
      int sumTotal = 0;
      for (CloudSingleOrder food : splitFoods) {
        sumTotal = (int)(sumTotal + 100.0D * food.getFoodPriceTotal());
      }
      int discounTotal = 0;
      for (CloudSingleOrder food : splitFoods)
      {
        food.setDiscount(Double.valueOf(NumericUtils.formatDoubleTwoDecimals(order.getPreferentialDiscount() * (100.0D * food.getFoodPriceTotal()) / sumTotal / 100.0D)).doubleValue());
        
        discounTotal = (int)(discounTotal + Math.round(food.getDiscount() * 100.0D));
      }
      // Any leftover in cents is added to the first split food in currency units. If three equal
      // foods with P 100 each came back as 0.33, the total would be 99 and the first would get
      // 0.01 more.
      if (discounTotal != order.getPreferentialDiscount()) {
        splitFoods[0].setDiscount(splitFoods[0].getDiscount() + (order.getPreferentialDiscount() - discounTotal) / 100.0D);
      }
    }
  }
  
  /**
   * Sums originalPrice minus vipPrice, times the orderNum field, over items of property 0 and 2,
   * which are the top-level foods and combo headers. Combo sub items (property 1) are left out. An
   * empty array gives 0.
   */
  public final double sumItemAmount(CloudSingleOrder[] orderFoods)
  {
    double amount = 0.0D;
    for (CloudSingleOrder food : orderFoods) {
      if ((food.getFoodProperty() == 0) || (food.getFoodProperty() == 2))
      {
        double priceDiff = food.originalPrice - food.getVipPrice();
        amount += priceDiff * food.orderNum;
      }
    }
    return amount;
  }
  
  public final void addComboFoods(ComboFood[] comboFoods, ArrayList<CloudSingleOrder> dpsFoods, boolean billFree, DiscountDetail[] allDiscountDetatil, boolean hasVipId, boolean vipDiscount)
  {
    // A null array adds nothing. Combos are numbered from 1 by array position, so a null entry
    // still uses up a number: for [A, null, B], A gets 1 and B gets 3.
    if (comboFoods == null) {
      return;
    }
    for (int i = 0; i < comboFoods.length; i++) {
      if (comboFoods[i] != null)
      {
        int comboIndex = i + 1;
        // The combo header goes in first, with property 2 and the bill's discount details. Its sub
        // items follow with property 1, no discount details and no order.
        addFood(comboFoods[i], dpsFoods, 2, comboIndex, billFree, allDiscountDetatil, hasVipId, vipDiscount, null);
        addFoods(comboFoods[i], comboFoods[i].getSubFoods(), dpsFoods, 1, comboIndex, billFree, null, hasVipId, vipDiscount, null);
      }
    }
  }
  
  /**
   * comboFood is null for top-level foods. When it is set, each added item's discount is replaced
   * by the discount sum the combo's sub item carries.
   */
  public final void addFoods(ComboFood comboFood, OrderDetail2[] foods, ArrayList<CloudSingleOrder> dpsFoods, int property, int index, boolean billFree, DiscountDetail[] allDiscountDetatil, boolean hasVipId, boolean vipDiscount, ServerOrder order)
  {
    // When a combo is given, each added item's discount is overwritten with the source item's
    // getDiscountPercent; top-level foods keep the discount CloudSingleOrder worked out. Null
    // entries are skipped inside addFood.
    if (foods == null) {
      return;
    }
    for (OrderDetail2 food : foods)
    {
      OrderDetail2 comboFoodItem = food;
      CloudSingleOrder addFood = addFood(food, dpsFoods, property, index, billFree, allDiscountDetatil, hasVipId, vipDiscount, order);
      if ((comboFood != null) && (addFood != null)) {
        addFood.setDiscount(comboFoodItem.getDiscountPercent());
      }
    }
  }
  
  /**
   * Converts one item and appends it to dpsFoods; for a null item it returns null and appends
   * nothing. property and index are stored after construction as foodProperty and orderNum, and
   * bit 0x8000 is added to the item's option bits.
   */
  public final CloudSingleOrder addFood(OrderDetail2 food, ArrayList<CloudSingleOrder> dpsFoods, int property, int index, boolean billFree, DiscountDetail[] allDiscountDetatil, boolean hasVipId, boolean vipDiscount, ServerOrder order)
  {
    CloudSingleOrder addFood = null;
    if (food != null)
    {
      addFood = new CloudSingleOrder(food, billFree, allDiscountDetatil, property, hasVipId, vipDiscount, order);
      addFood.setFoodProperty(property);
      addFood.setOrderNum(index);
      addFood.setOptionNum(addFood.getOptionNum() | 0x8000);
      dpsFoods.add(addFood);
    }
    return addFood;
  }
  
  /**
   * A null list leaves discounts unchanged. Otherwise the new array matches the list's length and
   * keeps a null slot for each null promotion.
   */
  public final void setDiscounts(Promotion[] slist)
  {
    if (slist == null) {
      return;
    }
    int slen = slist.length;
    this.discounts = new CloudDiscountDetail[slen];
    for (int i = 0; i < slen; i++) {
      if (slist[i] != null) {
        this.discounts[i] = new CloudDiscountDetail(slist[i]);
      }
    }
  }
  
  /**
   * A null list leaves pays unchanged. With rtypeSixFlag set and weixinAmount above 0.009, pays of
   * rtype 6 are offset against weixinAmount in array order. For weixinAmount 30 and rtype 6 pays
   * of 20 and 25, the first is dropped (its slot left null), leaving 10, and the second is kept as
   * 15 with weixinAmount then 0. Later rtype 6 pays are copied unchanged.
   */
  public final void setPays(PayOrderItem[] slist, boolean rtypeSixFlag, float weixinAmount)
  {
    if (slist == null) {
      return;
    }
    int slen = slist.length;
    this.pays = new PayItem[slen];
    for (int i = 0; i < slen; i++) {
      if (slist[i] != null) {
        if (rtypeSixFlag)
        {
          if ((slist[i].getPayMethod().getRtype() != 6) || (weixinAmount <= 0.009D))
          {
            this.pays[i] = new PayItem(slist[i], rtypeSixFlag);
          }
          else
          {
            if (slist[i].getMoney() <= weixinAmount)
            {
              weixinAmount = (float)(weixinAmount - slist[i].getMoney());
            }
            else
            {
              this.pays[i] = new PayItem(slist[i], rtypeSixFlag);
              this.pays[i].setMoney(MoneyUtils.roundToDouble(slist[i].getMoney() - weixinAmount));
              weixinAmount = 0.0F;
            }
          }
        }
        else {
          this.pays[i] = new PayItem(slist[i], rtypeSixFlag);
        }
      }
    }
  }
  
  public PayItem[] getPays()
  {
    return this.pays;
  }
  
  public boolean isPrinted()
  {
    return this.printed;
  }
  
  public void setPrinted(boolean printed)
  {
    this.printed = printed;
  }
  
  public double getNeedMoney()
  {
    return this.needMoney;
  }
  
  public long getFinishTime()
  {
    return this.finishTime;
  }
  
  public String getBillId()
  {
    return this.billId;
  }
  
  public String getWaiterName()
  {
    return this.waiterName;
  }
  
  public String getWebId()
  {
    return this.webId;
  }
  
  public String getMemo()
  {
    return this.memo;
  }
  
  public int getPeople()
  {
    return this.people;
  }
  
  public double getServiceCharge()
  {
    return this.serviceCharge;
  }
  
  /**
   * Returns the items whose optionNum has bit 0x100000 set, in foods order. The array is empty
   * when foods is null or empty, or holds no such item.
   */
  public CloudSingleOrder[] getSplitFoods()
  {
    List<CloudSingleOrder> foodList = new ArrayList();
    if ((this.foods != null) && (this.foods.length > 0)) {
      for (CloudSingleOrder soi : this.foods) {
        if ((soi.getOptionNum() & 0x100000) > 0) {
          foodList.add(soi);
        }
      }
    }
    CloudSingleOrder[] foods2 = new CloudSingleOrder[foodList.size()];
    foods2 = foodList.toArray(foods2);
    return foods2;
  }
  
  /**
   * Same layout as read(DataReader). The version is passed only to the three nested arrays;
   * joinTableInfo and extend are read without it.
   */
  @Override
  public boolean read(DataReader reader, int version)
  {
    try
    {
      this.billId = reader.readUTF();
      this.clearTime = reader.readLong();
      this.tableName = reader.readUTF();
      this.displayTableName = reader.readUTF();
      this.discountMoney = reader.readDouble();
      this.dutyId = reader.readUTF();
      this.opTime = reader.readLong();
      this.finishTime = reader.readLong();
      this.giftMoney = reader.readDouble();
      this.memo = reader.readUTF();
      this.needMoney = reader.readDouble();
      this.oldTableId = reader.readUTF();
      this.openId = reader.readUTF();
      this.option = reader.readInt();
      this.orderTime = reader.readLong();
      this.overflowGroupon = reader.readDouble();
      this.people = reader.readInt();
      this.amountsTotal = reader.readDouble();
      this.discountAmounts = reader.readDouble();
      this.receiveMoney = reader.readDouble();
      this.startTime = reader.readLong();
      this.tableId = reader.readUTF();
      this.waiterId = reader.readUTF();
      this.wipeMethod = reader.readInt();
      this.wipeMethodwipe = reader.readDouble();
      this.wipeMoney = reader.readDouble();
      this.vipId = reader.readUTF();
      this.serviceCharge = reader.readDouble();
      this.vipWipe = reader.readDouble();
      this.creditId = reader.readUTF();
      this.freeReason = reader.readUTF();
      this.consumptionTime = reader.readLong();
      this.personName = reader.readUTF();
      this.source = reader.readUTF();
      this.noInvoice = reader.readBoolean();
      this.invoiceAmounts = reader.readDouble();
      this.invoiceCount = reader.readInt();
      this.foods = CloudSingleOrder.DEFAULT.readArray(reader, version);
      this.discounts = CloudDiscountDetail.prototype.readArray(reader, version);
      this.pays = PayItem.DEFAULT.readArray(reader, version);
      this.cutType = reader.readUTF();
      this.cutAmounts = reader.readDouble();
      this.cutId = reader.readUTF();
      this.cutName = reader.readUTF();
      this.waiterName = reader.readUTF();
      this.billPersonName = reader.readUTF();
      this.creditName = reader.readUTF();
      this.areaName = reader.readUTF();
      this.beginTime = reader.readLong();
      this.webId = reader.readUTF();
      this.reoptReason = reader.readUTF();
      this.billPrivilegeId = reader.readUTF();
      this.billPrivilegeName = reader.readUTF();
      this.reoptId = reader.readUTF();
      this.reoptName = reader.readUTF();
      this.reoptPrivilegeId = reader.readUTF();
      this.reoptPrivilegeName = reader.readUTF();
      if (!reader.readBoolean())
      {
        this.joinTableInfo = ProductInfo2.PROTOTYPE.newObject();
        this.joinTableInfo.read(reader);
      }
      this.comboFoodDiscount = reader.readDouble();
      if (!reader.readBoolean())
      {
        this.extend = OrderBill.EMPTY.newObject();
        this.extend.read(reader);
      }
      return true;
    }
    catch (Throwable e) {}
    return false;
  }
  
  /**
   * Writes the same layout as write(DataWriter2), passing the version to the nested arrays only.
   * It must stay in step with read(DataReader, int).
   */
  @Override
  public boolean write(DataWriter2 writer, int version)
  {
    try
    {
      writer.writeUTF(this.billId);
      writer.writeLong(this.clearTime);
      writer.writeUTF(this.tableName);
      writer.writeUTF(this.displayTableName);
      writer.writeDouble(this.discountMoney);
      writer.writeUTF(this.dutyId);
      writer.writeLong(this.opTime);
      writer.writeLong(this.finishTime);
      writer.writeDouble(this.giftMoney);
      writer.writeUTF(this.memo);
      writer.writeDouble(this.needMoney);
      writer.writeUTF(this.oldTableId);
      writer.writeUTF(this.openId);
      writer.writeInt(this.option);
      writer.writeLong(this.orderTime);
      writer.writeDouble(this.overflowGroupon);
      writer.writeInt(this.people);
      writer.writeDouble(this.amountsTotal);
      writer.writeDouble(this.discountAmounts);
      writer.writeDouble(this.receiveMoney);
      writer.writeLong(this.startTime);
      writer.writeUTF(this.tableId);
      writer.writeUTF(this.waiterId);
      writer.writeInt(this.wipeMethod);
      writer.writeDouble(this.wipeMethodwipe);
      writer.writeDouble(this.wipeMoney);
      writer.writeUTF(this.vipId);
      writer.writeDouble(this.serviceCharge);
      writer.writeDouble(this.vipWipe);
      writer.writeUTF(this.creditId);
      writer.writeUTF(this.freeReason);
      writer.writeLong(this.consumptionTime);
      writer.writeUTF(this.personName);
      writer.writeUTF(this.source);
      writer.writeBoolean(this.noInvoice);
      writer.writeDouble(this.invoiceAmounts);
      writer.writeInt(this.invoiceCount);
      writeSaveableArray(writer, this.foods, version);
      writeSaveableArray(writer, this.discounts, version);
      writeSaveableArray(writer, this.pays, version);
      writer.writeUTF(this.cutType);
      writer.writeDouble(this.cutAmounts);
      writer.writeUTF(this.cutId);
      writer.writeUTF(this.cutName);
      writer.writeUTF(this.waiterName);
      writer.writeUTF(this.billPersonName);
      writer.writeUTF(this.creditName);
      writer.writeUTF(this.areaName);
      writer.writeLong(this.beginTime);
      writer.writeUTF(this.webId);
      writer.writeUTF(this.reoptReason);
      writer.writeUTF(this.billPrivilegeId);
      writer.writeUTF(this.billPrivilegeName);
      writer.writeUTF(this.reoptId);
      writer.writeUTF(this.reoptName);
      writer.writeUTF(this.reoptPrivilegeId);
      writer.writeUTF(this.reoptPrivilegeName);
      writer.writeBoolean(this.joinTableInfo == null);
      if (this.joinTableInfo != null) {
        this.joinTableInfo.write(writer);
      }
      writer.writeDouble(this.comboFoodDiscount);
      writer.writeBoolean(this.extend == null);
      if (this.extend != null) {
        this.extend.write(writer);
      }
      return true;
    }
    catch (Throwable e) {}
    return false;
  }
  
  /**
   * Reads the JSON form by fixed keys. The keys, including spellings such as dinnertabelname and
   * recievemony, must match write(JsonObject2) and any stored data. Unlike the binary form, this
   * one carries discountReason and reverseTime. Returns null if any lookup throws, with earlier
   * fields already assigned.
   */
  @Override
  public JsonObject2 read(JsonObject2 object)
  {
    try
    {
      this.billId = object.getString("billid");
      this.clearTime = object.getLong("cleartime");
      // tableName is stored under dinnertabelname, and displayTableName under dinnertabelcode.
      this.tableName = object.getString("dinnertabelname");
      this.displayTableName = object.getString("dinnertabelcode");
      this.discountMoney = object.getDouble("discountmony");
      this.dutyId = object.getString("dutyid");
      this.opTime = object.getLong("optime");
      this.finishTime = object.getLong("finishtime");
      this.giftMoney = object.getDouble("giftmony");
      this.memo = object.getString("memo");
      this.needMoney = object.getDouble("needmony");
      this.oldTableId = object.getString("oldtableid");
      this.openId = object.getString("openid");
      this.option = object.getInt("optionnum");
      this.orderTime = object.getLong("ordertime");
      this.overflowGroupon = object.getDouble("overflowgroupon");
      this.people = object.getInt("people");
      this.amountsTotal = object.getDouble("amountstotal");
      this.discountAmounts = object.getDouble("discountamounts");
      this.receiveMoney = object.getDouble("recievemony");
      this.startTime = object.getLong("starttime");
      this.tableId = object.getString("tableid");
      this.waiterId = object.getString("waiterid");
      this.wipeMethod = object.getInt("wipemethod");
      this.wipeMethodwipe = object.getDouble("wipemethodwipe");
      this.wipeMoney = object.getDouble("wipemony");
      this.vipId = object.getString("vipid");
      this.serviceCharge = object.getDouble("servicecharge");
      this.vipWipe = object.getDouble("vipwipevip");
      this.creditId = object.getString("creditid");
      this.freeReason = object.getString("freereason");
      this.consumptionTime = object.getLong("consumptiondatetime");
      this.personName = object.getString("personname");
      this.source = object.getString("source");
      this.noInvoice = object.getBoolean("isnoinvoice");
      this.invoiceAmounts = object.getDouble("invoiceamounts");
      this.invoiceCount = object.getInt("invoicecount");
      // Nested arrays and objects are rebuilt through their prototype instances.
      this.foods = object.readObjectArray("foods", CloudSingleOrder.DEFAULT);
      this.discounts = object.readObjectArray("discounts", CloudDiscountDetail.prototype);
      this.pays = object.readObjectArray("pays", PayItem.DEFAULT);
      this.cutType = object.getString("cuttype");
      this.cutAmounts = object.getDouble("cutamounts");
      this.cutId = object.getString("cutid");
      this.cutName = object.getString("cutname");
      
      this.waiterName = object.getString("waitername");
      this.billPersonName = object.getString("billpersonname");
      this.creditName = object.getString("creditname");
      this.areaName = object.getString("areaname");
      this.beginTime = object.getLong("begintime");
      this.webId = object.getString("webid");
      this.reoptReason = object.getString("reoptReason");
      // The privilege keys use the spelling Privelege, which write uses as well.
      this.billPrivilegeId = object.getString("billPrivelegeId");
      this.billPrivilegeName = object.getString("billPrivelegeName");
      this.reoptId = object.getString("reoptId");
      this.reoptName = object.getString("reoptName");
      this.reoptPrivilegeId = object.getString("reoptPrivelegeId");
      this.reoptPrivilegeName = object.getString("reoptPrivelegeName");
      this.joinTableInfo = object.readObject("joinTableInfo", ProductInfo2.PROTOTYPE);
      this.discountReason = object.getString("discountReason");
      this.comboFoodDiscount = object.getDouble("comboFoodDiscount");
      this.extend = object.readObject("extend", OrderBill.EMPTY);
      this.reverseTime = object.getLong("reverseTime");
      
      return object;
    }
    catch (Throwable e) {}
    return null;
  }
  
  /**
   * Writes every field that read(JsonObject2) reads, under the same keys; printed is the only
   * field left out. Returns the same object, or null if any put throws.
   */
  @Override
  public JsonObject2 write(JsonObject2 object)
  {
    try
    {
      object.putString("billid", this.billId);
      object.putLong("cleartime", this.clearTime);
      object.putString("dinnertabelname", this.tableName);
      object.putString("dinnertabelcode", this.displayTableName);
      object.putDouble("discountmony", this.discountMoney);
      object.putString("dutyid", this.dutyId);
      object.putLong("optime", this.opTime);
      object.putLong("finishtime", this.finishTime);
      object.putDouble("giftmony", this.giftMoney);
      object.putString("memo", this.memo);
      object.putDouble("needmony", this.needMoney);
      object.putString("oldtableid", this.oldTableId);
      object.putString("openid", this.openId);
      object.putInt("optionnum", this.option);
      object.putLong("ordertime", this.orderTime);
      object.putDouble("overflowgroupon", this.overflowGroupon);
      object.putInt("people", this.people);
      object.putDouble("amountstotal", this.amountsTotal);
      object.putDouble("discountamounts", this.discountAmounts);
      
      object.putDouble("recievemony", this.receiveMoney);
      object.putLong("starttime", this.startTime);
      object.putString("tableid", this.tableId);
      object.putString("waiterid", this.waiterId);
      object.putInt("wipemethod", this.wipeMethod);
      object.putDouble("wipemethodwipe", this.wipeMethodwipe);
      object.putDouble("wipemony", this.wipeMoney);
      object.putString("vipid", this.vipId);
      object.putDouble("servicecharge", this.serviceCharge);
      object.putDouble("vipwipevip", this.vipWipe);
      object.putString("creditid", this.creditId);
      object.putString("freereason", this.freeReason);
      object.putLong("consumptiondatetime", this.consumptionTime);
      object.putString("personname", this.personName);
      object.putString("source", this.source);
      object.putBoolean("isnoinvoice", this.noInvoice);
      object.putDouble("invoiceamounts", this.invoiceAmounts);
      object.putInt("invoicecount", this.invoiceCount);
      object.putObjectArray("foods", this.foods);
      object.putObjectArray("discounts", this.discounts);
      object.putObjectArray("pays", this.pays);
      object.putString("cuttype", this.cutType);
      object.putDouble("cutamounts", this.cutAmounts);
      object.putString("cutid", this.cutId);
      object.putString("cutname", this.cutName);
      
      object.putString("waitername", this.waiterName);
      object.putString("billpersonname", this.billPersonName);
      object.putString("creditname", this.creditName);
      object.putString("areaname", this.areaName);
      object.putLong("begintime", this.beginTime);
      object.putString("webid", this.webId);
      object.putString("reoptReason", this.reoptReason);
      object.putString("billPrivelegeId", this.billPrivilegeId);
      object.putString("billPrivelegeName", this.billPrivilegeName);
      object.putString("reoptId", this.reoptId);
      object.putString("reoptName", this.reoptName);
      object.putString("reoptPrivelegeId", this.reoptPrivilegeId);
      object.putString("reoptPrivelegeName", this.reoptPrivilegeName);
      object.putObject("joinTableInfo", this.joinTableInfo);
      object.putString("discountReason", this.discountReason);
      object.putDouble("comboFoodDiscount", this.comboFoodDiscount);
      object.putObject("extend", this.extend);
      object.putLong("reverseTime", this.reverseTime);
      return object;
    }
    catch (Throwable e) {}
    return null;
  }
}
