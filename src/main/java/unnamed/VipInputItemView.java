/*
 * Payment-method item for member cards that holds the bound card, id and password, and splits the
 * item's amount into prepay, card-pay/points and coupon parts. applyPayments() rebuilds that state
 * from an OrderParams, resolving the card through the order, a remote CRM or chain query, or the
 * local record store. writeTo() turns the state back into payments and coupons on an OrderBuilder.
 * Amounts reach the parent's money through applyVipAmount(), and several card lookups run as
 * queued client tasks that set vipCard later through the static accessors.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VipInputItemView
  extends PayMethodItem
{
  /**
   * Read from the shop's CRM setting in initItem(). It selects remote card lookups and lets
   * coupons count toward getMaxMoney().
   */
  public boolean vipEnabled;
  public MemberCard4 vipCard;
  public String vipId;
  public String vipPwd;
  /**
   * Money of pay-type-10 payments, written out together with the points payment in writeTo().
   */
  public double cardPay = 0.0D;
  /**
   * After applyPayments() this holds the sum of the type-4 and type-11 payments.
   */
  public double prepayAmount = 0.0D;
  public double couponAmount = 0.0D;
  public long pointsUsed = 0L;
  public ViewFactory container;
  public ControllerView discountLabel;
  public VipUseMoneyView2 couponListener;
  public VipUseMoneyView discountListener2;
  /**
   * Lets onDiscountChanged() look up the card once; reset() rearms it.
   */
  public boolean needRefresh = true;
  /**
   * When non-empty, writeTo() takes coupons from here instead of from couponList.
   */
  public List<CouponData> promotions = new ArrayList();
  public List<Coupon> couponList = new ArrayList();
  /**
   * Set by queryVipCard() from the server order and passed to the input view when no card is
   * found.
   */
  public boolean firstPayPhone = false;
  
  public VipInputItemView() {}
  
  public boolean isVipEnabled()
  {
    return vipEnabled;
  }
  
  @Override
  public boolean isCardPay()
  {
    return vipCard != null;
  }
  
  /**
   * Clears the card and the amounts but keeps couponAmount, the coupon lists and vipEnabled.
   */
  @Override
  public void reset()
  {
    super.reset();
    vipId = null;
    vipPwd = null;
    vipCard = null;
    cardPay = (this.prepayAmount = 0.0D);
    pointsUsed = 0L;
    couponListener = null;
    discountListener2 = null;
    needRefresh = true;
  }
  
  public final void updateMoneyText(double paramDouble)
  {
    // amounts within a cent of zero count as zero
    if ((paramDouble <= 0.009D) && (paramDouble >= -0.009D)) {
      paramDouble = 0.0D;
    }
    // Appends the coupon suffix only while the label text passes the two-decimal numeric check.
    // For example, "50.00" with 10 becomes "50.00+券" followed by the formatted 10.
    if (BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(paramDouble)) != 0)
    {
      String str = moneyLabel.getText();
      if (NumericUtils.isNumericWithDecimals(str, 2))
      {
        moneyLabel.setText(str + "+券" + formatMoney(paramDouble));
        moneyLabel.setVisibility(0);
        itemView.repaint();
      }
    }
  }
  
  @Override
  public boolean hasMoney()
  {
    return (vipCard != null) && ((cardPay > 0.0D) || (prepayAmount > 0.0D) || (couponAmount > 0.0D));
  }
  
  /**
   * A negative amount is logged but still added. Listeners get the old and new money, and the
   * label shows the added amount, not the total.
   */
  public final void addMoney(double paramDouble)
  {
    if (paramDouble < 0.0D) {
      AppLog.error("VipInputItemView", "%s setMoney money < 0 money=%f", new Object[] { this, Double.valueOf(paramDouble) });
    }
    double d = money;
    money += paramDouble;
    notifyChange(d, money);
    updateMoneyText(paramDouble);
  }
  
  /**
   * Returns the id of the first active pay method for this item's type code, or null. Callers
   * treat null as card payment being unavailable.
   */
  public final String findPayTypeId()
  {
    List localList = getBillModel().getPay().updatePayList(getPayTypeCode(), null);
    if ((localList == null) || (localList.isEmpty())) {
      return null;
    }
    int i = 0;
    int j = localList.size();
    while (i < j)
    {
      if (((PayItem2)localList.get(i)).isActive()) {
        return ((PayItem2)localList.get(i)).getId();
      }
      i++;
    }
    return null;
  }
  
  @Override
  public double getDefaultMoney()
  {
    return prepayAmount + cardPay + couponAmount;
  }
  
  /**
   * Returns the card's phone, not its number, or an empty string when no card is bound.
   */
  public String getCardId()
  {
    return vipCard != null ? vipCard.getPhone() : "";
  }
  
  public String getVipIdText()
  {
    return vipId;
  }
  
  public MemberCard4 getVipCard()
  {
    return vipCard;
  }
  
  /**
   * Rebuilds the item's children in a fixed order; the two branches differ only in the name
   * label's top margin (5 with a discount, 10 without). Calling getMoneyLabel() here also
   * reapplies the coupon suffix.
   */
  public void updateDiscountLabel(double paramDouble)
  {
    if (Math.abs(paramDouble) > 0.001D)
    {
      itemView.refresh4();
      LayoutParams localLayoutParams1 = new LayoutParams(1);
      localLayoutParams1.setMarginsFrom(container, 0, 5, 0, 0);
      itemView.insertChild(nameLabel, localLayoutParams1);
      LayoutParams localLayoutParams2 = new LayoutParams(-1, -2);
      localLayoutParams2.setGravity(16);
      itemView.insertChild(discountLabel, localLayoutParams2);
      LayoutParams localLayoutParams3 = new LayoutParams(-1, -2);
      localLayoutParams3.setGravity(80);
      localLayoutParams3.setMarginsFrom(container, 0, 0, 0, 6);
      itemView.insertChild(getMoneyLabel(), localLayoutParams3);
      itemView.update();
    }
    else
    {
      itemView.refresh4();
      LayoutParams localLayoutParams1 = new LayoutParams(1);
      localLayoutParams1.setMarginsFrom(container, 0, 10, 0, 0);
      itemView.insertChild(nameLabel, localLayoutParams1);
      LayoutParams localLayoutParams2 = new LayoutParams(-1, -2);
      localLayoutParams2.setGravity(16);
      itemView.insertChild(discountLabel, localLayoutParams2);
      LayoutParams localLayoutParams3 = new LayoutParams(-1, -2);
      localLayoutParams3.setGravity(80);
      localLayoutParams3.setMarginsFrom(container, 0, 0, 0, 6);
      itemView.insertChild(getMoneyLabel(), localLayoutParams3);
      itemView.update();
    }
  }
  
  /**
   * Example: with 20 already prepaid on the pay list by types 4, 10 and 11, an amount of 30 sets
   * the money to 50. For a reopened, pre-ordained server order it would be set to 30.
   */
  public final void applyVipAmount(double paramDouble)
  {
    if ((getPayList().getServerOrder() != null) && (getPayList().getServerOrder().isReopt()) && (getPayList().getServerOrder().isPreOrdain())) {
      super.setMoney(paramDouble);
    } else {
      super.setMoney(paramDouble + sumVipDiscount());
    }
  }
  
  public final double sumVipDiscount()
  {
    PayInputView localPayInputView = getPayList();
    return localPayInputView.sumPrePay(4, -1) + localPayInputView.sumPrePay(11, -1) + localPayInputView.sumPrePay(10, -1);
  }
  
  @Override
  public void applyPayments(final OrderParams paramOrderParams, boolean paramBoolean)
  {
    chosenName = null;
    double d1 = 0.0D;
    cardPay = 0.0D;
    prepayAmount = (this.couponAmount = 0.0D);
    pointsUsed = 0L;
    // Each run starts from zero amounts and no chosen pay name, so repeated calls do not
    // accumulate.
    PayOrderItem[] arrayOfPayOrderItem = paramOrderParams.getPays();
    if (arrayOfPayOrderItem != null)
    {
      PayRepository localPayRepository = getBillModel().getPay();
      for (int i = 0; i < arrayOfPayOrderItem.length; i++) {
        if (arrayOfPayOrderItem[i] != null)
        {
          PayOrderItem localPayOrderItem = arrayOfPayOrderItem[i];
          // Resolves the method from the repository first and falls back to the one carried by the
          // payment.
          PayItem2 localPayItem2 = localPayRepository.getPayMethodByName(localPayOrderItem.getPayMethodId());
          if (localPayItem2 == null) {
            localPayItem2 = localPayOrderItem.getPayMethod();
          }
          if (localPayItem2 != null)
          {
            int j = localPayItem2.getRtype();
            if (10 == j)
            {
              cardPay += localPayOrderItem.getMoney();
              // Points come from the method's price, truncated to a long.
              pointsUsed += (long)localPayItem2.getPrice();
            }
            else if (4 == j)
            {
              prepayAmount += localPayOrderItem.getMoney();
              d1 += localPayOrderItem.getMoney();
              chosenName = localPayItem2.getId();
            }
            else if (11 == j)
            {
              d1 += localPayOrderItem.getMoney();
            }
          }
        }
      }
      // Example: a type-4 payment of 30 and a type-11 payment of 20 give prepayAmount 50, with
      // chosenName set to the type-4 method's id.
      prepayAmount = d1;
    }
    
    applyVipAmount(prepayAmount + cardPay);
    
    vipId = paramOrderParams.getVipId();
    vipPwd = paramOrderParams.getVipPwd();
    vipCard = paramOrderParams.getVip();
    // With the flag set or no id in the params, the card comes from the pre-order or server order.
    // The amount is then reset to 0 plus the prepaid sums.
    if ((paramBoolean) || (TextUtils2.isNullOrEmpty(vipId)))
    {
      MemberCard4 localMemberCard4 = queryVipCard();
      if (localMemberCard4 != null)
      {
        vipCard = localMemberCard4;
        vipId = localMemberCard4.getCardNum();
        vipPwd = localMemberCard4.getPwd();
      }
      applyVipAmount(0.0D);
      if (!paramBoolean)
      {
        discountLabel.setText(" ");
        updateDiscountLabel(0.0D);
      }
    }
    couponList.clear();
    Coupon[] arrayOfCoupon = paramOrderParams.getCoupons();
    if (arrayOfCoupon != null)
    {
      couponAmount = 0.0D;
      for (int i = 0; i < arrayOfCoupon.length; i++) {
        // Only CRM coupons paying more than 0.009 count. Cash coupons add their pay money and
        // others add their pay method's value; the total is then added on top of the money.
        if ((arrayOfCoupon[i] != null) && (arrayOfCoupon[i].getPayMoney() > 0.009D) && (arrayOfCoupon[i].isCrm()))
        {
          couponList.add(arrayOfCoupon[i]);
          String str = arrayOfCoupon[i].getCouponType();
          if (str.equals("cash")) {
            couponAmount += arrayOfCoupon[i].getPayMoney();
          } else {
            couponAmount += arrayOfCoupon[i].getPayMethod().getValue();
          }
        }
      }
      addMoney(couponAmount);
    }
    if (TextUtils2.isNotEmpty(vipId))
    {
      if (vipEnabled)
      {
        // Read here because the anonymous task captures it as a final local.
        final long l = getBillModel().getSet().getShopConfig().getHotelId();
        getBillModel().getClientTask().addListener(new TaskHandler()
        {
          @Override
          public void doTask(ElementFactory paramAnonymousElementFactory)
          {
            // The result is applied only if its card number equals vipId at the time the task
            // runs.
            MemberCard2 localMemberCard2 = paramAnonymousElementFactory.getVipRemoteClient().queryMemberCard(VipInputItemView.getVipIdOf(VipInputItemView.this), VipInputItemView.getVipPwd(VipInputItemView.this), l);
            if (localMemberCard2 != null)
            {
              MemberCard4[] arrayOfMemberCard4 = { localMemberCard2.toRecord() };
              for (int i = 0; i < arrayOfMemberCard4.length; i++)
              {
                MemberCard4 localMemberCard4 = arrayOfMemberCard4[i];
                if (localMemberCard4.getCardNum().equals(VipInputItemView.getVipIdOf(VipInputItemView.this)))
                {
                  VipInputItemView.setCard(VipInputItemView.this, localMemberCard4);
                  VipInputItemView.applyCard(VipInputItemView.this, paramOrderParams, VipInputItemView.getCard(VipInputItemView.this));
                }
              }
            }
          }
        });
        return;
      }
      // In a chain shop nothing changes if the bound card already matches. Otherwise the params'
      // card is reused when it has a nonzero pid and the same number. Failing that, a placeholder
      // holding only the number is bound until the remote query replaces it.
      if (getBillModel().getSet().getShopConfig().getChain())
      {
        if ((vipCard != null) && (vipCard.getCardNum().equals(vipId))) {
          return;
        }
        if ((vipCard == null) && (paramOrderParams.getVip() != null) && (paramOrderParams.getVip().getPid() != 0L) && (vipId.equals(paramOrderParams.getVip().getCardNum()))) {
          vipCard = paramOrderParams.getVip();
        } else {
          vipCard = new MemberCard4();
          vipCard.setCardNum(vipId);
          getBillModel().getClientTask().addListener(new TaskHandler()
          {
            @Override
            public void doTask(ElementFactory paramAnonymousElementFactory)
            {
              CardQueryRequest localCardQueryRequest = new CardQueryRequest();
              localCardQueryRequest.setFilterOption(27);
              localCardQueryRequest.setPassword(VipInputItemView.getVipPwd(VipInputItemView.this));
              localCardQueryRequest.setFilter(VipInputItemView.getVipIdOf(VipInputItemView.this));
              localCardQueryRequest.setCardTypeId(-1L);
              localCardQueryRequest.setSize(1);
              localCardQueryRequest.setStart(0);
              VipListResult localVipListResult = paramAnonymousElementFactory.getVipRemoteClient().queryCards(localCardQueryRequest);
              if (localVipListResult.isSuccess())
              {
                MemberCard4[] arrayOfMemberCard4 = localVipListResult.getVips();
                if ((arrayOfMemberCard4 != null) && (arrayOfMemberCard4.length > 0)) {
                  if (arrayOfMemberCard4[0].getCardNum().equals(VipInputItemView.getVipIdOf(VipInputItemView.this))) {
                    VipInputItemView.setCard(VipInputItemView.this, arrayOfMemberCard4[0]);
                  }
                }
              }
            }
          });
        }
        return;
      }
      // Local lookup: an exact card-number match wins over a phone match, and a phone match still
      // writes the card number into the params. With no match, vipCard stays null.
      vipCard = null;
      DataRepository localDataRepository = getBillModel().getVip();
      String str = vipId;
      StringBuilder localStringBuilder = new StringBuilder();
      int i = 0;
      List<MemberCard4> localList = localDataRepository.filterRecords(str, null, false, localStringBuilder);
      if ((localList != null) && (localList.size() > 0))
      {
        // match by card number first, then by phone
        for (int m = 0; m < localList.size(); m++) {
          if (localList.get(m).getCardNum().equals(vipId))
          {
            vipCard = localList.get(m);
            bindCard(paramOrderParams, vipCard);
            return;
          }
        }
        for (; i < localList.size(); i++) {
          if (localList.get(i).getPhone().equals(vipId))
          {
            vipCard = localList.get(i);
            bindCard(paramOrderParams, vipCard);
            return;
          }
        }
      }
    }
    else
    {
      ServerOrder localServerOrder = getPayList().getServerOrder();
      PreOrder localPreOrder = getPayList().getPreOrder();
      // With no id given, it is taken from a first-pay-phone server order that is not reopened,
      // or, with CRM enabled, from a pre-order that carries one.
      boolean bool = ((localServerOrder != null) && (localServerOrder.isFirstPayPhoneOrder()) && (!localServerOrder.isReopt())) || ((vipEnabled) && (localPreOrder != null) && (TextUtils2.isNotEmpty(localPreOrder.getVipId())));
      if (bool)
      {
        // The second condition can hold without a server order, and that case throws a
        // NullPointerException here.
        if (localServerOrder == null)
        {
          AppLog.debugFormat("VipInputItemView", "updateBillArgInfo serverOrder is null!");
          throw new NullPointerException("updateBillArgInfo serverOrder is null!");
        }
        OrderParams localOrderParams = localServerOrder.getCalcBillArg();
        if (localOrderParams != null)
        {
          vipCard = localOrderParams.getVip();
          // Values from the calculated bill arguments win; empty ones fall back to the server
          // order's.
          vipId = (TextUtils2.isNullOrEmpty(localOrderParams.getVipId()) ? localServerOrder.getVipId() : localOrderParams.getVipId());
          vipPwd = (TextUtils2.isNullOrEmpty(localOrderParams.getVipPwd()) ? localServerOrder.getVipPwd() : localOrderParams.getVipPwd());
          paramOrderParams.setVip(localOrderParams.getVip());
        }
        else
        {
          vipId = localServerOrder.getVipId();
          vipPwd = localServerOrder.getVipPwd();
        }
        paramOrderParams.setVipId(vipId);
        paramOrderParams.setVipPwd(vipPwd);
      }
    }
  }
  
  /**
   * Writes only the card number into the params; the card object itself is not set.
   */
  public final void bindCard(OrderParams paramOrderParams, MemberCard4 paramMemberCard4)
  {
    paramOrderParams.setVipId(paramMemberCard4.getCardNum());
  }
  
  @Override
  public void writeTo(OrderBuilder paramOrderBuilder)
  {
    OrderParams localOrderParams = paramOrderBuilder.getOrder();
    if (vipCard != null)
    {
      localOrderParams.setVipId(vipId);
      localOrderParams.setVipPwd(vipPwd);
      localOrderParams.setVip(vipCard);
      // Inside this block isCardPay() is true, so any empty chosenName is looked up.
      if (((prepayAmount > 0.001D) && (TextUtils2.isNullOrEmpty(chosenName))) || ((TextUtils2.isNullOrEmpty(chosenName)) && (isCardPay()))) {
        chosenName = findPayTypeId();
      }
      if (prepayAmount > 0.0D) {
        paramOrderBuilder.addPaymentWithCount(chosenName, prepayAmount, 0);
      }
      if (pointsUsed > 0L)
      {
        // Points go out as a synthetic pay item of type 21, whose price is the point count and
        // whose money is cardPay as a float.
        PayItem2 localPayItem2 = new PayItem2();
        localPayItem2.setId("会员积分");
        localPayItem2.setName("会员积分抵现");
        localPayItem2.setType(21);
        localPayItem2.setPrice(pointsUsed);
        paramOrderBuilder.addPaymentItem(new PayOrderItem(localPayItem2, (float)cardPay));
      }
      if (couponAmount > 0.0D) {
        // Promotions take precedence over couponList; only those with an index above 0 are sent.
        if (promotions.size() > 0)
        {
          List<Coupon> localArrayList = new ArrayList<>();
          for (int i = 0; i < promotions.size(); i++)
          {
            CouponData localCouponData = (CouponData)promotions.get(i);
            if (localCouponData.getIndex() > 0) {
              localArrayList.add(localCouponData.getSettings());
            }
          }
          paramOrderBuilder.setCoupons(localArrayList);
        }
        else if (couponList.size() > 0)
        {
          paramOrderBuilder.setCoupons(couponList);
        }
      }
    }
  }
  
  /**
   * Keeps the caller's list itself, so clearCoupons() empties that list too.
   */
  public void setPromotions(List<CouponData> paramList)
  {
    promotions = paramList;
  }
  
  public void setCardPayment(MemberCard4 paramMemberCard4, String paramString, double paramDouble1, long paramLong, double paramDouble2, double paramDouble3, boolean paramBoolean)
  {
    // Refused with a message, leaving all state unchanged, when a prepay amount is requested but
    // no card pay method is active.
    if ((paramDouble1 > 0.001D) && (findPayTypeId() == null))
    {
      super.getBillModel().getMainView().showMessage("会员卡支付方式已停用！");
      return;
    }
    vipCard = paramMemberCard4;
    vipId = paramMemberCard4.getCardNum();
    vipPwd = paramString;
    // With the flag set, the card's stored password replaces the given one.
    if (paramBoolean) {
      vipPwd = paramMemberCard4.getPwd();
    }
    prepayAmount = paramDouble1;
    cardPay = paramDouble2;
    couponAmount = paramDouble3;
    pointsUsed = paramLong;
    applyVipAmount(paramDouble1 + paramDouble2 + paramDouble3);
    
    PayInputView localPayInputView = getPayList();
    localPayInputView.adjustCashMoney(this);
    localPayInputView.refresh();
  }
  
  public void clearCoupons()
  {
    couponAmount = 0.0D;
    promotions.clear();
    couponList.clear();
    getPayList().clearCoupons();
    if (discountListener2 != null) {
      discountListener2.clear();
    }
  }
  
  public void clearCounts()
  {
    cardPay = (this.prepayAmount = 0.0D);
    couponAmount = 0.0D;
    pointsUsed = 0L;
    applyVipAmount(0.0D);
    getPayList().adjustCashMoney(this);
    getPayList().refresh();
  }
  
  @Override
  public double getMaxMoney()
  {
    // Example: a remain of 80 with an active pay method, plus coupons paying 10 and 5 under CRM,
    // gives 95. A negative remain counts as 0.
    double d = 0.0D;
    if ((vipCard != null) && (findPayTypeId() != null)) {
      d = Math.max(0.0D, vipCard.getRemain());
    }
    if ((vipEnabled) && (couponList != null)) {
      for (int i = 0; i < couponList.size(); i++) {
        if (couponList.get(i) != null) {
          d += ((Coupon)couponList.get(i)).getPayMoney();
        }
      }
    }
    return d;
  }
  
  @Override
  public boolean applyMoney(double paramDouble)
  {
    // Example: a request of 120, with calcChange returning 100 and a maximum of 95, sets money to
    // 95 and returns false. That path skips the cash adjustment and the refresh.
    double d = getPayList().calcChange(this);
    if (paramDouble > d) {
      paramDouble = d;
    }
    if (paramDouble > getMaxMoney())
    {
      applyVipAmount(getMaxMoney());
      return false;
    }
    applyVipAmount(paramDouble);
    
    getPayList().adjustCashMoney(this);
    getPayList().refresh();
    return true;
  }
  
  public void setCouponListener(VipUseMoneyView2 paramVipUseMoneyView2)
  {
    couponListener = paramVipUseMoneyView2;
  }
  
  public void setDiscountListener(VipUseMoneyView paramVipUseMoneyView)
  {
    discountListener2 = paramVipUseMoneyView;
  }
  
  public final MemberCard4 queryVipCard()
  {
    PreOrder localPreOrder = getPayList().getPreOrder();
    ServerOrder localServerOrder = getPayList().getServerOrder();
    String str = null;
    if (localPreOrder != null) {
      str = localPreOrder.getVipId();
    }
    // fall back to the server order's member when it was prepaid by card, points or balance
    if ((TextUtils2.isNullOrEmpty(str)) && (localServerOrder != null))
    {
      PayOrder3[] arrayOfPayOrder3 = localServerOrder.getPrePays();
      if (arrayOfPayOrder3 != null) {
        for (int i = 0; i < arrayOfPayOrder3.length; i++) {
          if (arrayOfPayOrder3[i] != null)
          {
            int j = arrayOfPayOrder3[i].getPayType();
            if ((j == 4) || (10 == j) || (11 == j)) {
              str = localServerOrder.getVipId();
            }
          }
        }
      }
    }
    if (TextUtils2.isNotEmpty(str))
    {
      // With CRM enabled, a remote lookup is queued that sets vipCard later. The return value
      // comes only from the local record found by the id's leading number.
      if (vipEnabled)
      {
        final String str1 = str;
        getBillModel().getClientTask().addListener(new TaskHandler()
        {
          @Override
          public void doTask(ElementFactory paramAnonymousElementFactory)
          {
            MemberCard2 localMemberCard2 = paramAnonymousElementFactory.getVipRemoteClient().queryMemberCard(str1);
            if (localMemberCard2 != null) {
              VipInputItemView.setCard(VipInputItemView.this, localMemberCard2.toRecord());
            }
          }
        });
      }
      long l = NumericUtils.parseLeadingLong(str);
      MemberCard4 localMemberCard4 = getPayList().getModuleRegistry().getVip().findRecordById(l);
      if (localMemberCard4 != null) {
        return localMemberCard4;
      }
    }
    // firstPayPhone is updated only when no card is returned.
    if (localServerOrder != null) {
      firstPayPhone = localServerOrder.isFirstPayPhoneOrder();
    }
    return null;
  }
  
  @Override
  public void setMoneyValue(double paramDouble)
  {
    // Nothing changes when the value equals the current money minus the prepaid sums;
    // BigDecimal.compareTo ignores scale.
    if (BigDecimal.valueOf(paramDouble).compareTo(BigDecimal.valueOf(getMoney() - sumVipDiscount())) != 0)
    {
      // Splits the value over prepay, card pay and coupons. Example: 30 with cardPay 20 and
      // coupons 15 gives prepay -5, so card pay and points are dropped and prepay becomes 15. A
      // value of 10 instead sets coupons to 10 and the rest to 0.
      prepayAmount = (paramDouble - cardPay - couponAmount);
      if ((prepayAmount < 0.0D) && (couponAmount > 0.0D)) {
        if (couponAmount <= paramDouble)
        {
          prepayAmount = (paramDouble - couponAmount);
          cardPay = 0.0D;
          pointsUsed = 0L;
        }
        else
        {
          couponAmount = paramDouble;
          prepayAmount = 0.0D;
          cardPay = 0.0D;
          pointsUsed = 0L;
        }
      } else if (prepayAmount < 0.0D)
      {
        prepayAmount = paramDouble;
        cardPay = 0.0D;
        pointsUsed = 0L;
        couponAmount = 0.0D;
      }
      applyVipAmount(paramDouble);
    }
  }
  
  @Override
  public boolean onDiscountChanged(BillCalcResult paramBillCalcResult)
  {
    // The shown discount excludes the part caused by coupons. For example, 12 minus 2 gives 10,
    // which the label shows as a negative yuan amount.
    double d = paramBillCalcResult.getVipDiscount() - paramBillCalcResult.getCouponVipDiscount();
    AppLog.debugFormat("VipInputItemView", "VipDiscount = %f", new Object[] { Double.valueOf(d) });
    if (Math.abs(d) > 0.001D)
    {
      String str = NumericUtils.formatTwoDecimalsNoNegZero(d);
      discountLabel.setText("(-\uffe5" + str + ")");
    }
    else
    {
      discountLabel.setText(" ");
    }
    updateDiscountLabel(d);
    if (couponListener != null) {
      couponListener.refresh();
    }
    if (discountListener2 != null) {
      discountListener2.reload();
    }
    // Only the first call after reset() looks up the card. It returns true when the found card
    // differs from vipId.
    if (needRefresh)
    {
      needRefresh = false;
      MemberCard4 localMemberCard4 = queryVipCard();
      if ((localMemberCard4 != null) && (!localMemberCard4.getCardNum().equals(vipId)))
      {
        vipCard = localMemberCard4;
        vipId = localMemberCard4.getCardNum();
        vipPwd = localMemberCard4.getPwd();
        return true;
      }
    }
    return false;
  }
  
  @Override
  public ControllerView getMoneyLabel()
  {
    // Only the label shows couponAmount again: applyPayments already added it to the money, which
    // updateDiscountLabel's rebuild at each refresh added once more and the bill was calculated again
    updateMoneyText(couponAmount);
    return moneyLabel;
  }
  
  @Override
  public void checkAndPay()
  {
    // Card payment proceeds only with no cloud state or state 0; any other state shows a toast
    // instead.
    CloudNetInfo localCloudNetInfo = getBillModel().getRuntime().getState();
    if ((localCloudNetInfo == null) || (localCloudNetInfo.getState() == 0))
    {
      MemberCard4 localMemberCard4 = queryVipCard();
      if (localMemberCard4 != null)
      {
        vipCard = localMemberCard4;
        vipId = localMemberCard4.getCardNum();
        vipPwd = localMemberCard4.getPwd();
        KeyDescriptors.descriptor156.send();
        // A found card opens the input view with that card; otherwise the view opens with the
        // first-pay-phone flag.
        new VipIdInputView(this, localMemberCard4).show();
      }
      else
      {
        KeyDescriptors.descriptor156.send();
        new VipIdInputView(this, firstPayPhone).show();
      }
    }
    else
    {
      getBillModel().getMainView().showToast("连接云服务器失败，无法使用会员卡结账！");
    }
  }
  
  @Override
  public void initItem(ViewFactory paramViewFactory, PayInputView paramPayInputView, int paramInt, String paramString, boolean paramBoolean)
  {
    super.initItem(paramViewFactory, paramPayInputView, paramInt, paramString, paramBoolean);
    container = paramViewFactory;
    // vipEnabled and discountLabel are set only here, so the layout and discount updates depend on
    // initItem() having run first.
    vipEnabled = getBillModel().getSet().getShopConfig().getVipCrm();
    discountLabel = paramViewFactory.createColoredLabel(" ", PayOptionItem.PAY_COLOR_CARD, 12);
    discountLabel.setGravity(0);
    LayoutParams localLayoutParams = new LayoutParams(-1, -2);
    localLayoutParams.setGravity(16);
    itemView.insertChild(discountLabel, localLayoutParams);
  }
  
  /**
   * Static accessors that the anonymous client tasks use to read and set this item's card, id and
   * password.
   */
  public static MemberCard4 getCard(VipInputItemView paramVipInputItemView)
  {
    return paramVipInputItemView.vipCard;
  }
  
  public static MemberCard4 setCard(VipInputItemView paramVipInputItemView, MemberCard4 paramMemberCard4)
  {
    return paramVipInputItemView.vipCard = paramMemberCard4;
  }
  
  public static String getVipIdOf(VipInputItemView paramVipInputItemView)
  {
    return paramVipInputItemView.vipId;
  }
  
  public static String getVipPwd(VipInputItemView paramVipInputItemView)
  {
    return paramVipInputItemView.vipPwd;
  }
  
  public static void applyCard(VipInputItemView paramVipInputItemView, OrderParams paramOrderParams, MemberCard4 paramMemberCard4)
  {
    paramVipInputItemView.bindCard(paramOrderParams, paramMemberCard4);
  }
}
