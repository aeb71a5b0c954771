/*
 * Settles restaurant bills through static routines that work on a table's ServerOrder and a
 * ServerBillArg holding pays, coupons, member card and discounts. Most paths run one chain:
 * BillCalculator yields a BillCalcResult, checkPays checks the pays against it and writes totals
 * back into the argument, settleVipChecks runs member-card and coupon trades through the cloud
 * client, and settleBillCore stamps totals on the order, then saves, uploads and prints it and may
 * clear the table. Entry points that change tables take the table write lock and a data-directory
 * transaction and release both in finally blocks. Results are int codes; 0 means success, except
 * settleCashierDeskBill, which answers 48.
 */
package unnamed;

import com.px.ErrorCode;
import com.px.exception.PxException;
import com.px.exception.report.ExceptionReportAction;
import com.px.print.PrintType;
import com.px.print.common.constant.PrintContext;
import com.px.print.common.constant.ReceiptType;
import com.px.print.template.VipConsumeTemplate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 结算/算账 服务类
 * 负责订单结算、账单计算、支付处理、优惠券使用、会员消费等核心业务
 */
public class BillSettlement {

    /**
     * 算单
     */
    public static BillCalcResult calcBill(ServerOrder serverOrder, ServerBillArg serverBillArg, ModuleRegistry registry) {
        // Passes the order and argument straight to BillCalculator.calculate with the catalog from
        // the order service module. The settle paths give it the live order, while getBillPreview
        // and settleBySearchedVip give it a copy.
        return BillCalculator.calculate(serverOrder, serverBillArg, registry.getOrderServiceModule().getCatalog());
    }

    /**
     * 算单
     */
    public static BillCalcResult calcBillAgain(ServerOrder serverOrder, ServerBillArg serverBillArg, ModuleRegistry registry) {
        // Calls calcBill with the same three arguments and returns its result unchanged, so the
        // two methods give the same answer.
        return calcBill(serverOrder, serverBillArg, registry);
    }

    /**
     * Writes each single discount of the bill argument onto matching order lines, changing the
     * order's arrays in place. Food lines are matched on getDetailId, and combo lines on
     * getComboDetailId. settleBillCore calls this after it has stored the pays and amounts.
     * Discounts are applied in array order, so when two discounts carry the same id, the later one
     * is left on the line.
     */
    public static void applySingleDiscounts(ServerBillArg serverBillArg, ServerOrder serverOrder) {
        DiscountDetail[] discounts = serverBillArg.getSingleDiscounts();
        OrderDetail2[] foodsList = serverOrder.getFoods();
        ComboFood[] tcDishList = serverOrder.getComboFoods();
        // Only logs the case. The food pass below then does nothing, while the combo pass still
        // runs whenever the discounts and the combo list are both present.
        if (discounts == null || foodsList == null) {
            AppLog.warnFormat("ServiceBillTable", "ServerOrder %s singleDiscount %s,singleOrder=%s", serverOrder.getBillId(), ArrayUtils3.joinWithComma(discounts), ArrayUtils3.joinWithComma(foodsList));
        }
        if (discounts != null && foodsList != null) {
            if (discounts != null && discounts.length > 0) {
                for (int i = 0; i < discounts.length; i++) {
                    String codeId = discounts[i].getDetailId();
                    // Combo discounts skip the food pass. The combo pass further down runs over
                    // every discount, combo or not, and compares its getComboDetailId with each
                    // combo line.
                    if (!discounts[i].isCombo()) {
                        if (foodsList != null && foodsList.length > 0) {
                            for (int n = 0; n < foodsList.length; n++) {
                                // Every food line with an equal detail id is updated, not just the
                                // first one, because the inner loop never breaks.
                                if (foodsList[n].getDetailId().equals(codeId)) {
                                    // Without a price the line falls back to its own real price
                                    // and takes the rate.
                                    if (!discounts[i].isPrice()) {
                                        foodsList[n].setRealPrice(foodsList[n].calcRealPrice());
                                        foodsList[n].setOrderSingleDiscount(discounts[i].getDiscount());
                                        foodsList[n].setDiscountOpInfo(discounts[i].getFoodOpInfo());

                                    } else {
                                        // A discount that carries a price replaces the line's real
                                        // price with it. The operator info is copied whether or
                                        // not a rate comes with it.
                                        foodsList[n].setRealPrice(discounts[i].getPrice());
                                        foodsList[n].setDiscountOpInfo(discounts[i].getFoodOpInfo());
                                        // A price without a rate (0) leaves the line's existing rate.
                                        if (discounts[i].getDiscount() > 0) {
                                            foodsList[n].setOrderSingleDiscount(discounts[i].getDiscount());
                                            foodsList[n].setDiscountOpInfo(discounts[i].getFoodOpInfo());
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        if ((discounts != null) && (tcDishList != null)) {
            if ((discounts != null) && (discounts.length > 0)) {
                for (int i = 0; i < discounts.length; i++) {
                    String codeId = discounts[i].getComboDetailId();
                    if (tcDishList.length > 0) {
                        for (int n = 0; n < tcDishList.length; n++) {
                            if (codeId.equals(tcDishList[n].getDetailId())) {
                                // Combo lines differ from food lines here: the rate is always
                                // copied, even 0, so a price-only discount sets a combo line's
                                // rate to 0, where a food line would keep its old rate.
                                if (discounts[i].isPrice()) {
                                    tcDishList[n].setRealPrice(discounts[i].getPrice());
                                }
                                tcDishList[n].setOrderSingleDiscount(discounts[i].getDiscount());
                                tcDishList[n].setDiscountOpInfo(discounts[i].getFoodOpInfo());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Settles a table automatically from a PreOrder's stored pays, coupons and member id. It
     * returns 10089 when the table has no order, 10090 when nothing is ordered, the code from
     * checkOrder, validateBillWithFlag or checkPays, and 0 once settled. It takes no lock or
     * transaction of its own.
     */
    public static int settleAutoBill(ModuleRegistry registry, PrintContext2 printContext2, OrderInfo6 table_, PreOrder preOrder_) {
        String tableId = table_.getName();
        ServerOrder mOrder = table_.getTable();
        if (mOrder == null) {
            return 10089;
        } else if (!mOrder.isOrdered()) {
            return 10090;
        } else {
            // The operation record is written before checkOrder, so an order that then fails its
            // checks still leaves the record.
            registry.getOpModule().recordFullDetail(printContext2, 13, "预订自动结账", tableId, mOrder.getBillId());

            int checkResult = BillCalculator.checkOrder(mOrder);
            if (checkResult != 0) {
                return checkResult;
            } else {
                // A snapshot taken before anything changes; displayWithExtra gets it as the before
                // state next to the settled order.
                ServerOrder preOrder = mOrder.copy();
                // Cleared before calculation; checkPays sets the overflow again from the coupon
                // pays.
                mOrder.setOverFlowGroupon(0.0F);
                ServerBillArg mBillArg = new ServerBillArg();
                mBillArg.setPays(preOrder_.getPays().toArray(new PayOrderItem[preOrder_.getPays().size()]));
                mBillArg.setCoupons(preOrder_.getCoupons().toArray(new Coupon[preOrder_.getCoupons().size()]));
                // The pre-order is marked with state 1 here, before validation, and that state
                // stays even when a later step returns an error code.
                preOrder_.setState(1);
                String vipId = preOrder_.getVipId();
                if (TextUtils2.isNotEmpty(vipId)) {
                    MemberCard4 card;
                    // The card lookup depends on settings: CRM mode uses itemById, non-chain mode
                    // lookupById and chain mode getItem. settlePosAutoBill and cloudAutoBill use
                    // the same three-way choice. The id string goes through parseLeadingLong.
                    if (registry.getSetModule().getSet().getVipCrm()) {
                        card = registry.getVipModule().itemById(NumericUtils.parseLeadingLong(vipId));
                    } else {
                        if (!registry.getSetModule().getSet().getChain()) {
                            card = registry.getVipModule().lookupById(NumericUtils.parseLeadingLong(vipId));
                        } else {
                            card = registry.getVipModule().getItem(NumericUtils.parseLeadingLong(vipId));
                        }
                    }
                    if (card != null) {
                        mBillArg.setVip(card);
                        mBillArg.setVipId(card.getCardNum());
                        mBillArg.setVipPwd(card.getPwd());
                    }
                    // Runs whenever a member id is present, even if no card was found. Exceptions
                    // inside settleVipUseAfter are caught and logged there, so they do not stop
                    // this settlement.
                    settleVipUseAfter(registry, printContext2, mOrder, mBillArg);
                }

                // The raw id string from the pre-order is stored, whether or not a card matched
                // it.
                mOrder.setVipId(vipId);
                int err = mBillArg.validateBillWithFlag(registry.getOrderServiceModule().getCatalog(), printContext2, true);
                if (err != 0) {
                    return err;
                }
                BillCalcResult mcCard = BillCalculator.calculate(mOrder, mBillArg, registry.getOrderServiceModule().getCatalog());
                // settleBillInternalNoList is checkPays without cloud mode; on success it writes
                // the pay totals back into mBillArg, and the getReceive call below reads that sum.
                err = settleBillInternalNoList(registry, mBillArg, mOrder, mcCard, new StringList(), false);
                if (err != 0) {
                    return err;
                }

                // This is the total of all pays that checkPays summed, not an amount given by the
                // pre-order.
                double receiveMoney = mBillArg.getReceive();
                settleBillAmounts(registry, printContext2, mOrder, mcCard.getNeed(), mcCard.getDiscount(), mcCard.getWipeAsFloat(), mcCard.getGift(), receiveMoney, mBillArg, null);

                registry.getOrderModule().getCallback().displayWithExtra("自动结账", preOrder, mOrder);
                return 0;
            }
        }
    }

    /**
     * Settles a table with a single cash pay (pay method type 0) of the larger of payMoney and the
     * calculated real money. With real money 88.5, payMoney 100 gives a cash pay of 100 and
     * payMoney 50 gives 88.5. It returns 10133, without settling, when no cash pay method exists.
     */
    public static int settleAutoBillFixed(ModuleRegistry registry, PrintContext2 printContext2, OrderInfo6 orderInfo6_, float payMoney) {
        String tableId = orderInfo6_.getName();
        ServerOrder mOrder = orderInfo6_.getTable();
        if (mOrder == null) {
            return 10089;
        } else if (!mOrder.isOrdered()) {
            return 10090;
        } else {
            registry.getOpModule().recordFullDetail(printContext2, 13, "自动结账", tableId, mOrder.getBillId());

            int checkResult = BillCalculator.checkOrder(mOrder);
            if (checkResult != 0) {
                return checkResult;
            } else {
                int result = 0;
                // Looked up after the operation record and checkOrder, so those run even when this
                // lookup then leads to 10133.
                PayItem2 cashItem = registry.getPayModule().findPayMethodByType(0);
                if (cashItem != null) {
                    ServerOrder preOrder = mOrder.copy();
                    BillCalcResult mcCard = calcBill(mOrder, new ServerBillArg(), registry);
                    mOrder.setOverFlowGroupon(0.0F);
                    float realMoney = mcCard.getWipeAsFloat();
                    // Math.max is not used here; a tie of 88.5 and 88.5 takes payMoney, which
                    // gives the same value.
                    float billMoney = payMoney >= realMoney ? payMoney : realMoney;
                    ServerBillArg mBillArg = new ServerBillArg();
                    double payValue = billMoney;
                    mBillArg.setPays(new PayOrderItem[]{new PayOrderItem(cashItem, payValue)});
                    // settleBill skips checkPays and the member-card trade, so the pay is stored
                    // as given and the receive figure is the cash amount itself.
                    settleBill(registry, printContext2, mOrder, mcCard, payValue, mBillArg);
                    registry.getOrderModule().getCallback().displayWithExtra("自动结账", preOrder, mOrder);
                } else {
                    result = 10133;
                }

                return result;
            }
        }
    }

    /**
     * Charges the member account through the card's vip API and then reshapes the bill's pays from
     * the trade result. A null card takes an offline path that builds a successful result without
     * a remote call. It returns 10203 for a null result and 10216 for a failed one, and adds the
     * code to addInt; on success it returns 0.
     */
    public static int payVipAccount(ModuleRegistry registry, PrintContext2 printContext2, CardService card, ServerOrder serverOrder, ServerBillArg serverBillArg, StringList addInt, TradeResult2 tradeResult2, long vipBalance) {
        TradeResult2 payResult;
        if (card != null) {
            boolean hasPointDeduct = false;
            // hasPointDeduct becomes true when any non-null pay uses an rtype-ten method;
            // buildVipPays then lowers those point pays instead of adding a negative cash pay.
            if (serverBillArg.getPays() != null && serverBillArg.getPays().length > 0) {
                PayOrderItem[] pays = serverBillArg.getPays();
                for (int i = 0; i < pays.length; ++i) {
                    PayOrderItem pay = pays[i];
                    if (pay != null && pay.getPayMethod().isRtypeTen()) {
                        hasPointDeduct = true;
                    }
                }
            }
            PayRequest request = new PayRequest();
            request.setBillId(serverOrder.getBillId());
            request.setOpenTime(serverOrder.getOpenTime());
            request.setCardId(String.valueOf(serverBillArg.getVip().getPid()));
            request.setPassword(serverBillArg.getVipPwd());
            request.setMoney(serverBillArg.getVipPay());
            request.setScore(serverBillArg.sumCashPayInt(false));
            request.setScoreMoney(serverBillArg.getVipGiftMoney());
            request.setHotelId(registry.getSetModule().getSet().getHotelId());
            request.setOperatorId(printContext2.getRootNode().getId());
            request.setPays(buildVipPays(registry, serverBillArg, vipBalance, hasPointDeduct));
            // The trade number is only set when the order already has a member tx number; it is
            // built as hotelId_billId_vipTxNo, so hotel 12, bill 305 and tx 7 give "12_305_7".
            if (!serverOrder.getVipTxNo().isEmpty()) {
                request.setTxNo(registry.getSetModule().getSet().getHotelId() + "_" + serverOrder.getBillId() + "_" + serverOrder.getVipTxNo());
            }

            payResult = card.getVipApi().consume(request);
            // The remote result is copied into the caller's tradeResult2; in the offline branch
            // that object is left unchanged.
            tradeResult2.copyFrom(payResult);
        } else {
            // Offline result: success with an empty message and a balance of vip pay minus the sum
            // of type-4 pays, floored at 0. With vip pay 50 and type-4 pays of 30, the balance is
            // 20.
            payResult = new TradeResult2();
            payResult.setSuccess(true);
            payResult.setErrorMsg("");
            payResult.balance = Math.max(0.0D, serverBillArg.getVipPay() - serverBillArg.sumPayByType(4));
        }

        // On either failure, the code and, for 10216, the remote message are appended to addInt so
        // the caller can report them.
        if (payResult == null) {
            addInt.add(10203);
            return 10203;
        } else if (!payResult.isSuccess()) {
            addInt.add(10216);
            addInt.add(payResult.getErrorMsg());
            return 10216;
        } else {
            PayOrderItem[] pays = serverBillArg.getPays();
            double giftUsed = payResult.getGiftConsume();
            PayOrderItem giftPay = null;
            if (pays != null) {
                for (int i = 0; i < pays.length; ++i) {
                    PayOrderItem pay = pays[i];
                    // Prepaid pays are left alone. Every other pay whose method has rtype 4 or 10
                    // gets the trade number as its method's memo.
                    if (pay != null && !pay.isPrePay()) {
                        PayItem2 payItem = pay.getPayMethod();
                        if (payItem != null && (payItem.getRtype() == 4 || payItem.getRtype() == 10)) {
                            payItem.setMemo(payResult.getTxNo());
                            // Only the first qualifying rtype-4 pay is copied, and the copy gets
                            // the gift amount used by the trade as its money.
                            if (payItem.getRtype() == 4 && giftPay == null && giftUsed > 0.0D) {
                                giftPay = pay.copy();
                                giftPay.onDeposit(giftUsed);
                            }
                        }
                    }
                }
            }

            if (giftUsed > 0.0D) {
                PayItem2 giftItem;
                // When there is no rtype-4 pay to copy, a blank PayItem2 carries the gift pay
                // instead.
                if (giftPay == null) {
                    giftItem = new PayItem2();
                    giftPay = new PayOrderItem(giftItem, (float) giftUsed);
                } else {
                    giftItem = giftPay.getPayMethod();
                }

                giftItem.setMemo(payResult.getTxNo());
                giftItem.setName("会员赠送账户消费");
                giftItem.setType(23);
                // The gift pay is added to the pay list, and the type-4 amount is lowered by the
                // gift part. With a vip pay of 100 and a gift use of 30, type 4 becomes 70 and the
                // gift pay holds 30.
                serverBillArg.setPays(giftPay.add(pays, Integer.MAX_VALUE, giftPay));
                serverBillArg.updatePayAmount(4, (float) (serverBillArg.getVipPay() - giftUsed));
            }

            return 0;
        }
    }

    /**
     * Settles a POS order whose prepays arrive in the request. The prepay total must match the
     * calculated payable total, or the method returns 10301 without settling. Coupons and the
     * member come from the order's stored calc argument. Other results: 10089 for no table or
     * order, 10090 when nothing is ordered, and codes from checkOrder or checkPays.
     */
    public static int settlePosAutoBill(ModuleRegistry registry, PrintContext2 printContext2, OrderInfo6 table, OrderRequest orderRequest) {
        // The default covers a table that has no order; the ordered path overwrites it.
        int result = 10089;
        if (table == null) {
            return 10089;
        }
        String tableName = table.getName();
        ServerOrder order = table.getTable();
        if (order != null) {
            if (!order.isOrdered()) {
                result = 10090;
            } else {
                registry.getOpModule().recordFullDetail(printContext2, 13, "自动结账", tableName, order.getBillId());
                int checkResult = BillCalculator.checkOrder(order);
                if (checkResult != 0) {
                    return checkResult;
                }
                ServerOrder oldOrder = order.copy();
                order.setOverFlowGroupon(0.0F);
                OrderParams calcBillArg = order.getCalcBillArg();
                ServerBillArg billArg = new ServerBillArg();
                PayOrder3[] prePays = orderRequest.getPrePays();
                List<PayOrderItem> payList = new ArrayList<>();
                // Fills payList with each prepay's pay info and returns their sum; the new list of
                // doubles only collects the amounts for that sum.
                double prePayTotal = collectPrePays(billArg, prePays, payList, new ArrayList<Double>());
                billArg.setPays(payList.toArray(new PayOrderItem[payList.size()]));
                MemberCard4 vip = null;
                // Without a stored calc argument, neither coupons nor a member are set, and the
                // bill is settled from the prepays alone.
                if (calcBillArg != null) {
                    billArg.setCoupons(calcBillArg.getCoupons());
                    if (calcBillArg.getVip() != null) {
                        long vipId = calcBillArg.getVip().getPid();
                        if (registry.getSetModule().getSet().getVipCrm()) {
                            vip = registry.getVipModule().itemById(vipId);
                        } else if (!registry.getSetModule().getSet().getChain()) {
                            vip = registry.getVipModule().lookupById(vipId);
                        } else {
                            vip = registry.getVipModule().getItem(vipId);
                        }
                    }
                }
                if (vip != null) {
                    billArg.setVip(vip);
                    billArg.setVipId(vip.getCardNum());
                    billArg.setVipPwd(vip.getPwd());
                    order.setVipId(String.valueOf(vip.getPid()));
                    settleVipUseAfter(registry, printContext2, order, billArg);
                }
                billArg.validateBillWithFlag(registry.getOrderServiceModule().getCatalog(), printContext2, true);
                BillCalcResult bc = BillCalculator.calculate(order, billArg, registry.getOrderServiceModule().getCatalog());
                int payCheck = settleBillInternalNoList(registry, billArg, order, bc, new StringList(), false);
                if (payCheck != 0) {
                    return payCheck;
                }
                AppLog.infoFormat("ServiceBillTable", "pos计算账单金额 = %s, 微餐厅支付金额 = %s",
                        Double.valueOf(bc.getTotalPayable()), Double.valueOf(prePayTotal));
                // Amounts match when NumericUtils.isSignificant sees no difference between them,
                // so a rounding difference in the prepay sum does not return 10301.
                if (NumericUtils.isSignificant(bc.getTotalPayable() - prePayTotal)) {
                    return 10301;
                }
                // Reached only when the two totals match. The payable total is then passed as the
                // received money, and the wipe fields are reset, before the core settlement.
                double payable = bc.getTotalPayable();
                order.setWipeMethodwipe(0.0F);
                order.setWipeMethod(400);
                order.setOption(order.getOption() | 0x1000000);
                // No Duty and no trade result are passed, so settleBillCore takes the saveBillArgs
                // branch.
                settleBillAmounts(registry, printContext2, order, bc.getNeed(), bc.getDiscount(), bc.getWipeAsFloat(), bc.getGift(), payable, billArg, null);
                registry.getOrderModule().getCallback().displayWithExtra("自动结账", oldOrder, order);
                result = 0;
            }
        }
        return result;
    }

    /**
     * Builds the pay list sent with a member trade. For a positive vipBalance it works on a deep
     * copy: with point pays present, each rtype-ten pay is lowered by vipBalance divided by 100;
     * without them, a negative cash pay of that size is appended. With vipBalance 1200, a point
     * pay of 20 becomes 8, or a cash pay of -12 is added.
     */
    public static PayOrderItem[] buildVipPays(ModuleRegistry registry, ServerBillArg serverBillArg, long vipBalance, boolean hasScorePay) {
        if (vipBalance > 0L) {
            PayOrderItem[] pays = ArrayUtils3.deepCopy(serverBillArg.getPays(), PayOrderItem.EMPTY);
            if (pays != null && pays.length > 0) {
                // The caller's hasPointDeduct decides this branch; only the copies change, never
                // the pays in the bill argument.
                if (hasScorePay) {
                    for (int i = 0; i < pays.length; ++i) {
                        PayOrderItem pay = pays[i];
                        if (pay.getPayMethod().isRtypeTen()) {
                            pay.onDeposit(pay.getMoney() - NumericUtils.divideLongs(vipBalance, 100L));
                        }
                    }
                } else {
                    // The cash method lookup can return null, and the appended pay then carries
                    // that null method.
                    PayItem2 cashItem = registry.getPayModule().findPayMethodByType(0);
                    pays = Arrays.copyOf(pays, pays.length + 1);
                    pays[pays.length - 1] = new PayOrderItem(cashItem, -NumericUtils.divideLongs(vipBalance, 100L));
                }
            }
            return pays;
        }
        // A zero or negative balance returns the bill argument's own array, not a copy.
        return serverBillArg.getPays();
    }

    /**
     * Appends each prepay's pay info to payList and each amount to prePayCents, then returns the
     * sum of everything in prePayCents, including entries that were already there. A null or empty
     * prePays array returns 0 and leaves both lists untouched.
     */
    public static double collectPrePays(ServerBillArg serverBillArg, PayOrder3[] prePays, List<PayOrderItem> payList, List<Double> prePayCents) {
        if (ArrayUtils3.isNotEmptyArray(prePays)) {
            for (int i = 0; i < prePays.length; ++i) {
                payList.add(prePays[i].getPayInfo());
                if (prePays[i].getPayType() != 2) {
                    prePayCents.add(Double.valueOf(prePays[i].getPayInfo().getMoney()));
                } else {
                    // Rtype 2 amounts go through NumericUtils.roundToTwoDouble (rounded to cents); all others are
                    // summed as they are.
                    prePayCents.add(Double.valueOf(NumericUtils.roundToTwoDouble(prePays[i].getPayInfo().getMoney())));
                }
            }

            // The sum is taken over the boxed list through NumericUtils.sumDoubleArray, after the
            // per-entry rounding above.
            return NumericUtils.sumDoubleArray(prePayCents.toArray(new Double[prePayCents.size()]));
        }

        return 0.0D;
    }

    /**
     * Stores the bill argument on the order as base64 at the session's version, along with member
     * pay info, the operator entry and device fields. settleBillCore calls it when it has no trade
     * result. The load value becomes the time of the operation entry.
     */
    public static void saveBillArgs(PrintContext2 printContext2, ServerOrder mOrder, ServerBillArg mAdlUserPower, long load) {
        int printContext21 = printContext2.getVersion();
        mOrder.setBillArg(mAdlUserPower.toBase64(printContext21));
        mOrder.setBillArgVersion(printContext21);
        MemberCard4 addl_XXNote = mAdlUserPower.getVip();
        if (addl_XXNote != null) {
            AccountData mShowPanicAlertMessage = new AccountData();
            mShowPanicAlertMessage.setVip(addl_XXNote);
            // Score uses sumCashPayInt(true) and money uses getVipPayWithPrePay, the total that
            // checkPays set from every rtype 4 and 11 pay, prepaid ones included.
            mShowPanicAlertMessage.setScore(mAdlUserPower.sumCashPayInt(true));
            mShowPanicAlertMessage.setMoney(mAdlUserPower.getVipPayWithPrePay());
            mOrder.setVipPayInfo(mShowPanicAlertMessage);
        }

        // With a current-node user, the entry names the root-node user as the operator and the
        // current-node user as the privilege holder; without one, the bill info is cleared.
        User mShowPanicAlertMessage_ = printContext2.getCurrentNode();
        if (mShowPanicAlertMessage_ != null) {
            User mCommandList = printContext2.getRootNode();
            OperationLogEntry mCommandList_ = new OperationLogEntry(load, mCommandList.getNumberId(), mCommandList.getDisplayName(), "");
            mCommandList_.setPrivilegeId(mShowPanicAlertMessage_.getNumberId());
            mCommandList_.setPrivilegeName(mShowPanicAlertMessage_.getDisplayName());
            mOrder.setBillInfo(mCommandList_);
        } else {
            mOrder.setBillInfo(null);
        }

        DevUser mRuleData = printContext2.getSettings();
        if (mRuleData != null) {
            // A type-2 device sets bit 256, other devices leave it as it is, and no device clears
            // it, since -257 equals ~256. For example, 0x1FF & -257 gives 0xFF.
            if (mRuleData.getType() == 2) {
                mOrder.setOption(mOrder.getOption() | 256);
            }

            // Reopened orders keep their earlier cashier; this differs from saveBillArgsWithVip,
            // which always overwrites it.
            if (!mOrder.isReopt()) {
                mOrder.getCashierInfo().setCashier(mRuleData.getDevId());
            }
        } else {
            // Only the no-device case clears the bit, so a bit set by an earlier settlement stays
            // on for a non-type-2 device.
            mOrder.setOption(mOrder.getOption() & -257);
        }

    }

    /**
     * Does the same as saveBillArgs, but first updates the card's remain from the trade result.
     * The last flag carries the CRM setting. Unlike saveBillArgs, it sets the cashier device id on
     * reopened orders too.
     */
    public static void saveBillArgsWithVip(PrintContext2 printContext2, ServerOrder mOrder, ServerBillArg mAdlUserPower, long load, TradeResult2 tradeResult2, boolean mShowPanicAlertMessage) {
        int printContext21 = printContext2.getVersion();
        mOrder.setBillArg(mAdlUserPower.toBase64(printContext21));
        mOrder.setBillArgVersion(printContext21);
        MemberCard4 addl_XXNote = mAdlUserPower.getVip();
        if (addl_XXNote != null) {
            // True for cloud auto bills and first-pay auto bills; these take the balance from the
            // trade result as a cent amount.
            boolean mShowPanicAlertMessage_ = mOrder.isCloudAutoBill() || mOrder.isFirstPayAutoBill();
            AppLog.infoFormat("ServiceBillTable", "set vip remain info: isVipCrm=%s, autoBill=%s, cloudRet=%s, vip=%s", mShowPanicAlertMessage, mShowPanicAlertMessage_, tradeResult2, addl_XXNote);
            if (tradeResult2 != null && tradeResult2.isSuccess()) {
                // A successful trade sets remain to balance / 100 for auto bills, so 12345 becomes
                // 123.45, and to the balance as it is otherwise. Without a successful trade, CRM
                // settlements that are not auto bills multiply the card's remain by 100, so 123.45
                // becomes 12345.
                addl_XXNote.setRemain(mShowPanicAlertMessage_ ? (new BigDecimal(tradeResult2.getBalance())).divide(new BigDecimal(100)).doubleValue() : tradeResult2.getBalance());
            } else if (mShowPanicAlertMessage && !mShowPanicAlertMessage_) {
                addl_XXNote.setRemain(addl_XXNote.getRemain() * 100.0D);
            }

            AccountData loadByUsingGeneratedKeys = new AccountData();
            loadByUsingGeneratedKeys.setVip(addl_XXNote);
            loadByUsingGeneratedKeys.setScore(mAdlUserPower.sumCashPayInt(true));
            loadByUsingGeneratedKeys.setMoney(mAdlUserPower.getVipPayWithPrePay());
            mOrder.setVipPayInfo(loadByUsingGeneratedKeys);
        }

        User authUser = printContext2.getCurrentNode();
        if (authUser != null) {
            User user = printContext2.getRootNode();
            OperationLogEntry billInfo = new OperationLogEntry(load, user.getNumberId(), user.getDisplayName(), "");
            billInfo.setPrivilegeId(authUser.getNumberId());
            billInfo.setPrivilegeName(authUser.getDisplayName());
            mOrder.setBillInfo(billInfo);
        } else {
            mOrder.setBillInfo(null);
        }

        DevUser device = printContext2.getSettings();
        if (device != null) {
            if (device.getType() == 2) {
                mOrder.setOption(mOrder.getOption() | 256);
            }

            // No reopt check here, so a reopened order's cashier changes to this device.
            mOrder.getCashierInfo().setCashier(device.getDevId());
        } else {
            mOrder.setOption(mOrder.getOption() & -257);
        }

    }

    /**
     * Pulls need, discount, real money after wipe and gift from the result and hands them to
     * settleBillAmounts with no Duty. No pay validation or member trade runs on this path.
     */
    public static void settleBill(ModuleRegistry registry, PrintContext2 printContext2, ServerOrder serverOrder, BillCalcResult bc, double mMarketId, ServerBillArg serverBillArg) {
        settleBillAmounts(registry, printContext2, serverOrder, bc.getNeed(), bc.getDiscount(), bc.getWipeAsFloat(), bc.getGift(), mMarketId, serverBillArg, null);
    }

    /**
     * The doubles are, in order, the due total, discount, real money, gift and received money, as
     * callers pass them; a null trade result is added, so settleBillCore uses saveBillArgs.
     */
    public static void settleBillAmounts(ModuleRegistry registry, PrintContext2 printContext_, ServerOrder mOrder, double registry_, double orderServiceModule, double that, double mBillResult, double mServerBillArg, ServerBillArg printContext2, Duty old) {
        settleBillCore(registry, printContext_, mOrder, registry_, orderServiceModule, that, mBillResult, mServerBillArg, printContext2, old, null);
    }

    /**
     * Commits a settlement: marks the table, stamps amounts, pays, discounts, times, bill argument
     * and duty on the order, saves it to the order and history modules, queues cloud uploads,
     * prints and may clear the table. It needs the order's table; without one, it logs a warning
     * and changes nothing. The third double is not stored on the order here. Steps after the save
     * that could throw, such as printing and cleaning, are wrapped so their failures are only
     * logged.
     */
    public static void settleBillCore(ModuleRegistry registry, PrintContext2 printContext2, ServerOrder order, double dueTotal, double payTotal, double rechargeTotal, double activityTotal, double changeTotal, ServerBillArg serverBillArg, Duty oldOrders, TradeResult2 vipConsumeNo) {
        PayOrderItem[] autoCloseTime = serverBillArg.getPays();
        boolean determinePriceADType = serverBillArg.isAllowCoupon(); // option bit 4 clear: a bill is printed
        User dbOperator = printContext2.getRootNode();
        String cstNo = printContext2.getTitle();
        String[] printers = printContext2.getPrintPlaceNames();
        AppLog.verboseFormat("ServiceBillTable", "%s %s bill order %s placeNames='%s'", new Object[]{dbOperator.getName(), cstNo, order.getBillId(), NumericUtils.joinWithPipe(printers)});
        long idList = Clock.now();
        String requestTime = order.getTableId();
        OrderInfo6 lastPos_ = order.getTable();
        if (lastPos_ != null) {
            // Snack mode, for a table type other than 9999 and an order that is not out: prints
            // the order receipts and posts event 325 with an OrderDto carrying the shop id and,
            // when known, the agency id as tenant.
            if ((lastPos_.getType() != 9999) && (registry.getSetModule().getSet().getSnack()) && (!order.isOut())) {
                OrderHelper.printOrderReceipts(registry, order, printContext2, false, true, null, null);
                OrderDto s_printReportError = new OrderDto(order);
                s_printReportError.setShopId("" + registry.getSetModule().getSet().getHotelId());
                RestaurantInfo2 setModule = registry.getSetModule();
                if (setModule != null) {
                    HotelInfo3 hotelInfo = setModule.getOrder();
                    if (hotelInfo != null) {
                        s_printReportError.setTenantId(String.valueOf(hotelInfo.getAgencyId()));
                    }
                }
                registry.getEventModule().onItemUpdated(325, s_printReportError);
            }

            // The table gets state 4 and is marked for saving before the order is stamped.
            lastPos_.setState(4);
            registry.getTableModule().markSave();
            String requestTime__ = "结账";
            if (order.isFree()) {
                requestTime__ = "免单结账";
            }
            registry.getOpModule().recordFullDetail(printContext2, 13, requestTime__, lastPos_.getName(), order.getBillId());
            DutyRecord output = order.getCashierInfo();
            output.setTime(idList);
            // The settle time always updates, but reopened orders keep their original cashier
            // number and name.
            if (!order.isReopt()) {
                output.setNumberId(dbOperator.getNumberId());
                output.setName(dbOperator.getDisplayName());
            }

            // Stored as: due total to need money, the second value to discount, received money to
            // recieve money, gift to gift money; the third double is not written.
            order.setNeedMony((float) dueTotal);
            order.setDiscountMony((float) payTotal);
            order.setRecieveMony(changeTotal);
            order.setGiftMony((float) activityTotal);
            order.setPays(autoCloseTime);
            order.setDiscountReason(serverBillArg.getDiscountReason());
            // Single discounts go onto the lines after the pays are stored and before the bill
            // argument is serialized.
            applySingleDiscounts(serverBillArg, order);
            order.checkVipName();
            // A first bill time under 1000 ms counts as never billed, and both times become now.
            // Otherwise the finish time goes back to the first bill time and the reprint count
            // resets to 0.
            if (order.getFirstBillTime() < 1000L) {
                order.setFinishTime(idList);
                order.setFirstBillTime(idList);
            } else {
                order.setFinishTime(order.getFirstBillTime());
                order.setRePrintTimes(0);
            }

            // A trade result selects saveBillArgsWithVip, which also updates the card's remain
            // from the trade.
            if (vipConsumeNo != null) {
                saveBillArgsWithVip(printContext2, order, serverBillArg, idList, vipConsumeNo, registry.getSetModule().getSet().getVipCrm());
            } else {
                saveBillArgs(printContext2, order, serverBillArg, idList);
            }

            if (!order.isReopt()) {
                // New orders take the passed duty when it is still open (end time at most 0),
                // otherwise a duty name made from the operator. Reopened orders keep their duty
                // and are added to the reopened history.
                order.setDutyId((oldOrders != null) && (oldOrders.getEndTime() <= 0L) ? oldOrders.getDutyId() : registry.getDutyModule().formatName(dbOperator));
            } else {
                registry.getHistoryDataModule().addReoptOrder(order);
            }

            // Points come from the trade only after a successful trade, and only when the saved
            // pay info holds a card.
            if ((vipConsumeNo != null) && (order.getVipPayInfo() != null) && (order.getVipPayInfo().getVip() != null) && (vipConsumeNo.isSuccess())) {
                order.getVipPayInfo().getVip().setScore(vipConsumeNo.getPoints());
            }

            // The order is saved and added to history before the uploads and prints, which only
            // read the settled state.
            registry.getOrderModule().saveOrder(order);
            registry.getHistoryDataModule().addHistoryOrder(order);
            if (order.isMeiDaPre()) {
                WebOrderTool.syncMeituanOrderStatus(registry, order, null);
            }

            if (lastPos_.isEnabled()) {
                registry.getEventModule().setPayData(5, lastPos_);
            }
            registry.getCloudUploadModule().upload(3, order);
            registry.getCloudUploadModule().upload(10, lastPos_);
            registry.getOrderServiceModule().getOrderPrinter().print(printContext2, order);
            if (order.isPreOrdain()) {
                registry.getPreOrderModule().setNamedFlag(printContext2, order.getWebOrderId(), true);
            }

            // The cash drawer opens only when the order needs it and the root-node user holds
            // permission 1022.
            if (order.needOpenBox() && SubCommandHandler.checkPemission(dbOperator, 1022)) {
                PrintOrderBuilder.openMoneyBoxIfNeeded(registry, printContext2);
            }

            // isAllowCoupon selects a full bill print; otherwise an order label prints only while
            // the static PRINT_LABEL_BILL flag is set, which settleBillInternal and
            // settleMultiPayBill set just before calling here. Print failures are logged at debug
            // level.
            if (determinePriceADType) {
                try {
                    PrintOrderBuilder.printBill(registry, order, printContext2, false);
                } catch (Throwable e) {
                    AppLog.debug("ServiceBillTable", e);
                }
            } else {
                try {
                    // 打印订单标签
                    if (PrintType.PRINT_LABEL_BILL) {
                        PrintContext context = new PrintContext(PrintOrderBuilder.getDevType(printContext2, order), printContext2.getSettings() == null ? "0" : printContext2.getSettings().getDevId(), com.px.print.common.constant.PrintType.OREDER, order.getBillId());
                        registry.getPrintServerModule().print(context, ReceiptType.ORDER_LABEL, PrintOrderBuilder.convertKitchenSplitOrder(registry, order, false, order.getFoods(), order.getComboFoods()));
                    }
                } catch (Throwable e) {
                    AppLog.debug("ServiceBillTable", e);
                }
            }
            JoinTableService.onTableBilled(registry, printContext2, order.getTable());
            // Phone orders are only cancelled outside snack mode, and never for reopened or
            // first-pay auto bills.
            if (!registry.getSetModule().getSet().getSnack()) {
                if ((!order.isReopt()) && (!order.isFirstPayAutoBill())) {
                    try {
                        registry.getPhoneOrderModule().cancelBilledTablePhoneOrder(order.getTableName());
                    } catch (Throwable e) {
                        AppLog.debug("ServiceBillTable", e);
                    }
                }
            }

            AppLog.infoFormat("ServiceBillTable", "auto clean=%d, tableType=%d", new Object[]{registry.getSetModule().getSet().getAutoClean(), lastPos_.getType()});
            // The table is cleared when the auto-clean setting is 1 or the table type is 9999; a
            // failure is logged with the table id and does not stop the rest.
            if ((registry.getSetModule().getSet().getAutoClean() == 1) || (lastPos_.getType() == 9999)) {
                try {
                    TableCleaner.autoClearTable(registry, printContext2, lastPos_);
                } catch (Throwable e) {
                    AppLog.error("ServiceBillTable", "tableId is " + requestTime, e);
                }
            }

            try {
                registry.getCloudUploadModule().upload(1, order);
            } catch (Throwable e) {
                AppLog.debug("ServiceBillTable", e);
            }

            if (order.isFirstPayPhoneOrder()) {
                OrderUtils2.sendWebOrderNotice(registry, order);
            }

            // Sends the uploads queued above (types 3, 10 and 1) before the shout module is told.
            registry.getCloudUploadModule().flush();

            registry.getShoutModule().onBilled(lastPos_, dbOperator);
        } else {
            AppLog.warnFormat("ServiceBillTable", "bill ServerOrder %s not found Table %s", order.getBillId(), requestTime);
        }

    }

    /**
     * 算单结算
     */
    public static int settleDepositBill(ModuleRegistry registry, PrintContext2 printContext2, String tableId, float[] mVip) {
        // Settles a table in cash for the larger of its deposit and the calculated real money, and
        // writes that amount into mVip[0]; mVip must have at least one slot. It returns 10237
        // before locking while the runtime module is active, and 10080, 10182, 10089, 10090, a
        // checkOrder code, USE_POS_BILL's code or 10133 otherwise.
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        TableManager tableMap_ = registry.getTableModule(); //桌台表
        DataDirectory tableMap_Lock = registry.getDataDirectory();
        // The transaction begins inside the try, and the finally block unlocks the table and then
        // commits, so every return path below releases both.
        tableMap_.lockWrite();

        try {
            tableMap_Lock.beginTransaction("点菜宝结账");
            OrderInfo6 mOrder = tableMap_.lookup(tableId);
            if (mOrder == null) {
                return 10080;
            }

            if (!mOrder.matchesFilter(printContext2)) {
                return 10182;
            }
            ServerOrder printContext2Log = mOrder.getTable();
            if (printContext2Log == null) {
                return 10089;
            }
            if (!printContext2Log.isOrdered()) {
                return 10090;
            }
            String mTableId = "点菜宝结账";
            registry.getOpModule().recordFullDetail(printContext2, 13, mTableId, tableId, printContext2Log.getBillId());
            int mOpertionBusinessType = BillCalculator.checkOrder(printContext2Log);
            if (mOpertionBusinessType != 0) {
                return mOpertionBusinessType;
            }
            PayItem2 preOrderId_ = registry.getPayModule().findPayMethodByType(0);
            AppLog.infoFormat("ServiceBillTable", "te bill pm=%s", preOrderId_);
            if (preOrderId_ != null) {
                ServerOrder preOrderId = printContext2Log.copy();
                BillCalcResult mcCard = calcBill(printContext2Log, new ServerBillArg(), registry);
                printContext2Log.setOverFlowGroupon(0.0F);
                // With a deposit of 200 and a real money of 168.5, the cash pay and mVip[0] are
                // both 200.
                float billMoney = mVip[0] = Math.max(printContext2Log.getDepositMoney(), mcCard.getWipeAsFloat());
                ServerBillArg vip = new ServerBillArg();
                double payValue = billMoney;
                vip.setPays(new PayOrderItem[]{new PayOrderItem(preOrderId_, payValue)});
                try {
                    String vip2 = printContext2Log.getVipId();
                    AppLog.infoFormat("ServiceBillTable", "点菜宝结账流程 vipId:{}", vip2);
                    if (TextUtils2.isNotBlank(vip2)) {
                        // A card number too long for a long sends the caller to the
                        // POS with USE_POS_BILL instead of settling.
                        Long.parseLong(vip2);
                    }
                } catch (Exception e) {
                    // Any id that Long.parseLong rejects takes this branch, including ids with
                    // non-digits. The order is left unsettled.
                    AppLog.warn("ServiceBillTable", "卡号太长, 引导用户前往收银台结账");
                    return ErrorCode.USE_POS_BILL.getCode();
                }
                settleBill(registry, printContext2, printContext2Log, mcCard, payValue, vip);
                registry.getOrderModule().getCallback().displayWithExtra(mTableId, preOrderId, printContext2Log);
                AppLog.infoFormat("ServiceBillTable", "te bill auto clean table,table=%s", mOrder.getName());
                // Clears the table outright, in addition to the settings-driven clean that
                // settleBillCore may already have done.
                TableCleaner.autoClearTable(registry, printContext2, mOrder);
                return 0;
            } else {
                return 10133;
            }
        } finally {
            // The table lock is released before the transaction commits.
            tableMap_.unLockWrite();
            tableMap_Lock.commitTransaction("点菜宝结账");
        }
    }

    /**
     * When the argument asks for it, drops each pay that matches an unused type-8 prepay of the
     * same rtype and amount, so money already prepaid is not counted twice. For example, pays
     * [rtype 6 of 30, rtype 0 of 20] against a type-8 prepay of 30 paid with rtype 6 leave [rtype
     * 0 of 20]. It returns early when either array is null.
     */
    public static void removeSamePay(ServerBillArg serverBillArg, ServerOrder mOrder) {
        if (!serverBillArg.isRemoveSamePay()) {
            return;
        }
        PayOrderItem[] pays = serverBillArg.getPays();
        if (pays == null) {
            AppLog.infoFormat("ServiceBillTable", "%s pays==null skip removeSamePay", mOrder.getBillId());
            return;
        }
        PayOrder3[] prePays = mOrder.getPrePays();
        if (prePays == null) {
            AppLog.infoFormat("ServiceBillTable", "%s prePays==null skip removeSamePay", mOrder.getBillId());
            return;
        }
        int length = pays.length;
        List<PayOrder3> matchedPrePays = new ArrayList<>();
        List<PayOrderItem> remainPays = new ArrayList<>(length);
        for (PayOrderItem pay : pays) {
            PayOrder3 prePay;
            // matchedPrePays keeps one prepay from matching two pays: a second pay of equal kind
            // and amount stays in the list unless another prepay matches it.
            if (pay != null && pay.getPayMethod() != null && (prePay = findSamePrePay(prePays, pay.getPayMethod().getRtype(), pay.getMoney(), matchedPrePays)) != null) {
                AppLog.infoFormat("ServiceBillTable", "find same pay prePay=%s pay=%s", prePay, pay);
                matchedPrePays.add(prePay);
            } else {
                remainPays.add(pay);
            }
        }

        // The argument's pays are replaced only when at least one pay was removed; otherwise the
        // original array stays.
        if (remainPays.size() != length) {
            serverBillArg.setPays(remainPays.toArray(new PayOrderItem[0]));
        }
    }

    /**
     * Returns the first type-8 prepay with pay info, not yet in cacheDb, whose amount equals the
     * money within NumericUtils.isSignificant, and whose pay method rtype or pay type equals the
     * wanted rtype. prePaySumFromDB carries the rtype and type carries the amount. It returns null
     * when none fits.
     */
    public static PayOrder3 findSamePrePay(PayOrder3[] mTempCacheDb, int prePaySumFromDB, double type, List<PayOrder3> cacheDb) {
        for (PayOrder3 mSaveDrawingDay : mTempCacheDb) {
            //和预付的款式和金额相等则移除支付
            if (mSaveDrawingDay != null && mSaveDrawingDay.getType() == 8 && mSaveDrawingDay.getPayInfo() != null && !cacheDb.contains(mSaveDrawingDay)) {//有支付项
                PayOrderItem eventZip = mSaveDrawingDay.getPayInfo();
                if (eventZip != null && !NumericUtils.isSignificant(type - mSaveDrawingDay.getMoney())) {//支付金额相等
                    PayItem2 cacheDb_ = eventZip.getPayMethod();
                    // Either test is enough, so a prepay whose pay info has no method can still
                    // match by its own pay type.
                    if ((cacheDb_ != null && cacheDb_.getRtype() == prePaySumFromDB) || mSaveDrawingDay.getPayType() == prePaySumFromDB) {
                        //支付类型相等
                        return mSaveDrawingDay;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Settles a table from a cashier-style bill argument. It opens the table by name, drops pays
     * already covered by prepays, checks the argument, runs settleBillInternal and clears the
     * table. It returns 10237 while the runtime is active, a non-zero open result as it is, or the
     * first failing check or settlement code.
     */
    public static int settleCashierBill(ModuleRegistry registry, PrintContext2 printContext2, String tableId, ServerBillArg serverBillArg) {
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        TableManager tables = registry.getTableModule(); //桌台表
        DataDirectory dataDir = registry.getDataDirectory();
        tables.lockWrite();

        int res;
        try {
            dataDir.beginTransaction("点菜宝结账");
            ResultPair holder = new ResultPair();

            res = TableOpenChecks.openTableByName(registry, printContext2, tableId, holder);
            if (res == 0) {
                ServerOrder serverOrder = holder.getPrimary();
                // The argument receives the order before any check, so a failed check still leaves
                // it set.
                serverBillArg.setExtraInfo(serverOrder);
                String title = "点菜宝结账";
                registry.getOpModule().recordFullDetail(printContext2, 13, title, tableId, serverOrder.getBillId());
                int errCode = BillCalculator.checkOrder(serverOrder);
                if (errCode != 0)
                    return errCode;
                // Must run before checkBillArg, so permission checks see only the pays that
                // remain.
                removeSamePay(serverBillArg, serverOrder);
                // 检测ServerBillArg参数是否合法
                errCode = checkBillArg(registry, printContext2, serverBillArg, new StringList());
                if (errCode != 0)
                    return errCode;
                // The copy is the before-state for displayWithExtra; settleBillInternal changes
                // the live order.
                ServerOrder mCalcOrder = serverOrder.copy();
                if ((res = settleBillInternal(registry, printContext2, serverOrder, serverBillArg, null, new StringList(), new ArrayList<BillCalcResult>(1))) != 0)
                    return res;
                registry.getOrderModule().getCallback().displayWithExtra(title, mCalcOrder, serverOrder);
                // The holder's secondary value is what gets cleared here, after
                // settleBillInternal, which may already have cleared through settleBillCore.
                TableCleaner.autoClearTable(registry, printContext2, holder.getSecondary());
            }
        } finally {
            tables.unLockWrite();
            dataDir.commitTransaction("点菜宝结账");
        }
        return res;
    }

    /**
     * 获取结算数据
     */
    public static BillDetail getBillPreview(ModuleRegistry registry, PrintContext2 printContext2, String tableId, final ServerBillArg serverBillArg) {
        // Works out the settlement figures without settling and without locking. Open, order and
        // argument failures throw PxException with their code instead of returning it, and the
        // calculation runs on a copy of the order.
        ResultPair holder = new ResultPair();
        int ret = TableOpenChecks.openTableByName(registry, printContext2, tableId, holder);
        if (ret != 0)
            throw new PxException(ret);
        ServerOrder order = holder.getPrimary();
        int errCode = BillCalculator.checkOrder(order);
        if (errCode != 0) {
            throw new PxException(errCode);
        }

        errCode = checkBillArg(registry, printContext2, serverBillArg, new StringList());
        if (errCode != 0) {
            throw new PxException(errCode);
        }

        // 生成账单
        BillCalcResult calc = BillCalculator.calculate(order.copy(), serverBillArg, registry.getOrderServiceModule().getCatalog());

        // 提供计算结果
        BillDetail billDetail = new BillDetail();
        // Amounts are strings from formatDoubleTwoDecimals; need, real money and service charge
        // come straight from the result.
        billDetail.setNeedMoney(NumericUtils.formatDoubleTwoDecimals(calc.getNeed()));
        billDetail.setRealMoney(NumericUtils.formatDoubleTwoDecimals(calc.getWipeAsFloat()));
        billDetail.setServiceCharge(NumericUtils.formatDoubleTwoDecimals(calc.getServiceCharge()));
        double needMoney = calc.getNeed();
        double realMoney = calc.getWipeAsFloat();
        // The discount shown is need minus real money, so 120 and 96 give 24 formatted to two
        // decimals.
        billDetail.setDiscountMoney(NumericUtils.formatDoubleTwoDecimals(needMoney - realMoney));
        MemberCard4 vip = serverBillArg.getVip();
        if (vip == null) {
            billDetail.setLevelName("非会员");
        } else {
            billDetail.setCardNo(vip.getCardNum());
            billDetail.setVipName(vip.getName());
            billDetail.setLevelName(vip.getLevel());
            billDetail.setBalance(NumericUtils.formatDoubleTwoDecimals(vip.getRemain()));
            billDetail.setScore(String.valueOf(vip.getScore()));
            billDetail.setGiftMoney(vip.getGiftAmount());
            billDetail.setPhone(vip.getPhone());
        }
        return billDetail;
    }


    /**
     * 机器人结账，指定会员账户
     */
    public static int settleBySearchedVip(ModuleRegistry registry, PrintContext2 printContext2, String tableId, String vip, float payMoney, IntValueHolder holder) {
        // Settles a table for a member looked up by the given text. When storeItems finds no card,
        // holder.value is set to 0 and its return code comes back unsettled. Otherwise the first
        // card pays through pay method type 4 for the larger of deposit and real money. Blank text
        // goes to settleMemberBill. Exceptions in the member path return -1.
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        TableManager tableMap_ = registry.getTableModule(); //桌台表
        DataDirectory tableMap_Lock = registry.getDataDirectory();
        tableMap_.lockWrite();
        int result;
        try {
            tableMap_Lock.beginTransaction("点菜宝结账");
            OrderInfo6 mOrder = tableMap_.lookup(tableId);
            if (mOrder == null) {
                result = 10080;
            } else if (!mOrder.matchesFilter(printContext2)) {
                result = 10182;
            } else {
                ServerOrder printContext2Log = mOrder.getTable();
                if (printContext2Log == null) {
                    result = 10089;
                } else if (!printContext2Log.isOrdered()) {
                    result = 10090;
                } else if (vip != null && vip.trim().length() > 0) {
                    ArrayList<MemberCard4> mOrder_ = new ArrayList<>();
                    try {
                        // The result of storeItems is what the caller gets when no card is found;
                        // a found card overwrites it with 0 or 10133.
                        result = registry.getVipModule().storeItems(vip, mOrder_);
                        AppLog.infoFormat("ServiceBillTable", "te bill2 vips=%s", mOrder_);
                        // An empty list settles nothing, and the table stays open.
                        if (mOrder_.isEmpty()) {
                            holder.value = 0;
                        } else {
                            registry.getOpModule().recordFullDetail(printContext2, 20, "查会员账单", tableId, printContext2Log.getBillId());
                            PayItem2 mOrder_2 = registry.getPayModule().findPayMethodByType(4);
                            AppLog.infoFormat("ServiceBillTable", "te bill2 pm=%s", new Object[]{mOrder_2});
                            if (mOrder_2 != null) {
                                ServerOrder oldOrder = printContext2Log.copy();
                                ServerBillArg billArg = new ServerBillArg();
                                billArg.setVip(mOrder_.get(0));
                                // The calculation runs on the copy, which is also passed to
                                // displayWithExtra as the before-state, while settleBill stamps
                                // the live order.
                                BillCalcResult preOrder2 = calcBillAgain(oldOrder, billArg, registry);
                                printContext2Log.setOverFlowGroupon(0.0F);
                                // With a deposit of 50 and a real money of 72, the type-4 pay is
                                // 72.
                                float maxMoney = Math.max(printContext2Log.getDepositMoney(), preOrder2.getWipeAsFloat());
                                double payValue = maxMoney;
                                billArg.setPays(new PayOrderItem[]{new PayOrderItem(mOrder_2, payValue)});
                                settleBill(registry, printContext2, printContext2Log, preOrder2, payValue, billArg);
                                registry.getOrderModule().getCallback().displayWithExtra("点菜宝结账", oldOrder, printContext2Log);
                                AppLog.infoFormat("ServiceBillTable", "te bill2 auto clean table,table=%s", new Object[]{mOrder.getName()});
                                TableCleaner.autoClearTable(registry, printContext2, mOrder);
                                result = 0;
                            } else {
                                result = 10133;
                            }
                        }
                    } catch (Exception e) {
                        AppLog.error("ServiceBillTable", "te bill2 fail", e);
                        result = -1;
                    }
                } else {
                    // This path takes no pay from any card: settleMemberBill pays in cash.
                    result = settleMemberBill(registry, printContext2, mOrder, printContext2Log, holder);
                }
            }
        } finally {
            tableMap_.unLockWrite();
            tableMap_Lock.commitTransaction("点菜宝结账");
        }
        return result;
    }

    /**
     * Changes one food line's price and returns the result of applyFoodPrice. The line is looked
     * up by detail id, or by food id through findFood, giving 10122 or 10087 when nothing is
     * found. It returns 10237 while the runtime is active.
     */
    public static int modifyFoodPrice(ModuleRegistry registry, PrintContext2 printContext2, String tableId, String foodKey, String price, boolean byDetailId) {
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        DataDirectory dataDir = registry.getDataDirectory();
        ResultPair holder = new ResultPair();
        TableManager tables = registry.getTableModule();
        tables.lockWrite();
        int res;
        try {
            dataDir.beginTransaction("点菜宝修改菜价格");
            res = TableOpenChecks.openTableByName(registry, printContext2, tableId, holder);
            if (res == 0) {
                ServerOrder order = holder.getPrimary();
                registry.getOpModule().recordFullDetail(printContext2, 44, "点菜宝修改菜价格", tableId, order.getBillId());
                // findFood skips refunded and gift lines, so those can be changed only by detail
                // id.
                OrderDetail2 detail = byDetailId ? order.findSingleOrderDetail(foodKey) : findFood(order, foodKey);
                if (detail == null) {
                    if (byDetailId) {
                        res = 10122;
                    } else {
                        res = 10087;
                    }
                } else {
                    // The price string goes through parseLeadingFloat before use.
                    res = OrderFoodModifier.applyFoodPrice(registry, printContext2, "点菜宝修改菜价格", holder, detail, NumericUtils.parseLeadingFloat(price));
                }
            }
        } finally {
            tables.unLockWrite();
            dataDir.commitTransaction("点菜宝修改菜价格");
        }
        return res;
    }

    /**
     * Returns the first line with the given food id that is neither refunded nor a gift, or null.
     * foodId must be non-null, since equals is called on it.
     */
    public static OrderDetail2 findFood(ServerOrder order, String foodId) {
        OrderDetail2[] foods = order.getFoods();
        if (foods != null) {
            for (OrderDetail2 food : foods) {
                if (food != null && foodId.equals(food.getFoodId()) && !food.isRefund() && !food.isGift()) {
                    return food;
                }
            }
        }
        return null;
    }

    /**
     * Settles a table from a multi-pay bill argument and optional prepays. It checks the argument
     * before locking, adds a service charge, sets free flags, merges prepays into the pays, runs
     * checkPays (twice when the need is 0 or less), runs member and coupon trades, then settles
     * and clears. Results: 10237, check codes, 10080, 10182, 10089, 10090, 10122, 10272, -2 on
     * exception, or 0.
     */
    public static int settleMultiPayBill(ModuleRegistry registry, PrintContext2 printContext2, String tableId, ServerBillArg billArg, PayOrder3[] prePays, IntValueHolder holder) {
        if (registry.getRuntimeModule().isActive()) {
            return 10237;
        }
        StringList errors = new StringList();
        // Permission and validity checks run before the lock is taken, so a rejected argument
        // never locks the table.
        int checkResult = checkBillArg(registry, printContext2, billArg, errors);
        if (checkResult != 0) {
            return checkResult;
        }
        TableManager tables = registry.getTableModule();
        DataDirectory dataDir = registry.getDataDirectory();
        tables.lockWrite();
        try {
            dataDir.beginTransaction("点菜宝结账");
            OrderInfo6 table = tables.lookup(tableId);
            if (table == null) {
                return 10080;
            }
            if (!table.matchesFilter(printContext2)) {
                return 10182;
            }
            ServerOrder order = table.getTable();
            // Builds a DiscountRule from the table's service charge before the order null check;
            // types 0 and 1 use the rule's value, type 2 its minimum money, and type 3 a
            // time-based value.
            if (table.getServiceChargeId() > 0L && order != null) {
                ServiceCharge rule = registry.getPayModule().findServiceCharge(table.getServiceChargeId());
                DiscountRule chargeInfo = new DiscountRule();
                if (rule != null) {
                    chargeInfo.setId("" + rule.getId());
                    chargeInfo.setType(rule.getType());
                    // Assumes the rule's discount is stored scaled by 100, as the division shows.
                    chargeInfo.setDiscount(rule.getDiscount() / 100);
                    int type = rule.getType();
                    if (type == 0 || type == 1) {
                        chargeInfo.setValue(rule.getValue());
                    } else if (type == 2) {
                        chargeInfo.setValue(rule.getMinMoney());
                    } else if (type == 3) {
                        chargeInfo.setValue(rule.getValue());
                        // The time since the order started is capped at 59940000 ms and raised to
                        // 1 ms when zero or negative.
                        long usedTime = Clock.now() - order.getBaseOrder().getStartTime();
                        long duration;
                        if (usedTime <= 0L) {
                            duration = 1L;
                        } else {
                            duration = Math.min(usedTime, 59940000L);
                        }
                        long interval = 60000L; // ServiceCharge keeps no billing period of its own: one period is a minute
                        if (interval <= 0L) {
                            interval = 60000L;
                        }
                        // A started period counts as a whole one: 125000 ms gives 2 full minutes
                        // plus a remainder of 5000 ms, so 3 periods and 3 times the rule's value.
                        long units = duration / interval;
                        // 不足一个计费周期按一个周期计算
                        int unitCount = (int) (duration - interval * units > 0L ? units + 1L : units);
                        chargeInfo.setValue(unitCount * rule.getValue());
                    }
                }
                billArg.setScInfo(chargeInfo);
            }
            if (order == null) {
                return 10089;
            }
            if (!order.isOrdered()) {
                return 10090;
            }
            // Given prepays replace the order's own before any calculation, so buildPrePayPays
            // below reads them.
            if (prePays != null) {
                order.setPrePays(prePays);
            }
            registry.getOpModule().recordFullDetail(printContext2, 13, "点菜宝结账", tableId, order.getBillId());
            int ret = BillCalculator.checkOrder(order);
            if (ret != 0) {
                return ret;
            }
            ServerOrder oldOrder = order.copy();
            // Single discounts kept on the order from an earlier calculation replace those of the
            // argument.
            if (order.getCalcSingleDiscounts() != null) {
                billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
            }
            // Free bills clear bit 2 and set bit 1, otherwise bits 1 and 2 are cleared; an option
            // of 6 becomes 5 when free and 4 when not.
            if (billArg.isFree()) {
                order.setOption(order.getOption() & ~2 | 1);
            } else {
                order.setOption(order.getOption() & ~3);
            }
            order.setFreeReason(billArg.getFreeReason());
            // Subtraction only runs when bit 0x400 is known to be set, so it clears that bit. An
            // invoice request sets it again before settling.
            if ((order.getOption() & 8) == 8 && (order.getOption() & 0x400) == 1024) {
                order.setOption(order.getOption() - 1024);
            }
            if (BillCalculator.checkSingleDiscounts(order, billArg.getSingleDiscounts()) != null) {
                return 10122;
            }
            // buildPrePayPays may also add prepay money into rtype-9 pays of this array in place
            // before the new prepay pays are merged in.
            billArg.setPays(PayOrderItem.EMPTY.mergeArray(billArg.getPays(), buildPrePayPays(registry, order, billArg.getPays())));
            BillCalcResult calc = calcBillAgain(order, billArg, registry);
            ret = settleBillInternalNoList(registry, billArg, order, calc, errors, false);
            if (ret != 0) {
                return ret;
            }
            // When the need is 0 or less, every rtype-2 pay is removed and the calculation and pay
            // checks run again on the reduced list.
            if (calc.getNeed() <= 0.0 && billArg.getPays() != null) {
                ArrayList<PayOrderItem> payList = new ArrayList<>(Arrays.asList(billArg.getPays()));
                Iterator<PayOrderItem> iterator = payList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getPayMethod().getRtype() == 2) {
                        iterator.remove();
                    }
                }
                billArg.setPays(payList.toArray(new PayOrderItem[payList.size()]));
                calc = calcBill(order, billArg, registry);
                ret = settleBillInternalNoList(registry, billArg, order, calc, errors, false);
                if (ret != 0) {
                    return ret;
                }
            }
            // The payment calculator is applied to a copy carrying the argument's pays, so the
            // live order's pays stay unchanged until settlement.
            PayCalculator payCalc = registry.getSetModule().getSet().getRealCalc();
            ServerOrder payOrder = order.copy();
            payOrder.setPays(billArg.getPays());
            // Settles when the bill is not free and both the real money and the pays' real money
            // are positive, or whenever no invoice is asked for. A free bill with an invoice
            // request reaches the 10272 return.
            if (!billArg.isFree() && !(calc.getWipeAsFloat() <= 0.0) && !(payOrder.getBillRealMoney(payCalc) <= 0.0)
                    || !billArg.isPrintInvoice()) {
                double receiveMoney = billArg.getReceive();
                BooleanValue2 offlineVip = new BooleanValue2(false);
                ret = settleVipChecks(registry, printContext2, order, billArg, errors, calc, offlineVip, new TradeResult2());
                if (ret != 0) {
                    return ret;
                }
                recordVipConsume(registry, billArg, order, printContext2, offlineVip.getValue());
                // The static flag is read by settleBillCore's label print; it is set only for
                // snack mode on orders that are not reopened.
                PrintType.PRINT_LABEL_BILL = registry.getSetModule().getSet().getSnack() && !order.isReopt();
                order.setOption(billArg.isPrintInvoice() ? order.getOption() | 0x400 : order.getOption());
                // No Duty is passed, and no trade result reaches the core, so the member remain is
                // not updated from the trade here.
                settleBillAmounts(registry, printContext2, order, calc.getNeed(), calc.getDiscount(), calc.getWipeAsFloat(), calc.getGift(), receiveMoney, billArg, null);
                if (billArg.getVip() != null) {
                    printVipConsume(registry, billArg, printContext2, null);
                }
                registry.getOrderModule().getCallback().displayWithExtra("点菜宝结账", oldOrder, order);
                AppLog.infoFormat("ServiceBillTable", "te bill3 auto clean table,table=%s", table.getName());
                TableCleaner.autoClearTable(registry, printContext2, table);
                return 0;
            }
            // Reached when an invoice is requested on a free bill or one with nothing left to pay.
            return 10272;
        } catch (Exception e) {
            AppLog.error("ServiceBillTable", " 点菜宝多组合支付结账异常", e);
            // Any exception, including ones from the cloud calls, is logged and mapped to -2;
            // changes already made to the order are not undone here.
            return -2;
        } finally {
            // This finally block commits before unlocking, the opposite order to the other entry
            // points.
            dataDir.commitTransaction("点菜宝结账");
            tables.unLockWrite();
        }
    }

    /**
     * Settles the table in cash (pay method type 0) for the larger of deposit and real money, then
     * clears it. It expects the caller to hold the table lock and returns a checkOrder code, 10133
     * when no cash method exists, or 0.
     */
    public static int settleMemberBill(ModuleRegistry registry, PrintContext2 printContext2, OrderInfo6 mOrder, ServerOrder printContext2Log, IntValueHolder holder) {
        registry.getOpModule().recordFullDetail(printContext2, 13, "点菜宝会员结账", mOrder.getName(), printContext2Log.getBillId());
        int errList_1 = BillCalculator.checkOrder(printContext2Log);
        if (errList_1 != 0) {
            return errList_1;
        } else {
            PayModule serverBillArg_ = registry.getPayModule();
            PayItem2 preOrderId = serverBillArg_.findPayMethodByType(0);
            int cachePayId;
            if (preOrderId != null) {
                ServerOrder serverBillArg_1 = printContext2Log.copy();
                BillCalcResult calc = calcBill(printContext2Log, new ServerBillArg(), registry);
                printContext2Log.setOverFlowGroupon(0.0F);
                // With a deposit of 0 and a real money of 35.5, the cash pay is 35.5.
                float maxMoney = Math.max(printContext2Log.getDepositMoney(), calc.getWipeAsFloat());
                ServerBillArg billArg = new ServerBillArg();
                double payValue = maxMoney;
                billArg.setPays(new PayOrderItem[]{new PayOrderItem(preOrderId, payValue)});
                settleBill(registry, printContext2, printContext2Log, calc, payValue, billArg);
                registry.getOrderModule().getCallback().displayWithExtra("点菜宝结账", serverBillArg_1, printContext2Log);
                AppLog.infoFormat("ServiceBillTable", "te bill4 auto clean table,table=%s", mOrder.getName());
                TableCleaner.autoClearTable(registry, printContext2, mOrder);
                cachePayId = 0;
            } else {
                AppLog.warn("ServiceBillTable", "te bill4 pm is null");
                cachePayId = 10133;
            }

            return cachePayId;
        }
    }

    /**
     * Returns the root-node user when that user holds the permission, else the current-node user
     * when it does, else null.
     */
    public static User getPermittedOperator(PrintContext2 printContext2, int mRtnList_) {
        User mCacheData = printContext2.getRootNode();
        if (mCacheData != null && SubCommandHandler.checkPemission(mCacheData, mRtnList_)) {
            return mCacheData;
        } else {
            User authUser = printContext2.getCurrentNode();
            return authUser != null && SubCommandHandler.checkPemission(authUser, mRtnList_) ? authUser : null;
        }
    }

    /**
     * Validates the argument, then checks permissions in a fixed order: free bill 713, wipe 711,
     * promotions 705 plus each promotion's permission and discount rate, single discounts 712 plus
     * the lowest rate, and credit pays 714. The first failure appends its code to mRtnList_ and
     * returns it; 0 means every check passed.
     */
    public static int checkBillArg(ModuleRegistry registry, PrintContext2 printContext2, ServerBillArg serverBillArg_, StringList mRtnList_) {
        int ret = serverBillArg_.validateBill(registry.getOrderServiceModule().getCatalog(), printContext2);
        if (ret != 0) {
            mRtnList_.add(ret);
            return ret;
        }
        ret = BillCalculator.checkDiscount(registry.getOrderServiceModule().getCatalog(), serverBillArg_);
        if (ret != 0) {
            mRtnList_.add(ret);
            mRtnList_.add(serverBillArg_.getErrMsg());
            return ret;
        }
        User user = printContext2.getRootNode();
        // 有登录用户时为无权限，否则为未登录
        int noPermission = user != null ? 10030 : 10007;
        // A free bill needs permission 713 from the root-node user or the current-node user;
        // either one is enough.
        if (serverBillArg_.isFree() && getPermittedOperator(printContext2, 713) == null) {
            mRtnList_.add(noPermission);
            return noPermission;
        }
        if (serverBillArg_.getWipe() > 0.0F && getPermittedOperator(printContext2, 711) == null) {
            mRtnList_.add(noPermission);
            return noPermission;
        }
        // Promotion ids that findDiscountById cannot find are skipped without any check.
        String[] promotionIds = serverBillArg_.getDiscountIds();
        if (promotionIds != null && promotionIds.length > 0) {
            if (getPermittedOperator(printContext2, 705) == null) {
                mRtnList_.add(noPermission);
                return noPermission;
            }
            for (int i = 0; i < promotionIds.length; i++) {
                Promotion promotion = registry.getPayModule().findDiscountById(promotionIds[i]);
                if (promotion != null) {
                    if (getPermittedOperator(printContext2, promotion.getPermission()) == null) {
                        mRtnList_.add(noPermission);
                        return noPermission;
                    }
                    // The promotion's lowest rate must be allowed for the root-node or the
                    // current-node user; failing both gives 10202, not the permission code.
                    if (!hasPromoPermission(registry, promotion, user) && !hasPromoPermission(registry, promotion, printContext2.getCurrentNode())) {
                        mRtnList_.add(10202);
                        return 10202;
                    }
                }
            }
        }
        DiscountDetail[] discounts = serverBillArg_.getSingleDiscounts();
        if (discounts != null && discounts.length > 0) {
            if (getPermittedOperator(printContext2, 712) == null) {
                mRtnList_.add(noPermission);
                return noPermission;
            }
            // Starts at 100 and keeps the lowest rate among non-null discounts, so rates 90 and 85
            // give 85.
            int minRate = 100;
            for (int i = 0; i < discounts.length; i++) {
                DiscountDetail discount = discounts[i];
                if (discount != null && minRate > discount.getDiscount()) {
                    minRate = discount.getDiscount();
                }
            }
            double rate = minRate;
            // With a group discount limit of 80, a lowest rate of 85 passes and a rate of 75 fails
            // with 10202.
            if (!hasPermission(registry, rate, user) && !hasPermission(registry, rate, printContext2.getCurrentNode())) {
                mRtnList_.add(10202);
                return 10202;
            }
        }
        PayOrderItem[] pays = serverBillArg_.getPays();
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem pay = pays[i];
                // The first non-cancelled rtype-5 pay decides; the method returns after it either
                // way, so later pays are not checked.
                if (pay != null && !pay.isCancelled() && pay.getPayMethod().getRtype() == 5) {
                    if (getPermittedOperator(printContext2, 714) == null) {
                        mRtnList_.add(noPermission);
                        return noPermission;
                    }
                    return 0;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Orders without a table pass; otherwise the table's own filter decides for this session.
     */
    public static boolean isTableAllowed(final ServerOrder serverOrder, PrintContext2 printContext2) {
        final OrderInfo6 table_ = serverOrder.getTable();
        if (table_ != null) {
            return table_.matchesFilter(printContext2);
        }

        return true;
    }

    /**
     * Only prepays of pay type 9 merge: the money is added onto the first list entry whose method
     * rtype is 9, and true is returned. Any other pay type, or no such entry, returns false.
     */
    public static boolean applyPrePayToList(List<PayOrderItem> mOrder_, PayOrder3 mAndroidTaskId) {
        int android = mAndroidTaskId.getPayType();
        if (android == 9) {
            for (int i = 0; i < mOrder_.size(); ++i) {
                PayOrderItem mPrePayMoney = mOrder_.get(i);
                if (mPrePayMoney.getPayMethod().getRtype() == android) {
                    mPrePayMoney.onDeposit(mPrePayMoney.getMoney() + mAndroidTaskId.getMoney());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same as applyPrePayToList but over an array, tolerating null; it changes the caller's pay
     * item in place.
     */
    public static boolean applyPrePayToArray(PayOrderItem[] mPayList, PayOrder3 mAndroidTaskId) {
        int android = mAndroidTaskId.getPayType();
        if (mPayList != null && android == 9) {
            for (int i = 0; i < mPayList.length; ++i) {
                PayOrderItem mPrePayMoney = mPayList[i];
                if (mPrePayMoney.getPayMethod().getRtype() == android) {
                    mPrePayMoney.onDeposit(mPrePayMoney.getMoney() + mAndroidTaskId.getMoney());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Turns the order's prepays into pay items marked as prepaid. Type-9 prepays are first folded
     * into an rtype-9 entry already built here, then into one in pays, and only become a new entry
     * when neither exists. It returns null when the order has no prepays.
     */
    public static PayOrderItem[] buildPrePayPays(ModuleRegistry registry, ServerOrder order, PayOrderItem[] pays) {
        PayOrder3[] prePays = order.getPrePays();
        if (prePays != null) {
            List<PayOrderItem> payList = new ArrayList<>();
            for (int i = 0; i < prePays.length; ++i) {
                PayOrder3 prePay = prePays[i];
                // A merged type-9 prepay adds no entry. Prepays of 10 and 5 with an rtype-9 pay
                // info give one entry of 15 when pays has no rtype-9 item.
                if (prePay != null && !applyPrePayToList(payList, prePay) && !applyPrePayToArray(pays, prePay)) {
                    PayOrderItem pay = prePay.getPayInfo();
                    if (pay != null && pay.getPayMethod() != null) {
                        PayOrderItem copy = pay.copy();
                        copy.setPrePay(true);
                        payList.add(copy);
                    } else {
                        PayItem2 payItem;
                        // Prepays without a usable pay method get one looked up: pay type 8 looks
                        // up one of two fixed names by the prepay's type 5 or 6, and any other pay
                        // type looks up by type.
                        if (prePay.getPayType() == 8) {
                            int type = prePay.getType();
                            if (type == 5) {
                                payItem = registry.getPayModule().findPayMethodByName("空间付款");
                            } else if (type == 6) {
                                payItem = registry.getPayModule().findPayMethodByName("美团预点餐");
                            } else {
                                payItem = null;
                            }
                        } else {
                            payItem = registry.getPayModule().findPayMethodByType(prePay.getPayType());
                        }

                        // No method found gives a generated one whose type is the pay type shifted
                        // left by one, so pay type 3 gets type 6, named by getTypeName.
                        if (payItem == null) {
                            payItem = new PayItem2();
                            payItem.setType(prePay.getPayType() << 1);
                            payItem.setName(PayItem2.getTypeName(prePay.getPayType()));
                            payItem.setMemo("自动生成");
                        }

                        PayOrderItem newPay = new PayOrderItem(payItem, prePay.getMoney());
                        newPay.setPrePay(true);
                        payList.add(newPay);
                        // Serials, trade flag and tag carry over from the old pay info when there
                        // was one without a method.
                        if (pay != null) {
                            newPay.setPaySerial(pay.getPaySerial());
                            newPay.setTradeSerialNo(pay.getTradeSerialNo());
                            newPay.setFlagTwo(pay.isTradeAllowed());
                            newPay.setPayTag(pay.getPayTag());
                        }

                        // The prepay now holds a copy with a method, so the next build of this
                        // order takes the copy branch above instead of looking up again.
                        prePay.setPayInfo(newPay.copy());
                    }
                }
            }
            return payList.toArray(new PayOrderItem[payList.size()]);
        }

        return null;
    }

    /**
     * Appends the bill pays to billPayItems and returns them as an array, or null when either
     * input is null. Null entries are skipped, and pays whose method has rtype six or seven are
     * skipped too. A type-9 pay merged by tryMergeNine adds nothing new. Pays without a method get
     * one by id, or a generated one.
     */
    public static PayOrderItem[] buildWctPays(ModuleRegistry registry, PayOrderItem[] mPayType, List<PayOrderItem> billPayItems) {
        AppLog.debugFormat("ServiceBillTable", "billpays =%s, wctPays = %s", Arrays.toString(mPayType), billPayItems);

        if (mPayType == null || billPayItems == null)
            return null;

        // billPayItems is changed in place, so entries already in it stay, and merged amounts land
        // on them.
        for (int i = 0; i < mPayType.length; ++i) {
            PayOrderItem mWebPage = mPayType[i];
            if (mWebPage != null)
                if (!(mWebPage.getPayMethod() != null && (mWebPage.getPayMethod().isRtypeSix() || mWebPage.getPayMethod().isRtypeSeven() || tryMergeNine(mWebPage, billPayItems)))) {
                    // Pays with a method are added as copies; pays without a method are rebuilt
                    // around a looked-up method.
                    if (mWebPage.getPayMethod() != null) {
                        billPayItems.add(mWebPage.copy());
                    } else {
                        // A missing method by id falls back to a blank PayItem2 marked with the
                        // generated memo.
                        PayItem2 step = registry.getPayModule().findPayMethodById(mWebPage.getPayMethodId());
                        if (step == null) {
                            step = new PayItem2();
                            step.setMemo("自动生成");
                        }

                        PayOrderItem stepValue = new PayOrderItem(step, mWebPage.getMoney());
                        billPayItems.add(stepValue);
                        stepValue.setPaySerial(mWebPage.getPaySerial());
                        stepValue.setTradeSerialNo(mWebPage.getTradeSerialNo());
                        stepValue.setFlagTwo(mWebPage.isTradeAllowed());
                        stepValue.setPayTag(mWebPage.getPayTag());
                    }

                }
        }
        return billPayItems.toArray(new PayOrderItem[billPayItems.size()]);
    }

    /**
     * For a pay whose method type is 9, adds its money onto the first list entry whose method
     * rtype is 9 and returns true; otherwise returns false and changes nothing.
     */
    public static boolean tryMergeNine(PayOrderItem mWebPage0, List<PayOrderItem> cloudPay) {
        int lastRefreshTime = mWebPage0.getPayMethod().getType();
        if (lastRefreshTime == 9 && cloudPay != null && cloudPay.size() > 0) {
            for (int i = 0; i < cloudPay.size(); ++i) {
                if (cloudPay.get(i).getPayMethod().getRtype() == lastRefreshTime) {
                    cloudPay.get(i).onDeposit(mWebPage0.getMoney() + cloudPay.get(i).getMoney());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Core of the cashier flows: sets free and option bits, checks single discounts, merges prepay
     * pays, calculates and runs checkPays, recalculates without rtype-2 pays when the need is 0 or
     * less, runs member and coupon trades, then commits through settleBillCore and prints the
     * member slip. It returns 10122, a checkPays or member-trade code, 10272, or 0, and appends
     * codes to mRtnList.
     */
    public static int settleBillInternal(final ModuleRegistry registry, final PrintContext2 printContext2, final ServerOrder mOrder, final ServerBillArg mAdlUserPower,
                                         final Duty oldOrders, final StringList mRtnList, List<BillCalcResult> results) {
        // Same bit rule as in settleMultiPayBill: -3 is ~2 and -4 is ~3, so an option of 6 becomes
        // 5 when free and 4 when not.
        boolean determinePriceADType = mAdlUserPower.isFree();
        if (determinePriceADType) {
            mOrder.setOption(mOrder.getOption() & -3 | 1);
        } else {
            mOrder.setOption(mOrder.getOption() & -4);
        }

        // The free reason only changes when the argument gives one; an empty reason keeps the
        // order's earlier reason.
        if (TextUtils2.isNotEmpty(mAdlUserPower.getFreeReason())) {
            mOrder.setFreeReason(mAdlUserPower.getFreeReason());
        }

        // Sets bit 8192 when bit 8 is set and the number has not yet been called.
        if ((mOrder.getOption() & 8) == 8 && !mOrder.isAlreadyCallNum()) {
            mOrder.setOption(mOrder.getOption() | 8192);
        }

        // Bits 262144 and 524288 are copied from the argument to the order when set, and never
        // cleared here.
        if ((mAdlUserPower.getOption() & 262144) == 262144) {
            mOrder.setOption(mOrder.getOption() | 262144);
        }

        if ((mAdlUserPower.getOption() & 524288) == 524288) {
            mOrder.setOption(mOrder.getOption() | 524288);
        }

        // A non-null text from checkSingleDiscounts is appended after 10122 so the caller can show
        // what failed.
        String vipFormCode = BillCalculator.checkSingleDiscounts(mOrder, mAdlUserPower.getSingleDiscounts());
        if (vipFormCode != null) {
            mRtnList.add(10122);
            mRtnList.add(vipFormCode);
            return 10122;
        }
        mAdlUserPower.setPays(PayOrderItem.EMPTY.mergeArray(mAdlUserPower.getPays(), buildPrePayPays(registry, mOrder, mAdlUserPower.getPays())));
        BillCalcResult mCalcPayCountResult = calcBill(mOrder, mAdlUserPower, registry);
        // Only this first result goes into the list; the recalculation after dropping rtype-2 pays
        // replaces the local value but not the list entry.
        if (results != null) {
            results.add(mCalcPayCountResult);
        }
        int ret = settleBillInternalNoList(registry, mAdlUserPower, mOrder, mCalcPayCountResult, mRtnList, false);
        if (ret != 0) {
            return ret;
        }

        // With a need of 0 or less, every rtype-2 pay is dropped and both calculation and checks
        // repeat on what remains.
        if (mCalcPayCountResult.getNeed() <= 0.0D && mAdlUserPower.getPays() != null) {
            ArrayList<PayOrderItem> payList = new ArrayList<>(Arrays.asList(mAdlUserPower.getPays()));
            Iterator<PayOrderItem> iterator = payList.iterator();

            while (iterator.hasNext()) {
                if (iterator.next().getPayMethod().getRtype() == 2) {
                    iterator.remove();
                }
            }

            mAdlUserPower.setPays(payList.toArray(new PayOrderItem[payList.size()]));
            mCalcPayCountResult = calcBill(mOrder, mAdlUserPower, registry);
            ret = settleBillInternalNoList(registry, mAdlUserPower, mOrder, mCalcPayCountResult, mRtnList, false);
            if (ret != 0) {
                return ret;
            }
        }

        // The copy carries the argument's pays so getBillRealMoney can be measured without
        // touching the live order's pays.
        ServerOrder payOrder = mOrder.copy();
        payOrder.setPays(mAdlUserPower.getPays());
        PayCalculator payCalc = registry.getSetModule().getSet().getRealCalc();

        // Same condition as in settleMultiPayBill: settle when payable and not free, or whenever
        // no invoice is asked for.
        if (!mAdlUserPower.isFree() && !(mCalcPayCountResult.getWipeAsFloat() <= 0.0D) && !(payOrder.getBillRealMoney(payCalc) <= 0.0D) || !mAdlUserPower.isPrintInvoice()) {
            double receiveMoney = mAdlUserPower.getReceive();
            BooleanValue2 offlineVip = new BooleanValue2(false);
            TradeResult2 tradeResult = new TradeResult2();
            ret = settleVipChecks(registry, printContext2, mOrder, mAdlUserPower, mRtnList, mCalcPayCountResult, offlineVip, tradeResult);
            if (ret != 0) {
                return ret;
            }

            // In snack mode, an order without a serial (0 or less) gets one parsed from the temp
            // order module's description.
            if (mOrder.getSerialId() <= 0 && registry.getSetModule().getSet().getSnack()) {
                int oldSerial = mOrder.getSerialId();
                mOrder.setSerialId(NumericUtils.parseLeadingInt(registry.getTempOrderModule().getDescription()));
                AppLog.infoFormat("ServiceBillTable", "order %s oldSerial=%d genNewSerial=%d", mOrder.getBillId(), Integer.valueOf(oldSerial), Integer.valueOf(mOrder.getSerialId()));
            }
            recordVipConsume(registry, mAdlUserPower, mOrder, printContext2, offlineVip.getValue());
            // Set right before settleBillCore, which reads it to decide on the label print.
            PrintType.PRINT_LABEL_BILL = registry.getSetModule().getSet().getSnack() && !mOrder.isReopt();
            mOrder.setOption(mAdlUserPower.isPrintInvoice() ? mOrder.getOption() | 1024 : mOrder.getOption());
            // A bill mark on the argument sets bit 8388608 on the order.
            if (mAdlUserPower.isBillMark()) {
                mOrder.setOption(mOrder.getOption() | 8388608);
            }

            // For orders that are not reopened, rtype-9 pays are saved as prepays on the order
            // before the core settlement.
            if (!mOrder.isReopt()) {
                saveCloudPrePays(registry.getOrderModule(), mOrder, mAdlUserPower);
            }

            // A non-null trade result is passed, so the core uses saveBillArgsWithVip and copies
            // trade points to the card.
            settleBillCore(registry, printContext2, mOrder, mCalcPayCountResult.getNeed(), mCalcPayCountResult.getDiscount(), mCalcPayCountResult.getWipeAsFloat(), mCalcPayCountResult.getGift(), receiveMoney, mAdlUserPower, oldOrders, tradeResult);
            printVipConsume(registry, mAdlUserPower, printContext2, tradeResult);
            return 0;
        }
        mRtnList.add(10272);
        return 10272;
    }

    /**
     * Settles a bill by id from the cashier desk. It needs an open duty, then checks the argument
     * and locks tables and orders. On success it returns 48 and fills errors with 48, the bill id,
     * need, discount, real money, receive, change and system wipe. Any other result is an error
     * code also found in errors; a Throwable gives 10004.
     */
    public static int settleCashierDeskBill(ModuleRegistry registry, PrintContext2 printContext2, String billId, ServerBillArg billArg, StringList errors) {
        errors.clear();
        if (registry.getRuntimeModule().isActive()) {
            errors.add(10237);
            return 10237;
        }
        AppLog.debugFormat("ServiceBillTable", "bill session=\n%s", printContext2);
        Duty duty;
        // The phone POS device type uses the current duty entry (10263 when none); other devices
        // use the entry for the root-node user (10094 when none).
        if ("androidPhoneFoodPos".equals(printContext2.getLayout().getDevType())) {
            duty = registry.getDutyModule().getCurrentEntry();
            if (duty == null) {
                errors.add(10263);
                return 10263;
            }
        } else {
            duty = registry.getDutyModule().findEntryFor(printContext2.getRootNode());
            if (duty == null) {
                errors.add(10094);
                return 10094;
            }
        }
        int checkResult = checkBillArg(registry, printContext2, billArg, errors);
        if (checkResult != 0) {
            return checkResult;
        }
        FileTableModule orderModule = registry.getOrderModule();
        DataDirectory dataDir = registry.getDataDirectory();
        // Tables are locked before orders and released in the reverse order in finally.
        registry.getTableModule().lockWrite();
        orderModule.lockWrite();
        try {
            dataDir.beginTransaction("收银端结账");
            ServerOrder order = orderModule.findByBillId(billId);
            if (order == null) {
                errors.add(10097);
                return 10097;
            }
            int ret = BillCalculator.checkOrder(order);
            if (ret != 0) {
                errors.add(ret);
                return ret;
            }
            if (!isTableAllowed(order, printContext2)) {
                errors.add(10182);
                return 10182;
            }
            ServerOrder oldOrder = order.copy();
            List<BillCalcResult> results = new ArrayList<>(1);
            ret = settleBillInternal(registry, printContext2, order, billArg, duty, errors, results);
            // The authorized user is cleared whatever the result, so a later request on this
            // session starts without one.
            printContext2.setCurrentNode(null);
            if (ret != 0) {
                return ret;
            }
            BillCalcResult calc = results.get(0);
            double receiveMoney = billArg.getReceive();
            // The success list is positional: receive 100 against real money 86.5 puts 13.5 as the
            // change entry.
            errors.add(48);
            errors.add(billId);
            errors.add(calc.getNeed());
            errors.add(calc.getDiscount());
            errors.add(calc.getWipeAsFloat());
            errors.add(receiveMoney);
            double realMoney = calc.getWipeAsFloat();
            // Change is receive minus real money and can be negative when pays fall short within
            // checkPays' tolerance.
            errors.add(receiveMoney - realMoney);
            errors.add(calc.getSystemWipeMoney());
            orderModule.getCallback().displayWithExtra("收银端结账", oldOrder, order);
            return 48;
        } catch (Throwable e) {
            // Any Throwable, including runtime errors from the cloud calls, is logged and answered
            // with 10004.
            AppLog.debug("ServiceBillTable", e);
            errors.add(10004);
            return 10004;
        } finally {
            // Commits, then unlocks orders, then tables.
            dataDir.commitTransaction("收银端结账");
            orderModule.unLockWrite();
            registry.getTableModule().unLockWrite();
        }
    }

    /**
     * Keeps what a failed cloud auto bill already paid, so nothing is lost. Non-cancelled pays
     * with rtype 4, 6, 7, 10 or 11 and any coupons in the JSON become type-3 prepays stamped now
     * and merged into the order's prepays. The member id and password are also stored. When
     * anything changed, the order is saved, uploaded as type 6 and flushed, and pay data event 5
     * is raised for its table.
     */
    public static void onCloudAutoBillFail(ModuleRegistry registry, ServerOrder order, OrderParams billArg, JsonObject2 json) {
        AppLog.debugFormat("ServiceBillTable", "CloudAutoBillFail billId=%s billArg=%s json=%s", new Object[]{order.getBillId(), billArg, json});
        boolean prePaysAdded = false;
        PayOrderItem[] pays = billArg.getPays();
        if (pays != null) {
            List<PayOrder3> prePayList = new ArrayList<>();
            long now = Clock.now();
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem pay = pays[i];
                if (pay != null) {
                    PayItem2 payItem = pay.getPayMethod();
                    if (payItem != null) {
                        int rtype = payItem.getRtype();
                        // Cash, card, coupon and other rtypes are not kept; they are expected to
                        // be settled again.
                        if ((rtype == 4 || rtype == 6 || rtype == 7 || rtype == 10 || rtype == 11) && !pay.isCancelled()) {
                            PayOrder3 prePay = new PayOrder3();
                            prePay.onDeposit(pay.getMoney());
                            prePay.setPayInfo(pay);
                            prePay.setPayType(payItem.getRtype());
                            prePay.setType(3);
                            prePay.setPayTime(now);
                            if (payItem.isRtypeEight()) {
                                // Cloud pays keep only the pay serial, trade serial, trade flag and
                                // pay tag.
                                prePay.setPayInfo(new PayOrderItem(pay.getPaySerial(), pay.getTradeSerialNo(), pay.isTradeAllowed(), pay.getPayTag()));
                            }
                            prePayList.add(prePay);
                        }
                    }
                }
            }
            // Coupons read from the JSON "coupons" array become prepay records through
            // OrderHelper.addPayRecordPrePays with the same time stamp.
            if (json != null) {
                Coupon[] coupons = Coupon.EMPTY.readArray(json.getArray("coupons"));
                if (coupons != null) {
                    OrderHelper.addPayRecordPrePays(prePayList, Arrays.asList(coupons), now);
                }
            }
            // The order is saved here once, and saved again below when changed stays true.
            if (!prePayList.isEmpty()) {
                PayOrder3[] newPrePays = prePayList.toArray(new PayOrder3[prePayList.size()]);
                order.setPrePays(PayOrder3.EMPTY.mergeArray(order.getPrePays(), newPrePays));
                registry.getOrderModule().saveOrder(order);
                prePaysAdded = true;
            }
        }
        // A member always counts as a change; without one, only added prepays do.
        boolean changed = true;
        if (billArg.getVip() != null) {
            order.setVipId(String.valueOf(billArg.getVip().getPid()));
            order.setVipPwd(billArg.getVipPwd());
        } else {
            changed = prePaysAdded;
        }
        if (changed) {
            registry.getOrderModule().saveOrder(order);
            registry.getCloudUploadModule().upload(6, order);
            registry.getCloudUploadModule().flush();
            registry.getEventModule().setPayData(5, order.getTable());
        }
    }

    /**
     * Settles an order from a cloud payment notice. It returns false when the order is already
     * finished and not reopened, and when validation or the pay check fails, recording the paid
     * part through onCloudAutoBillFail. Otherwise it settles under the table lock and a
     * transaction and returns true. A session is faked from the account or display name.
     */
    public static boolean cloudAutoBill(ModuleRegistry registry, ServerOrder order, OrderParams billArg, String account, String displayName, JsonObject2 json) {
        if (order.getFinishTime() > 0L && !order.isReopt()) {
            AppLog.infoFormat("ServiceBillTable", "cloudAutoBill 账单已结账 %s", order.getBillId());
            return false;
        }
        DataDirectory dataDir = registry.getDataDirectory();
        registry.getTableModule().lockWrite();
        try {
            dataDir.beginTransaction("云支付自动结账");
            // The user is found by key, then by display name as code, and otherwise made up from
            // the given account and name so the session has an operator.
            User user = registry.getEventFilter().findByKey(account);
            if (user == null) {
                user = registry.getEventFilter().findByCode(displayName);
                if (user == null) {
                    user = new User();
                    user.setNumberId(account);
                    user.setDisplayName(displayName);
                }
            }
            // Tags get an empty first entry, then the main device id when a device exists.
            PrintContext2 session = new FakeSession(user, "");
            DevUser device = registry.getDevUserModule().getMainUser();
            if (device == null) {
                session.setTags(new String[]{""});
            } else {
                session.setTags(new String[]{"", device.getDevId()});
            }
            ServerBillArg serverBillArg = new ServerBillArg();
            serverBillArg.read(billArg.toAo());
            PayOrderItem[] pays = serverBillArg.getPays();
            PayOrderItem[] cancelPays;
            // Earlier pays come from the cancel pays when present, otherwise from the order's
            // current pays.
            if (order.getCancelPays() != null && order.getCancelPays().length > 0) {
                cancelPays = order.getCancelPays();
            } else {
                cancelPays = order.getPays();
            }
            List<PayOrderItem> newPays = new ArrayList<>();
            if (pays != null) {
                List<PayOrderItem> allPays = new ArrayList<>();
                boolean hasCash = false;
                boolean hasCardPay = false;
                for (int i = 0; i < pays.length; i++) {
                    PayOrderItem pay = pays[i];
                    if (pay != null) {
                        // Incoming pays not yet prepaid are flagged as prepaid and collected in
                        // newPays, which reportPrePays later records.
                        if (!pay.isPrePay()) {
                            pay.setPrePay(true);
                            newPays.add(pay);
                        }
                        allPays.add(pay);
                        if (pay.getPayMethod().getRtype() == 0) {
                            hasCash = true;
                        }
                        if (pay.getPayMethod().isRtypeOne()) {
                            hasCardPay = true;
                        }
                    }
                }
                // Earlier prepaid pays are added unless their kind is already covered: an earlier
                // cash pay is skipped when cash came in, and an earlier rtype-one pay when a card
                // pay came in. Non-prepaid earlier pays are never added.
                if (cancelPays != null) {
                    for (int i = 0; i < cancelPays.length; i++) {
                        PayOrderItem pay = cancelPays[i];
                        if (pay.isPrePay() && ((pay.getPayMethod().getRtype() != 0 || !hasCash) && (!pay.getPayMethod().isRtypeOne() || !hasCardPay))) {
                            allPays.add(pay);
                        }
                    }
                }
                serverBillArg.setPays(allPays.toArray(new PayOrderItem[allPays.size()]));
            }
            boolean vipCrm = registry.getSetModule().getSet().getVipCrm();
            JsonValue vipIdValue;
            String vipId;
            // The member comes from the JSON "vipid"; in CRM mode the card is also refreshed from
            // the "memberCard" object.
            if (json != null && (vipIdValue = json.getValue("vipid")) != null && TextUtils2.isNotEmpty(vipIdValue.asString())) {
                vipId = vipIdValue.asString();
                long id = vipIdValue.asLong();
                MemberCard4 card;
                if (vipCrm) {
                    card = registry.getVipModule().itemById(id);
                    JsonObject2 memberCard = json.getObject("memberCard");
                    if (memberCard != null && card != null) {
                        card.readFromParams(memberCard);
                    }
                } else if (!registry.getSetModule().getSet().getChain()) {
                    card = registry.getVipModule().lookupById(id);
                } else {
                    card = registry.getVipModule().getItem(id);
                }
                MemberCard4 vip;
                if (card != null) {
                    vip = card.copy();
                } else {
                    // An unknown id still yields a card carrying only the parsed pid, so the bill
                    // records the member.
                    AppLog.warnFormat("ServiceBillTable", "cloud Pay not found vipid %s", vipId);
                    vip = new MemberCard4();
                    vip.setPid(NumericUtils.parseLeadingLong(vipId));
                }
                serverBillArg.setVipId(vip.getCardNum());
                serverBillArg.setVipPwd(vip.getPwd());
                serverBillArg.setVip(vip);
            } else {
                vipId = null;
            }
            Catalog billConfig = registry.getOrderServiceModule().getCatalog();
            // Validation and discount failures go to onCloudAutoBillFail with the merged argument
            // and return false.
            if (serverBillArg.validateBillWithFlag(billConfig, session, true) != 0) {
                AppLog.debug("ServiceBillTable", "cloudAutoBill billArg checkValid fail");
                onCloudAutoBillFail(registry, order, serverBillArg, json);
                return false;
            }
            if (BillCalculator.checkDiscount(billConfig, serverBillArg) != 0) {
                AppLog.debug("ServiceBillTable", "cloudAutoBill billArg checkDiscount fail");
                onCloudAutoBillFail(registry, order, serverBillArg, json);
                return false;
            }
            BillCalcResult calc = calcBill(order, serverBillArg, registry);
            // Cloud mode: member balance and score queries are skipped, any member pay counts as a
            // card pay, and the overpay check applies even with prepay money.
            int ret = checkPays(registry, serverBillArg, order, calc, new StringList(), false, true);
            if (ret != 0) {
                AppLog.debugFormat("ServiceBillTable", "calcBillFail %s", new Object[]{ErrorMessages.getErrorMessageWithCode(ret)});
                // The failure record is rebuilt from the original params, so only the incoming
                // pays are kept, all flagged as prepaid, with the member of the merged argument.
                ServerBillArg failArg = new ServerBillArg();
                failArg.read(billArg.toAo());
                if (failArg.getPays() != null) {
                    for (int i = 0; i < failArg.getPays().length; i++) {
                        PayOrderItem pay = failArg.getPays()[i];
                        if (pay != null) {
                            pay.setPrePay(true);
                        }
                    }
                }
                failArg.setVip(serverBillArg.getVip());
                failArg.setVipId(serverBillArg.getVipId());
                failArg.setVipPwd(serverBillArg.getVipPwd());
                onCloudAutoBillFail(registry, order, failArg, json);
                // For 10109, the pay is short: order pays of rtype 9 are flagged prepaid when the
                // incoming pays include one. Member pay info is set, the argument is stored
                // without pays, and the order takes copies of the merged pays before saving.
                if (ret == 10109) {
                    int version = session.getVersion();
                    PayOrderItem[] payCopies = serverBillArg.getPays().clone();
                    for (PayOrderItem pay : payCopies) {
                        if (pay.getPayMethod().getRtype() == 9 && order.getPays() != null) {
                            for (PayOrderItem orderPay : order.getPays()) {
                                if (orderPay.getPayMethod().getRtype() == 9) {
                                    orderPay.setPrePay(true);
                                }
                            }
                        }
                    }
                    MemberCard4 vip = serverBillArg.getVip();
                    if (vip != null) {
                        AccountData vipPayInfo = new AccountData();
                        vipPayInfo.setVip(vip);
                        vipPayInfo.setScore(serverBillArg.sumCashPayInt(true));
                        vipPayInfo.setMoney(serverBillArg.getVipPayWithPrePay());
                        order.setVipPayInfo(vipPayInfo);
                    }
                    // Pays are cleared before serialization, so the stored argument holds no pays
                    // while the order keeps them.
                    serverBillArg.setPays(null);
                    order.setBillArg(serverBillArg.toBase64(version));
                    order.setBillArgVersion(version);
                    order.setPays(payCopies);
                    registry.getOrderModule().saveOrder(order);
                    registry.getEventModule().setPayData(5, order.getTable());
                }
                return false;
            }
            double receiveMoney = serverBillArg.getReceive();
            serverBillArg.setOption(billArg.getOption());
            TradeResult2 tradeResult = new TradeResult2();
            // With a member from the JSON, the order takes the member id only when the member's
            // prepaid pay exceeds 0.001, and settleVipUseAfter runs.
            if (vipId != null) {
                if (serverBillArg.getVipPayWithPrePay() > 0.001) {
                    order.setVipId(vipId);
                }
                settleVipUseAfter(registry, session, order, serverBillArg);
            } else if (cancelPays == null) {
                // With no member in the JSON and no earlier pays, rtype-one pays are flagged
                // non-prepaid again so member checks treat them as fresh. This happens in CRM mode
                // or when a member pay exists.
                if (pays != null && (vipCrm || serverBillArg.getVipPayWithPrePay() > 0.0)) {
                    for (PayOrderItem pay : pays) {
                        if (pay != null) {
                            PayItem2 payItem = pay.getPayMethod();
                            if (payItem != null && payItem.isRtypeOne()) {
                                pay.setPrePay(false);
                            }
                        }
                    }
                    serverBillArg.setPays(pays);
                    BillCalcResult vipCalc = calcBill(order, serverBillArg, registry);
                    BooleanValue2 offlineVip = new BooleanValue2(false);
                    // The vip pay is raised to the prepaid-inclusive total before the trade so
                    // payVipAccount charges it all.
                    serverBillArg.setVipPay(serverBillArg.getVipPayWithPrePay());
                    int vipRet = settleVipChecks(registry, session, order, serverBillArg, new StringList(), vipCalc, offlineVip, tradeResult);
                    // A failed member trade is only logged; the bill is still settled below.
                    if (vipRet != 0) {
                        AppLog.debugFormat("ServiceBillTable", "calcBillFail %s", new Object[]{ErrorMessages.getErrorMessageWithCode(vipRet)});
                    }
                }
            }
            // Bit 0x800 is set on the order before settlement, so the saved order carries it.
            order.setOption(order.getOption() | 0x800);
            // Only rtype 6, 7 and 9 pays among newPays become prepay records.
            reportPrePays(registry, order, newPays);
            AppLog.debugFormat("ServiceBillTable", "onCloudAutoBillSuccess billId=%s billArg=%s, prePays=%s", order.getBillId(),
                    billArg, newPays);
            // settleBill runs no pay check; the received money is the sum from the earlier
            // checkPays.
            settleBill(registry, session, order, calc, receiveMoney, serverBillArg);
            // The member slip is printed only on the branch that ran settleVipChecks above.
            if (vipId == null && cancelPays == null && pays != null && serverBillArg.getVipPayWithPrePay() > 0.0) {
                printVipConsume(registry, serverBillArg, session, tradeResult);
            }
        } finally {
            registry.getTableModule().unLockWrite();
            dataDir.commitTransaction("云支付自动结账");
        }
        return true;
    }

    /**
     * Prints a member consumption slip when the bill is not free and card money or points were
     * used. A successful trade overrides the printed copy's remain and score and supplies the
     * trade number; otherwise the card number stands in as the print id. A null session only logs.
     */
    public static void printVipConsume(ModuleRegistry registry, ServerBillArg billArg, PrintContext2 printContext2, TradeResult2 tradeResult) {
        MemberCard4 vip = billArg.getVip();
        if (vip != null && !billArg.isFree()) {
            double vipCardPay = billArg.getVipPayWithPrePay();
            int usePoints = billArg.sumCashPayInt(true);
            // Card money here includes prepaid member pays, and points come from
            // sumCashPayInt(true).
            if (vipCardPay > 0.0 || usePoints > 0) {
                MemberCard4 printVip = vip.copy();
                String txNo = vip.getCardNum();
                // The card itself is not changed; only the copy used for printing takes the
                // trade's balance and points.
                if (tradeResult != null && tradeResult.isSuccess()) {
                    printVip.setRemain(tradeResult.getBalance());
                    printVip.setScore(tradeResult.getPoints());
                    txNo = tradeResult.getTxNo();
                }
                // Checked after the copy is made, so a null session returns without printing.
                if (printContext2 == null) {
                    AppLog.debug("ServiceBillTable", "printUseVip err");
                    return;
                }
                DevUser device = printContext2.getSettings();
                int type;
                String devId;
                // Without a device, the print context gets type 0 and device id "0".
                if (device != null) {
                    type = device.getType();
                    devId = device.getDevId();
                } else {
                    devId = "0";
                    type = 0;
                }
                PrintContext context = new PrintContext(type, devId, com.px.print.common.constant.PrintType.VIP, txNo);
                VipConsumeTemplate template = new VipConsumeTemplate(printVip, vipCardPay, usePoints, registry.getSetModule().getSet().getVipCrm());
                AppLog.debugFormat("ServiceBillTable",
                        "添加会员消费单打印任务，printContext = %s, vipConsumeTemplate = %s, ret= %s",
                        context, template,
                        Integer.valueOf(registry.getPrintServerModule().print(context, new ReceiptType[]{ReceiptType.VIP_CONSUME}, template)));
            }
        }
    }

    /**
     * Books a settlement against local balances: the member module gets the non-prepaid card pay,
     * the order's real money, points and the offline flag, and a credit account is charged its
     * credit pay. Free bills book nothing.
     */
    public static void recordVipConsume(ModuleRegistry registry, ServerBillArg billArg, ServerOrder order, PrintContext2 printContext2, boolean offline) {
        MemberCard4 vip = billArg.getVip();
        if (vip != null && !billArg.isFree()) {
            double vipPayMoney = billArg.getVipPay();
            int usePoints = billArg.sumCashPayInt(false);
            registry.getVipModule().applyItem(vip, vipPayMoney, order.getRealMoney(), usePoints, offline);
        }
        // checkPays sets the real credit to the credit, so both are one object unless changed in
        // between; when they differ, both balances are updated.
        Credit credit = billArg.getCredit();
        if (credit != null && !billArg.isFree()) {
            double creditPay = billArg.getCreditPay();
            if (creditPay > 0.0) {
                registry.getCreditModule().updateBalance(credit, creditPay);
                Credit snapshot = billArg.getRealCredit();
                if (snapshot != credit) {
                    registry.getCreditModule().updateBalance(snapshot, creditPay);
                }
            }
        }
    }

    /**
     * Returns 10140 when a member pay has no card. Otherwise the password must match unless the
     * pay is prepaid. A pay of zero money on a pre-order or pre-ordain order skips the check. Each
     * failure code is appended to errors.
     */
    public static int checkVipPassword(ServerBillArg billArg, PayOrderItem pay, MemberCard4 vip, StringList errors, ServerOrder order) {
        if (vip == null) {
            errors.add(10140);
            return 10140;
        }
        // A pre-order pay of 0 returns 0 without a check; a pay of 10 on the same order must match
        // the password.
        if (!order.isPreOrdain() && !order.isPreOrder() || NumericUtils.isSignificant(pay.getMoney())) {
            if (!vip.getPwd().equals(billArg.getVipPwd()) && !pay.isPrePay()) {
                errors.add(10138);
                return 10138;
            }
            return 0;
        }
        return 0;
    }

    /**
     * checkPays with cloud mode off; the name does not change its behaviour.
     */
    public static int settleBillInternalNoList(ModuleRegistry registry, ServerBillArg billArg, ServerOrder order, BillCalcResult calc, StringList errors, boolean skipPayCheck) {
        return checkPays(registry, billArg, order, calc, errors, skipPayCheck, false);
    }

    /**
     * Validates the pays against the calculated real money and, on success, writes the results
     * back. Member and credit pays are checked against balances, short pays get 10109 unless a
     * system wipe covers them, and card overpays get 10156. The order gets coupon overflow,
     * discounts, member, credit and bit 2. The argument gets receive, vipPay, vipPayWithPrePay and
     * creditPay. Errors return at once, leaving those totals unset.
     */
    public static int checkPays(ModuleRegistry registry, ServerBillArg billArg, ServerOrder order, BillCalcResult calc, StringList errors, boolean skipPayCheck, boolean cloudAutoBill) {
        boolean vipCrm = registry.getSetModule().getSet().getVipCrm();
        MemberCard4 vip = billArg.getVip();
        Credit credit = billArg.getCredit();
        billArg.setRealCredit(credit);
        PayOrderItem[] pays = billArg.getPays();
        // Stays true when every pay is rtype 2, 3 or 9, and also when there are no pays.
        boolean onlyCoupons = true;
        double cashPay = 0.0;
        boolean noCardPay = true;
        double totalPay = 0.0;
        double creditPay = 0.0;
        double vipAccountPay = 0.0;
        double vipCardPay = 0.0;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem pay = pays[i];
                // A null entry fails the whole check with 10008.
                if (pay == null) {
                    errors.add(10008);
                    return 10008;
                }
                String payId = pay.getPayMethodId();
                double money = pay.getMoney();
                PayItem2 payItem = pay.getPayMethod();
                AppLog.infoFormat("ServiceBillTable", "payMethod=%s %s money = %f", payId, payItem.getName(), Double.valueOf(money));
                totalPay += money;
                int rtype = payItem.getRtype();
                // Every pay, whatever its rtype, adds to totalPay before the switch.
                if (rtype != 2 && rtype != 3 && rtype != 9) {
                    onlyCoupons = false;
                }
                switch (rtype) {
                    case 0:
                        cashPay += money;
                        break;
                    case 1:
                        noCardPay = false;
                        break;
                    case 4:
                    case 11: {
                        int ret = checkVipPassword(billArg, pay, vip, errors, order);
                        if (ret != 0) {
                            return ret;
                        }
                        vipAccountPay += money;
                        // Only non-prepaid rtype-4 pays with a card, outside cloud mode, count as
                        // card money. A cloud balance is queried only in chain mode without CRM,
                        // when the local remain falls short by more than 0.0001.
                        if (!cloudAutoBill && 4 == rtype && !pay.isPrePay() && vip != null) {
                            vipCardPay += money;
                            // With remain 50 and card pays of 30 and 25, the second pay makes 55;
                            // 50 - 55 is below -0.0001, so the account balance must exceed 55.
                            if (vip.getRemain() - vipCardPay < -0.0001 && registry.getSetModule().getSet().getChain() && !vipCrm) {
                                CardService client = registry.getCloudModule().getRootNode();
                                CardAccount account;
                                try {
                                    account = client.getVipApi().queryBillAccount(order.getBillId(), order.getStartTime(), vip.getPid());
                                } finally {
                                    // setSelected(client) runs even when the query throws.
                                    registry.getCloudModule().setSelected(client);
                                }
                                // A null account or a balance not above the card money gives
                                // 10141.
                                if (!(account != null && account.getBalance() > vipCardPay)) {
                                    AppLog.infoFormat("ServiceBillTable", "bill vip pay not enough remain=%f vipPay=%f", vip.getRemain(),
                                            vipCardPay);
                                    errors.add(10141);
                                    return 10141;
                                }
                            }
                            noCardPay = false;
                        }
                        // In cloud mode every member pay counts as a card pay for the overpay
                        // check.
                        if (cloudAutoBill) {
                            noCardPay = false;
                        }
                        break;
                    }
                    case 5: {
                        if (credit == null) {
                            errors.add(10171);
                            return 10171;
                        }
                        if (!credit.getId().equals(billArg.getCreditId())) {
                            errors.add(10170);
                            return 10170;
                        }
                        creditPay += money;
                        // Available credit is limit minus remain: with limit 1000 and remain 800,
                        // pays of 150 and 60 reach 210 and give 10172.
                        double creditRemain = credit.getLimitMoney() - credit.getRemain();
                        if (creditRemain - creditPay < -0.0001) {
                            AppLog.infoFormat("ServiceBillTable", "bill credit pay not enough remain=%f creditPay=%f", creditRemain, creditPay);
                            errors.add(10172);
                            return 10172;
                        }
                        noCardPay = false;
                        break;
                    }
                    case 6:
                    case 7:
                    case 12:
                        // The last rtype 6, 7 or 12 pay in the list sets the argument's cloud pay
                        // type.
                        billArg.setCloudPayType(rtype);
                        noCardPay = false;
                        break;
                    case 10: {
                        int ret = checkVipPassword(billArg, pay, vip, errors, order);
                        if (ret != 0) {
                            return ret;
                        }
                        // A score query runs only outside cloud mode, for a non-prepaid pay with a
                        // card whose local score falls short of the method's price, in chain mode
                        // without CRM.
                        if (!cloudAutoBill && !pay.isPrePay() && vip != null && vip.getScore() - payItem.getPrice() < -0.001 && registry.getSetModule().getSet().getChain()
                                && !vipCrm) {
                            CardService client = registry.getCloudModule().getRootNode();
                            CardAccount account;
                            try {
                                account = client.getVipApi().queryBillAccount(order.getBillId(), order.getStartTime(), vip.getPid());
                            } finally {
                                registry.getCloudModule().setSelected(client);
                            }
                            boolean notEnough;
                            if (account != null) {
                                // With 5000 points, rate 1 and base 1, the point money is 5000, so
                                // 50 is compared with price 400 / 10 = 40 and passes; a null
                                // account fails.
                                double scoreMoney = account.getPoint() * vip.getScoreRate() / vip.getScoreBase();
                                notEnough = !(scoreMoney / 100.0 > payItem.getPrice() / 10.0F);
                            } else {
                                notEnough = true;
                            }
                            if (notEnough) {
                                AppLog.infoFormat("ServiceBillTable", "bill vip score pay not enough remain=%f vipScorePay=%f",
                                        vip.getScore(), payItem.getPrice());
                                errors.add(10232);
                                return 10232;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // Real money after wipe from the calculation is the amount every check below compares
        // against.
        float realMoney = calc.getWipeAsFloat();
        boolean free = billArg.isFree();
        String emptyName = "";
        float overFloatCoupon = 0.0F;
        // Free bills skip both checks, and so does skipPayCheck when the argument has no pays.
        if (!free && (!skipPayCheck || ArrayUtils3.sizeOfObjects(billArg.getPays()) > 0)) {
            if (!skipPayCheck) {
                double payMoney = totalPay - overFloatCoupon;
                double diffPay = payMoney - realMoney;
                AppLog.debugFormat("ServiceBillTable", "pay=%s  need=%s diffPay=%s", Double.valueOf(payMoney), Float.valueOf(realMoney),
                        Double.valueOf(diffPay));
                // A shortfall under 0.0099 passes: real money 100 with pays of 99.995 is fine,
                // while 99.98 gives -0.02 and needs a wipe.
                if (diffPay < -0.0099) {
                    boolean wiped;
                    // A system wipe covers the shortfall only when wipe is enabled, no pays exist
                    // and the need's system wipe plus the (negative) difference, in rounded units,
                    // is not below 0.
                    if (registry.getSetModule().getSet().getWipe() != 0 && ArrayUtils3.sizeOfObjects(billArg.getPays()) == 0 && MoneyUtils.toRoundedUnits(calc.getNeedSystemWipeMoney() + diffPay) >= 0) {
                        calc.setSystemWipeMoney(calc.getNeedSystemWipeMoney());
                        calc.setWipe(0.0);
                        order.setWipeMethodwipe((float) -calc.getSystemWipeMoney());
                        wiped = true;
                    } else {
                        wiped = false;
                    }
                    if (!wiped) {
                        AppLog.infoFormat("ServiceBillTable", "bill pay not enough need=%f recieve=%f", realMoney, totalPay);
                        // The member id and name are written to the order before 10109 is
                        // returned, so the failed order still names its member.
                        order.setVipId(vip == null ? "" : String.valueOf(vip.getPid()));
                        order.setVipName(vip != null ? vip.getName() : emptyName);
                        errors.add(10109);
                        return 10109;
                    }
                }
            }
            boolean payTooMuch;
            // Runs only for orders that are not pre-ordain, have a card-type pay, and have no
            // prepay money unless in cloud mode. Cash is left out of the comparison, since extra
            // cash is change.
            if (!order.isPreOrdain() && (order.getPrePayMoney() <= 0.0 || cloudAutoBill) && !noCardPay) {
                double realValue = realMoney;
                payTooMuch = totalPay - cashPay - overFloatCoupon > realValue + 0.0099;
            } else {
                payTooMuch = false;
            }
            if (payTooMuch) {
                String message = String.format("bill pay with card too match need=%f receive=%f overFloatCoupon=%f",
                        Float.valueOf(realMoney), Double.valueOf(totalPay), Float.valueOf(overFloatCoupon));
                AppLog.verbose("ServiceBillTable", message);
                // With real money 80, a card pay of 85 and cash of 20, non-cash pays are 85, above
                // 80.0099, so this report is sent and 10156 returned.
                ExceptionReport.Builder builder = ExceptionReport.Builder.create();
                builder.withAction(ExceptionReportAction.POS_BILL_BIZ_ERROR.getAction());
                builder.withDesc("支付金额不正确");
                builder.withErrMsg(message);
                builder.eventTime = System.currentTimeMillis();
                ExceptionReporter.report(builder.build());
                errors.add(10156);
                return 10156;
            }
        }
        // Coupon-only bills record the excess of pays over real money as overflow, floored at 0:
        // coupons of 100 on a bill of 88 give 12.
        if (onlyCoupons && !order.isFree()) {
            double realValue = realMoney;
            order.setOverFlowGroupon(Math.max(0.0F, (float) (totalPay - realValue + overFloatCoupon)));
        } else {
            order.setOverFlowGroupon(0.0F);
        }
        order.setDiscounts(billArg.getDiscountArray());
        // Empty strings stand for no member and no credit on the order.
        order.setVipId(vip == null ? "" : String.valueOf(vip.getPid()));
        order.setVipName(vip == null ? "" : vip.getName());
        order.setCreditId(credit == null ? "" : String.valueOf(credit.getPid()));
        order.setCreditName(credit != null ? credit.getName() : emptyName);
        // Reopened orders take the cashier name from the reopen info.
        if (order.getReoptInfo() != null) {
            order.getCashierInfo().setName(order.getReoptInfo().getOpName());
        }
        if (credit != null) {
            // A credit account sets bit 2; nothing here clears it.
            order.setOption(order.getOption() | 2);
        }
        // receive is the sum of all pays, vipPay only non-prepaid rtype-4 card money,
        // vipPayWithPrePay every rtype 4 and 11 pay, creditPay the rtype-5 pays; later member and
        // print steps read these.
        billArg.setReceive(totalPay);
        billArg.setVipPay(vipCardPay);
        billArg.setVipPayWithPrePay(vipAccountPay);
        billArg.setCreditPay(creditPay);
        return 0;
    }

    /**
     * Returns true for a root user, for the user named in the payment settings (ignoring case), or
     * when any of the user's groups has a discount limit at or below the rate. A null user returns
     * false.
     */
    public static boolean hasPermission(ModuleRegistry registry, double mRtnObjList, User printContext2_) {
        if (printContext2_ != null) {
            // root is allowed every rate, as in UserManager.getTotal.
            if (printContext2_.isRoot()) {
                return true;
            }

            // The name comes from getName, compared ignoring case with the payment setting's user.
            if (printContext2_.getName().equalsIgnoreCase(registry.getSetModule().getPayment().getUser())) {
                return true;
            }

            // Group ids that getItemByKey cannot find are skipped.
            long[] groupIds = printContext2_.getGroups();
            if (groupIds != null) {
                for (int i = 0; i < groupIds.length; ++i) {
                    UserGroup group = registry.getUserGroupModule().getItemByKey(groupIds[i]);
                    if (group != null && group.getDiscountLimit() <= mRtnObjList) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks the promotion's lowest detail rate with hasPermission; with no details the rate stays
     * 100, and a null user returns false.
     */
    public static boolean hasPromoPermission(ModuleRegistry registry, Promotion mImage_List0, User printContext2_) {
        if (printContext2_ != null) {
            // Details [95, 80] give 80, so a group limit of 85 fails and 75 passes.
            DiscountDetail2[] mImage_List = mImage_List0.getDetails();
            double mRtnObjList = 100.0D;
            if (mImage_List != null) {
                for (int i = 0; i < mImage_List.length; ++i) {
                    double mRtnObjList_ = mImage_List[i].getDiscount();
                    if (mRtnObjList_ < mRtnObjList) {
                        mRtnObjList = mRtnObjList_;
                    }
                }
            }

            return hasPermission(registry, mRtnObjList, printContext2_);
        } else {
            return false;
        }
    }

    /**
     * Redeems coupons through the order gateway against an amount derived from the calculation and
     * the order. Code 1000 means success: the coupons are stored on the order and 0 returned. A
     * null result gives 10203, any other code 10204 plus the message.
     */
    public static int checkCoupons(CardService mCacheData0, ServerOrder serverOrder, Coupon[] coupons, StringList mRtnList, BillCalcResult mConsumePointStr) {
        OrderGateway mCacheData = mCacheData0.getOrderGateway();
        double mRtnObjList = mConsumePointStr.getDiscount();
        double mChess = mConsumePointStr.getGift();
        double mBaseForecastMeasurement = mRtnObjList - mChess + mConsumePointStr.getServiceCharge();
        // Amount = discount - gift + service charge - wipe + wipe-method wipe + overflow; 100, 10,
        // 5, 2, 0 and 3 give 96.
        double mIShouldCallSuper_ = mBaseForecastMeasurement
                - (double) serverOrder.getWipeMony()
                + (double) serverOrder.getWipeMethodwipe() + (double) serverOrder.getOverFlowGroupon();
        CloudUseCouponResult mSDKType = mCacheData.useCoupons(serverOrder, mIShouldCallSuper_, coupons);
        if (mSDKType == null) {
            mRtnList.add(10203);
            return 10203;
        } else if (mSDKType.getCode() != 1000) {
            // The gateway's message follows the code in mRtnList for display.
            mRtnList.add(10204);
            mRtnList.add(mSDKType.getMsg());
            return 10204;
        } else {
            // Coupons are written to the order only after the gateway accepts them.
            serverOrder.setCoupons(coupons);
            return 0;
        }
    }

    /**
     * CRM variant of checkCoupons: the request comes from buildCouponParams and success is code
     * 200; null gives 10203, other codes 10204 with the message.
     */
    public static int checkCouponsCloud(ModuleRegistry registry, CardService mCacheData0, ServerOrder serverOrder, ServerBillArg mBillArg, Coupon[] coupons, StringList mRtnList, BillCalcResult mConsumePointStr) {
        JsonObject2 mParam = buildCouponParams(registry, serverOrder, mBillArg, coupons);
        CloudUseCouponResult mSDKType = mCacheData0.getOrderGateway().useCrmCoupons(mParam);
        if (mSDKType == null) {
            mRtnList.add(10203);
            return 10203;
        } else if (mSDKType.getCode() != 200) {
            mRtnList.add(10204);
            mRtnList.add(mSDKType.getMsg());
            return 10204;
        } else {
            serverOrder.setCoupons(coupons);
            return 0;
        }
    }

    /**
     * Builds the JSON sent to redeem CRM coupons: coupon ids, a certified price per coupon in
     * cents, order lines and type ids from fillOrderParams, hotel, member and order identifiers.
     * coupons must be non-null.
     */
    public static JsonObject2 buildCouponParams(ModuleRegistry registry, ServerOrder serverOrder, ServerBillArg mBillArg, Coupon[] coupons) {
        long[] mCurrentVersionName = new long[coupons.length];
        long[] mManager2 = new long[coupons.length];
        double mTableAdapter = NumericUtils.floatToDouble(serverOrder.getDiscountMony());
        String mChineseCode = "";

        for (int i = 0; i < coupons.length; ++i) {
            Coupon member_id = coupons[i];
            // Coupon ids are parsed with Long.parseLong, which throws on non-numeric text.
            mCurrentVersionName[i] = Long.parseLong(member_id.getCouponId());
            double mTmpdate = member_id.getPayMethod().getValue();
            // Each coupon is capped by what remains of the order's discount money, taken in order:
            // discount 50 with two coupons of 30 gives 30 then 20, as cents.
            mManager2[i] = MoneyUtils.toCents(mTmpdate > mTableAdapter ? mTableAdapter : mTmpdate);
            mTableAdapter = Math.max(0, mTableAdapter - mTmpdate);
            // The member id is the memo of the last coupon with a memo, with "CRM" removed.
            if (member_id.getPayMethod().getMemo() != null) {
                mChineseCode = member_id.getPayMethod().getMemo().replace("CRM", "");
            }
        }

        JsonObject2 mSetB2cCustomerCenter = new JsonObject2();
        // cid is the waiter id when its leading number is positive, otherwise "0".
        mSetB2cCustomerCenter.put("cid", NumericUtils.parseLeadingLong(serverOrder.getWaiterId()) > 0 ? serverOrder.getWaiterId() : "0");
        mSetB2cCustomerCenter.put("ctime", Clock.now());
        mSetB2cCustomerCenter.putLongArray("couponId", mCurrentVersionName);
        mSetB2cCustomerCenter.put("certifyPrice", mManager2);
        fillOrderParams(registry, mSetB2cCustomerCenter, serverOrder, mBillArg);
        mSetB2cCustomerCenter.put("hotelId", registry.getSetModule().getSet().getHotelId());
        mSetB2cCustomerCenter.put("hotelName", registry.getSetModule().getRestaurantName());
        mSetB2cCustomerCenter.put("memberId", mChineseCode);
        mSetB2cCustomerCenter.put("orderCode", serverOrder.getBillId());
        mSetB2cCustomerCenter.put("channelType", 1);
        return mSetB2cCustomerCenter;
    }

    /**
     * Adds "goodsIds" line entries, "typeIds" category ids and the CRM amount fields to the
     * request. Refunded lines are skipped. Lines whose food info has flag two give one entry with
     * their line price. Other lines give one entry per unit at the unit price after the discount
     * share. The argument's pays must be non-null, as the loop below walks them directly.
     */
    public static void fillOrderParams(ModuleRegistry registry, JsonObject2 mSetB2cCustomerCenter, ServerOrder serverOrder, ServerBillArg serverBillArg) {
        JsonArray2 mWCTCloudInfo = new JsonArray2();
        OrderDetail2[] mBillArg = serverOrder.getFoods();
        ComboFood[] mManager2 = serverOrder.getComboFoods();
        Set<Object> mDbOperator = new HashSet<>();

        if (mBillArg != null) {
            for (int i = 0; i < mBillArg.length; ++i) {
                OrderDetail2 foodsDiscount = mBillArg[i];
                // Only non-refunded lines add a category or any entries.
                if (!foodsDiscount.isRefund()) {
                    String goodSId = registry.getDicModule().getTitle(3, foodsDiscount.getFoodInfo().getType());
                    Category2 msgCodeReturn1 = registry.getDicModule().findItem(3, goodSId);
                    if (msgCodeReturn1 != null) {
                        mDbOperator.add(msgCodeReturn1.getId());
                    }

                    MarkupOption[] msgCodeReturn = foodsDiscount.getPractices();
                    PriceOption goodCode = foodsDiscount.getSpecification();
                    // Flag-two lines send one entry priced at real price minus the whole scaled
                    // discount.
                    if (foodsDiscount.getFoodInfo() != null && foodsDiscount.getFoodInfo().isFlagTwo()) {
                        JsonObject2 orderCprice = new JsonObject2();
                        orderCprice.put("id", foodsDiscount.getFoodInfo().getUuid());
                        orderCprice.put("norms", goodCode == null ? "" : goodCode.getName());
                        orderCprice.put("methods", joinMethods(msgCodeReturn));
                        orderCprice.put("givetag", foodsDiscount.isGift() ? 1 : 0);
                        orderCprice.put("price", foodsDiscount.getRealPrice() - NumericUtils.scaleFloatToInt(foodsDiscount.getDiscountPercent()));
                        mWCTCloudInfo.add(orderCprice);
                    } else {
                        // The loop runs while n < count, so 3 gives three entries and 2.5 also
                        // gives three.
                        float count = foodsDiscount.getNum();
                        // The discount is split per unit before scaling: real price minus
                        // scaleFloatToInt(discount / count).
                        int goodsId = foodsDiscount.getRealPrice() - NumericUtils.scaleFloatToInt(foodsDiscount.getDiscountPercent() / count);

                        for (int n = 0; n < count; ++n) {
                            JsonObject2 mSetB2cCustomerCenter1 = new JsonObject2();
                            mSetB2cCustomerCenter1.put("id", foodsDiscount.getFoodInfo().getUuid());
                            mSetB2cCustomerCenter1.put("norms", goodCode == null ? "" : goodCode.getName());
                            mSetB2cCustomerCenter1.put("methods", joinMethods(msgCodeReturn));
                            mSetB2cCustomerCenter1.put("givetag", foodsDiscount.isGift() ? 1 : 0);
                            mSetB2cCustomerCenter1.put("price", goodsId);
                            mWCTCloudInfo.add(mSetB2cCustomerCenter1);
                        }
                    }
                }
            }
        }

        if (mManager2 != null) {
            for (int i = 0; i < mManager2.length; ++i) {
                ComboFood msgCodeReturn2 = mManager2[i];
                if (!msgCodeReturn2.isRefund()) {
                    String goodCode_ = msgCodeReturn2.getFoodId();
                    // Combo lines find their dish by food id through getRefByName; lines with no
                    // dish add nothing.
                    DishInfo2 goodsId_ = registry.getFoodModule().getRefByName(goodCode_);
                    if (goodsId_ != null) {
                        Category2 category = registry.getDicModule().findItem(3, goodsId_.getFoodType());
                        if (category != null) {
                            mDbOperator.add(category.getId());
                        }
                        MarkupOption[] methods = msgCodeReturn2.getPractices();
                        PriceOption goodsParam_ = msgCodeReturn2.getSpecification();
                        if (msgCodeReturn2.getFoodInfo() != null && msgCodeReturn2.getFoodInfo().isFlagTwo()) {
                            JsonObject2 orderCprice = new JsonObject2();
                            orderCprice.put("id", msgCodeReturn2.getFoodInfo().getUuid());
                            orderCprice.put("norms", goodsParam_ == null ? "" : goodsParam_.getName());
                            orderCprice.put("methods", joinMethods(methods));
                            orderCprice.put("givetag", msgCodeReturn2.isGift() ? 1 : 0);
                            orderCprice.put("price", msgCodeReturn2.getRealPrice() - NumericUtils.scaleFloatToInt(msgCodeReturn2.getDiscountPercent()));
                            mWCTCloudInfo.add(orderCprice);
                        } else {
                            float count = msgCodeReturn2.getNum();
                            int goodsParam_0 = msgCodeReturn2.getRealPrice() - NumericUtils.scaleFloatToInt(msgCodeReturn2.getDiscountPercent() / count);

                            for (int n = 0; n < count; ++n) {
                                JsonObject2 itemParam = new JsonObject2();
                                // Per-unit combo entries use the combo info code as id, while
                                // flag-two combo lines use the food info uuid.
                                itemParam.put("id", msgCodeReturn2.getComboInfo().getCode());
                                itemParam.put("norms", goodsParam_ == null ? "" : goodsParam_.getName());
                                itemParam.put("methods", joinMethods(methods));
                                itemParam.put("givetag", msgCodeReturn2.isGift() ? 1 : 0);
                                itemParam.put("price", goodsParam_0);
                                mWCTCloudInfo.add(itemParam);
                            }
                        }
                    }
                }
            }
        }

        // The HashSet removes duplicate category ids; array order follows the set and is not
        // fixed.
        Object[] typeIdObjects = mDbOperator.toArray();
        long[] typeIds = new long[typeIdObjects.length];

        for (int i = 0; i < typeIdObjects.length; ++i) {
            typeIds[i] = Long.valueOf(typeIdObjects[i].toString());
        }

        PayCalculator payCalc = registry.getSetModule().getSet().getRealCalc();
        // Pays are walked below to total the CRM coupon and rtype-11 amounts.
        PayOrderItem[] pays = serverBillArg.getPays();
        float mGoodsId = 0.0F;
        float mPrimaryDrawer = 0.0F;

        for (PayOrderItem pay : pays) {
            if (pay.getPayMethod().getRtype() == 2 && pay.getPayMethod().getMemo() != null && pay.getPayMethod().getMemo().contains("CRM")) {
                double current = mGoodsId;
                double min = Math.min(Math.min(serverOrder.getNeedMony(), serverOrder.getRealMoney()), pay.getMoney());
                mGoodsId = (float) (current + min);
            }

            if (pay.getPayMethod().getRtype() == 11) {
                double current = mPrimaryDrawer;
                double money = pay.getMoney();
                mPrimaryDrawer = (float) (current + money);
            }
        }

        MoneyUtils.toCents(payCalc.calcRealPayItems(pays));
        NumericUtils.scaleFloatToInt(mGoodsId);
        NumericUtils.scaleFloatToInt(mPrimaryDrawer);
        double receiveMoney = serverBillArg.getReceive();
        double orderRealMoney = serverOrder.getRealMoney();
        if (receiveMoney - orderRealMoney > 0.0D) {
            double receive = serverBillArg.getReceive();
            double real = serverOrder.getRealMoney();
            MoneyUtils.toCents(receive - real);
        }

        // amount and couponSill both carry the order's CRM amount through scaleFloatToInt.
        mSetB2cCustomerCenter.put("amount", NumericUtils.scaleFloatToInt(serverOrder.getCrmAmount()));
        mSetB2cCustomerCenter.put("couponSill", NumericUtils.scaleFloatToInt(serverOrder.getCrmAmount()));
        mSetB2cCustomerCenter.put("goodsIds", mWCTCloudInfo);
        mSetB2cCustomerCenter.put("typeIds", typeIds);
    }

    /**
     * Joins the option names with commas, with no space; null or empty input gives "". Names "hot"
     * and "mild" give "hot,mild".
     */
    public static String joinMethods(MarkupOption[] mImage_List) {
        String mPicUrl = "";
        if (mImage_List != null) {
            for (int i = 0; i < mImage_List.length; ++i) {
                MarkupOption mId = mImage_List[i];
                if (i == 0) {
                    mPicUrl = mPicUrl + mId.getName();
                } else {
                    mPicUrl = mPicUrl + "," + mId.getName();
                }
            }
        }

        return mPicUrl;
    }

    /**
     * Builds the pays for a cloud member trade from a deep copy. With a positive balance,
     * rtype-ten pays are lowered by balance / 100. Cancelled pays are dropped. Without point pays
     * and with a positive balance, a negative cash pay is appended. Null or empty pays give an
     * empty array.
     */
    public static PayOrderItem[] buildVipPaysFor(ModuleRegistry registry, ServerBillArg serverBillArg, long mMemberCard, boolean mFirstBillTime) {
        PayOrderItem[] mImageParent = ArrayUtils3.deepCopy(serverBillArg.getPays(), PayOrderItem.EMPTY);
        List<PayOrderItem> mAfterTaxAmount = new ArrayList<>();
        if (ArrayUtils3.isNotEmptyArray(mImageParent)) {
            for (int i = 0; i < mImageParent.length; ++i) {
                PayOrderItem mCloudPay = mImageParent[i];
                // With balance 1500 and a point pay of 20, the copy's point pay becomes 20 minus
                // 1500 / 100 as given by divideLongs.
                if (mCloudPay.getPayMethod().isRtypeTen() && mMemberCard > 0L) {
                    mCloudPay.onDeposit(mCloudPay.getMoney() - NumericUtils.divideLongs(mMemberCard, 100L));
                }

                // The lowering above happens before this test, so a cancelled point pay is changed
                // on the copy and then dropped.
                if (!mCloudPay.isCancelled()) {
                    mAfterTaxAmount.add(mCloudPay);
                }
            }

            // The flag is the caller's hasPointDeduct, so point pays and the negative cash pay
            // never appear together.
            if (!mFirstBillTime && mMemberCard > 0L) {
                PayItem2 cashItem = registry.getPayModule().findPayMethodByType(0);
                mAfterTaxAmount.add(new PayOrderItem(cashItem, -NumericUtils.divideLongs(mMemberCard, 100L)));
            }
        }

        return ArrayUtils3.toArray(mAfterTaxAmount, PayOrderItem.EMPTY);
    }

    /**
     * Runs a CRM member trade. It consumes card money and points as properties through useProperty
     * and confirmProperty, then sends the bill's member pays through queryMw and confirms with
     * deleteMw. The last flag, when true, skips the property step and confirmation and marks the
     * status offline. Property errors return the result with code 10298 and details in errors.
     */
    public static TradeResult2 doVipPay(ModuleRegistry registry, PrintContext2 printContext2, CardService mCacheData, ServerOrder serverOrder, ServerBillArg mBillArg, StringList errors, TradeResult2 mAfterTaxAmount, long mGoodsId, boolean mCloudInfo) {
        TradeResult2 mDiscountRuleGroup = new TradeResult2();
        long mCloudPay = registry.getSetModule().getSet().getHotelId();
        // The trade number is hotel_bill_time_total, using the reopen time for reopened orders;
        // getTotal(billId) makes repeated trades on one bill differ.
        String txNo = new StringBuilder().append(mCloudPay).append("_").append(serverOrder.getBillId()).append("_")
                .append(serverOrder.isReopt() ? serverOrder.getReoptTime() : serverOrder.getOpenTime()).toString() + "_"
                + registry.getVipModule().getTotal(serverOrder.getBillId());
        mDiscountRuleGroup.setTxNo(txNo);
        int scorePay = 0;
        double vipCardPay = 0.0;
        boolean mPrimaryDrawer = false;
        // Point and card totals count only non-prepaid pays, but mPrimaryDrawer is set by any
        // point pay, prepaid or not.
        if (ArrayUtils3.isNotEmptyArray(mBillArg.getPays())) {
            PayOrderItem[] pays = mBillArg.getPays();
            for (int i = 0; i < pays.length; ++i) {
                PayOrderItem pay = pays[i];
                if (pay != null) {
                    if (pay.getPayMethod().isRtypeTen()) {
                        mPrimaryDrawer = true;
                    }

                    if (!pay.isPrePay()) {
                        PayItem2 payItem = pay.getPayMethod();
                        if (payItem.getRtype() == 10) {
                            scorePay = (int) (scorePay + payItem.getPrice());
                        } else if (payItem.getRtype() == 4) {
                            vipCardPay += pay.getMoney();
                        }
                    }
                }
            }
        }

        long vipCardCents = MoneyUtils.toCents(vipCardPay);
        long vipId = mBillArg.getVip().getPid();
        // Earlier trade ids on the order are parsed from its stored list; point markers become -1.
        long[] txIds = parseCardIds(serverOrder.getWctVipTxNo());
        ConsumeCrmPropertyResult confirmResult;
        boolean propertyUsed;
        // Properties are used only with a client, some card money or points, and the flag off.
        if (mCacheData != null && (vipCardCents > 0L || scorePay > 0) && !mCloudInfo) {
            ConsumeCrmPropertyArg mCloudInfo_ = new ConsumeCrmPropertyArg();
            mCloudInfo_.setHotelId(mCloudPay);
            mCloudInfo_.setCardId(vipId);
            mCloudInfo_.setTxNo(txNo);
            mCloudInfo_.setPayments(buildPayments(mBillArg));
            // A pending record for this order and card is reused; only without one is useProperty
            // called and a new pending record stored.
            ConsumeCrmPropertyResult mIntList = registry.getVipModule().findRecord(serverOrder, vipId, mCloudInfo_);
            long pendingId;
            if (mIntList == null) {
                mIntList = mCacheData.getVipApi().useProperty(mCloudInfo_);
                if (!mIntList.isSuccess()) {
                    failCloudPay(errors, mDiscountRuleGroup, mIntList);
                    return mDiscountRuleGroup;
                }
                // A reused record leaves pendingId at 0, so removeById below gets 0.
                pendingId = registry.getVipModule().computeAmount(serverOrder, vipId, mCloudInfo_, mIntList);
            } else {
                pendingId = 0L;
            }

            // Confirmation runs for both new and reused records; failure returns before the
            // pending record is removed.
            confirmResult = mCacheData.getVipApi().confirmProperty(mIntList);
            if (!confirmResult.isSuccess()) {
                failCloudPay(errors, mDiscountRuleGroup, confirmResult);
                return mDiscountRuleGroup;
            }

            // The pending record is removed only after a confirmed property use.
            registry.getVipModule().removeById(pendingId);
            // The confirmed property payments join the transaction ids sent with the bill.
            if (confirmResult.getPayments() != null) {
                for (ConsumePayment payment : confirmResult.getPayments()) {
                    txIds = ArrayUtils3.appendLongIfAbsent(txIds, payment.getPaymentId());
                }
            }
            propertyUsed = true;
        } else {
            confirmResult = null;
            propertyUsed = false;
        }

        // The caller's points limit is passed as the balance, so point pays are lowered or a
        // negative cash pay added.
        PayOrderItem[] var37 = buildVipPays(registry, mBillArg, mGoodsId, mPrimaryDrawer);

        double mContext = sumPays(var37);
        // The pays are sent only when non-empty and their sum, cancelled ones excluded, is not
        // negative.
        if (ArrayUtils3.isNotEmptyArray(var37) && mContext >= 0.0D) {
            QueryMw mStatus = new QueryMw();
            mStatus.setOpenTime(serverOrder.getOpenTime());
            // Bill id and number are parsed with Integer.valueOf, so the bill id must be numeric
            // text.
            mStatus.setBillId((long) Integer.valueOf(serverOrder.getBillId()).intValue());
            mStatus.setBillNo(Integer.valueOf(serverOrder.getBillId()).intValue());
            mStatus.setCardId(vipId);
            mStatus.setHotelId(mCloudPay);
            mStatus.setOperatorId(printContext2.getRootNode().getId());
            mStatus.setOperatorName(printContext2.getRootNode().getDisplayName());
            mStatus.setPays(var37);
            mStatus.setTxIds(txIds);
            mStatus.setReceiveMoney(MoneyUtils.toCents(mContext));
            mStatus.setNeedCents(NumericUtils.scaleFloatToInt(serverOrder.getNeedMony()));
            mStatus.setUsePoints(mBillArg.sumCashPayInt(false));
            mStatus.setPointsActMoney(MoneyUtils.toCents(mBillArg.getVipGiftMoney()));
            if (TextUtils2.isNotEmpty(txNo)) {
                mStatus.setTxNo(txNo);
            }

            // The bill id is sent as 0 on the query and set from the response only before
            // confirming.
            mStatus.setBillId(0L);
            if (mCacheData == null) {
                throw new NullPointerException("client is null");
            }
            PaymentResponse var38 = mCacheData.getVipApi().queryMw(mStatus, true);
            // A successful query outside offline mode is confirmed; a failed confirmation, a
            // failed query or offline mode queues the status for upload type 11.
            if (var38.isSuccess() && !mCloudInfo) {
                mStatus.setBillId(var38.getBillId());
                PaymentResponse confirm = mCacheData.getVipApi().deleteMw(mStatus, true);
                if (confirm != null && confirm.isReceiveResponse() && confirm.isSuccess()) {
                    var38 = confirm;
                } else {
                    registry.getCloudUploadModule().upload(11, mStatus);
                }
            } else {
                // Marked offline with the flag's value before the upload is queued.
                mStatus.setOffline(mCloudInfo);
                registry.getCloudUploadModule().upload(11, mStatus);
            }

            // Fills the caller's trade result from the response and overwrites the order's trade
            // number with this one.
            mAfterTaxAmount.fillFromStatus(var38);
            serverOrder.setWctVipTxNo(txNo);
            mDiscountRuleGroup.setSuccess(true);
        } else {
            // When no pays are sent, the caller's trade result is filled from a card info query
            // instead.
            PaymentResponse mDrawable = new PaymentResponse();
            mDrawable.setSuccess(true);
            mDrawable.mainBalance = (int) Math.max(0.0D, mBillArg.getVipPay() - mBillArg.sumPayByType(4));
            if (mCacheData == null) {
                throw new NullPointerException("client is null");
            }
            mAfterTaxAmount.fillFromSettlement(mCacheData.getCardApi().queryCardInfo(mBillArg.getVip().getPid(), mCloudPay), "");
        }

        // Point payments confirmed in the property step are added as a gift pay through
        // applyVipResult.
        if (propertyUsed) {
            applyVipResult(mBillArg, sumPointsOf(confirmResult), txNo);
        }
        mDiscountRuleGroup.setErrorCode(0);
        return mDiscountRuleGroup;
    }

    /**
     * Records a failed property call: code 10308 is kept as it is, any other code is recorded as
     * 10298, and the message follows; the result's error code is always 10298.
     */
    public static TradeResult2 failCloudPay(StringList proxy, TradeResult2 result, ConsumeCrmPropertyResult consumeResult) {
        if (consumeResult.getCode() == 10308) {
            proxy.add(10308);
        } else {
            proxy.add(10298);
        }

        proxy.add(consumeResult.getMessage());
        // Returns the same result object, now carrying the error code.
        result.setErrorCode(10298);
        return result;
    }

    /**
     * Sums the totals of payments with pay type 2, the type buildPayments gives point pays; a null
     * result or list gives 0.
     */
    public static long sumPointsOf(ConsumeCrmPropertyResult consumeResult) {
        long total = 0L;
        if (consumeResult != null && consumeResult.getPayments() != null) {
            for (ConsumePayment payment : consumeResult.getPayments()) {
                if (payment.getPayType() == 2) {
                    total += payment.getTotal();
                }
            }
        }

        return total;
    }

    /**
     * Splits a confirmed point amount off the member card pay. It stamps the trade id on
     * non-prepaid pays with rtype 4, 10 or 0, adds a gift pay for the amount and lowers the type-4
     * pay by it. vipConsumeNo is in cents.
     */
    public static void applyVipResult(ServerBillArg billArg, long vipConsumeNo, String txId) {
        // 添加积分抵扣在会员储值之后
        PayOrderItem[] pays = billArg.getPays();
        // BigDecimal divides exactly, so 1550 becomes 15.5.
        double recieveMoney = new BigDecimal(Long.toString(vipConsumeNo)).divide(new BigDecimal("100")).doubleValue();
        PayOrderItem vipPay = null;
        if (pays != null) {
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem pay = pays[i];
                if (pay != null && !pay.isPrePay()) {
                    PayItem2 payItem = pay.getPayMethod();
                    // Cash pays get the trade id too here, unlike payVipAccount, which only stamps
                    // rtype 4 and 10.
                    if (payItem != null && (payItem.getRtype() == 4 || payItem.getRtype() == 10 || payItem.getRtype() == 0)) {
                        payItem.setMemo(txId);
                        if (payItem.getRtype() == 4 && vipPay == null && recieveMoney > 0) {
                            vipPay = pay.copy();
                            vipPay.onDeposit(recieveMoney);
                        }
                    }
                }
            }
        }
        // Nothing is split when the amount is 0; with 15.5 and a card pay of 40, type 4 becomes
        // 24.5 next to a gift pay of 15.5.
        if (recieveMoney > 0) {
            PayItem2 item;
            if (vipPay == null) {
                item = new PayItem2();
                vipPay = new PayOrderItem(item, recieveMoney);
            } else {
                item = vipPay.getPayMethod();
            }
            item.setMemo(txId);
            item.setName("会员赠送账户消费");
            item.setType(23);
            // The gift pay is added to the pays through PayOrderItem.add, then the type-4 amount
            // is reduced.
            billArg.setPays(vipPay.add(pays, Integer.MAX_VALUE, vipPay));
            billArg.updatePayAmount(4, billArg.getVipPay() - recieveMoney);
        }
    }

    /**
     * Splits a comma list of trade ids; "membercard_point" becomes -1 and the rest are parsed by
     * their leading number, so "12,membercard_point,30" gives [12, -1, 30]. Null or empty gives an
     * empty array.
     */
    public static long[] parseCardIds(String msgId) {
        if (TextUtils2.isNullOrEmpty(msgId)) {
            return new long[0];
        }
        String[] parts = msgId.split(",");
        long[] ret = new long[parts.length];
        for (int i = 0; i < ret.length; i++) {
            // equalsNullSafe compares the exact text, so spaces around an entry stop the marker
            // from matching.
            ret[i] = TextUtils2.equalsNullSafe("membercard_point", parts[i]) ? -1L : NumericUtils.parseLeadingLong(parts[i]);
        }

        return ret;
    }

    /**
     * Sums the pays' money, skipping cancelled ones; null or empty gives 0. Entries must be
     * non-null.
     */
    public static double sumPays(final PayOrderItem[] mPayList) {
        double retMoney = 0;
        if (ArrayUtils3.isNotEmptyArray(mPayList)) {
            for (int i = 0; i < mPayList.length; i++) {
                PayOrderItem pay = mPayList[i];
                if (pay.isCancelled())
                    continue;
                retMoney += pay.getMoney();
            }
        }

        return retMoney;
    }

    /**
     * Lists the non-prepaid CRM pays other than rtype two as consume payments, in cents; null and
     * prepaid entries are skipped, and no pays give an empty array.
     */
    public static ConsumePayment[] buildPayments(ServerBillArg mBillArg) {
        List<ConsumePayment> bpList = new ArrayList<>();
        if (ArrayUtils3.isNotEmptyArray(mBillArg.getPays())) {
            PayOrderItem[] pays = mBillArg.getPays();
            for (int i = 0; i < pays.length; i++) {
                PayOrderItem pay = pays[i];
                // Prepaid pays are left out because they were already settled before this trade.
                if (pay == null || pay.isPrePay()) {
                    continue;
                }
                if (pay.isCrm() && !pay.getPayMethod().isRtypeTwo()) {
                    // A CRM coupon (rtype 2) is used by update-coupon, not paid from the card.
                    // Point pays (rtype 10) go as payment type 2, the type sumPointsOf counts as
                    // points; the other CRM pays as type 1. Amounts are in cents.
                    ConsumePayment payment = new ConsumePayment();
                    payment.setPayType(pay.getPayMethod().isRtypeTen() ? 2 : 1);
                    payment.setTotal(MoneyUtils.toCents(pay.getMoney()));
                    bpList.add(payment);
                }
            }
        }

        return ArrayUtils3.toArray(bpList, ConsumePayment.prototype);
    }

    /**
     * Charges a member card through the cloud vip API for CRM hotels without the property flow. It
     * sums non-prepaid point and card pays, sends the pays from buildVipPaysFor, and on success
     * splits any gift money into its own pay. It returns 10203 for a null response, 10216 with the
     * message for a failure, and 0 otherwise.
     */
    public static int payVipAccountWithCloud(ModuleRegistry registry, PrintContext2 printContext2, CardService mCacheData, ServerOrder serverOrder, ServerBillArg mBillArg, StringList errors, TradeResult2 tradeResult2, long mGoodsId) {
        long hotelId = registry.getSetModule().getSet().getHotelId();
        String txNo;
        // The trade number is hotel_bill_time, using the reopen time for reopened orders, and
        // empty without a member.
        if (mBillArg != null && mBillArg.getVip() != null) {
            txNo = new StringBuilder().append(hotelId).append("_").append(serverOrder.getBillId()).append("_")
                    .append(serverOrder.isReopt() ? serverOrder.getReoptTime() : serverOrder.getOpenTime()).toString();
        } else {
            txNo = "";
        }

        int scoreMoney = 0;
        boolean hasPointDeduct = false;
        int scorePay = 0;
        double vipCardPay = 0.0D;
        // Point pays add both the method price (points) and their money; card pays add money,
        // non-prepaid only.
        if (ArrayUtils3.isNotEmptyArray(mBillArg.getPays())) {
            PayOrderItem[] pays = mBillArg.getPays();

            for (int i = 0; i < pays.length; ++i) {
                PayOrderItem pay = pays[i];
                if (pay != null) {
                    if (pay.getPayMethod().isRtypeTen()) {
                        hasPointDeduct = true;
                    }

                    if (!pay.isPrePay()) {
                        PayItem2 payItem = pay.getPayMethod();
                        if (payItem.getRtype() == 10) {
                            scorePay = (int) (scorePay + payItem.getPrice());
                            double current = scoreMoney;
                            double money = pay.getMoney();
                            scoreMoney = (int) (current + money);
                        } else if (payItem.getRtype() == 4) {
                            vipCardPay += pay.getMoney();
                        }
                    }
                }
            }
        }

        // The points limit becomes the balance used to lower point pays or add a negative cash
        // pay.
        PayOrderItem[] vipPays = buildVipPaysFor(registry, mBillArg, mGoodsId, hasPointDeduct);
        double payTotal = 0.0D;

        for (int i = 0; i < vipPays.length; ++i) {
            payTotal += vipPays[i].getMoney();
        }

        PaymentResponse response;
        // A call is made only with a client and a positive pay total or some points.
        if (mCacheData != null && (payTotal > 0.0D || scorePay > 0)) {
            PayOrder request = new PayOrder();
            request.setBeginTime(serverOrder.getOpenTime());
            request.setBillId(serverOrder.getBillId());
            request.setCardId(String.valueOf(mBillArg.getVip().getPid()));
            // Consume money is the card pay in cents, or the argument's vipPay when no card pay
            // was counted.
            request.setConsumeMoney((double) MoneyUtils.toCents(!(vipCardPay > 0.0D) ? mBillArg.getVipPay() : vipCardPay));
            request.setHotelId(registry.getSetModule().getSet().getHotelId());
            request.setFlag(serverOrder.isPreOrdain());
            request.setOpSource(2);
            request.setOperatorId(printContext2.getRootNode().getId());
            request.setOperatorName(printContext2.getRootNode().getDisplayName());
            request.setPassword(mBillArg.getVipPwd());
            request.setUsePointsNum(NumericUtils.scaleFloatToInt((float) scorePay));
            request.setPointsActMoney(NumericUtils.scaleFloatToInt((float) scoreMoney));
            request.setPays(vipPays);
            request.setReceiveMoney((double) MoneyUtils.toCents(payTotal));
            request.setReceiveMoney((double) MoneyUtils.toCents(payTotal));
            request.setReceivableMoney((double) NumericUtils.scaleFloatToInt(serverOrder.getNeedMony()));
            // These later setters replace the earlier point fields, so the request carries
            // sumCashPayInt(false) points and the gift money in cents.
            request.setUsePointsNum(mBillArg.sumCashPayInt(false));
            request.setPointsActMoney((int) MoneyUtils.toCents(mBillArg.getVipGiftMoney()));
            if (TextUtils2.isNotEmpty(txNo)) {
                request.setTxNo(txNo);
            }

            response = mCacheData.getVipApi().consumeVip(request);
            // The caller's trade result is filled with the response and this trade number.
            tradeResult2.fillFromStatus(response, txNo);
            if (response.isSuccess()) {
                // Successful trade numbers are added to the order's list: "a" followed by "b"
                // becomes "a,b".
                serverOrder.setWctVipTxNo(TextUtils2.isNotEmpty(serverOrder.getWctVipTxNo()) ? serverOrder.getWctVipTxNo() + "," + txNo : txNo);
            }
        } else {
            // Without a call, a successful response is built locally and the trade result is
            // filled from a card info query.
            response = new PaymentResponse();
            response.setSuccess(true);
            response.mainBalance = (int) Math.max(0.0D, mBillArg.getVipPay() - mBillArg.sumPayByType(4));
            tradeResult2.fillFromSettlement(mCacheData.getCardApi().queryCardInfo(mBillArg.getVip().getPid(), registry.getSetModule().getSet().getHotelId()), "");
        }

        // A locally built response is never null, so 10203 comes only from a null remote response.
        if (response == null) {
            errors.add(10203);
            return 10203;
        } else if (!response.isSuccess()) {
            errors.add(10216);
            errors.add(response.getMessage());
            return 10216;
        } else {
            PayOrderItem[] pays = mBillArg.getPays();
            PayOrderItem giftPay = null;
            // Gift money arrives in cents: 2000 becomes 20.
            double giftCents = response.getGiftConsumeMoney();
            double giftMoney = giftCents / 100.0D;
            if (pays != null) {
                for (int i = 0; i < pays.length; ++i) {
                    PayOrderItem pay = pays[i];
                    if (pay != null && !pay.isPrePay()) {
                        PayItem2 payItem = pay.getPayMethod();
                        // Prepaid pays are skipped; cash pays get the trade number along with
                        // rtype 4 and 10.
                        if (payItem != null && (payItem.getRtype() == 4 || payItem.getRtype() == 10 || payItem.getRtype() == 0)) {
                            payItem.setMemo(txNo);
                            if (payItem.getRtype() == 4 && giftPay == null && giftMoney > 0.0D) {
                                giftPay = pay.copy();
                                giftPay.onDeposit((float) giftMoney);
                            }
                        }
                    }
                }
            }

            // Same gift split as payVipAccount: 20 out of a card pay of 50 leaves 30 on type 4.
            if (giftMoney > 0.0D) {
                PayItem2 giftItem;
                PayOrderItem giftEntry;
                if (giftPay == null) {
                    giftItem = new PayItem2();
                    giftEntry = new PayOrderItem(giftItem, (float) giftMoney);
                } else {
                    giftItem = giftPay.getPayMethod();
                    giftEntry = giftPay;
                }

                giftItem.setMemo(txNo);
                giftItem.setName("会员赠送账户消费");
                giftItem.setType(23);
                mBillArg.setPays(giftEntry.add(pays, Integer.MAX_VALUE, giftEntry));
                mBillArg.updatePayAmount(4, (float) (mBillArg.getVipPay() - giftMoney));
            }

            return 0;
        }
    }

    /**
     * Reverses a member consumption after coupon redemption failed. CRM hotels revoke by trade
     * number and, on success, reopen the order in the member module and drop that number from its
     * list. Other hotels cancel the local consume by card, bill and open time. It needs a member
     * id or a credit pay on the order and a connected cloud.
     */
    public static void saveVipPayInfo(ModuleRegistry registry, ServerOrder mPrimaryDrawer, ServerBillArg rs, PrintContext2 printContext2_, boolean mtCrm, TradeResult2 mImageParent) {
        PayOrderItem[] mCloudPay = rs.getPays();
        boolean mAppId = false;
        String mPicUrl = "";
        if (mCloudPay != null) {
            for (int i = 0; i < mCloudPay.length; ++i) {
                // Methods are found through findPayMethodByRecord; a credit method (rtype 5) is
                // remembered, and the trade number is the memo of the last card or cash method.
                PayItem2 mId = registry.getPayModule().findPayMethodByRecord(mCloudPay[i]);
                if (mId != null && mId.getRtype() == 5) {
                    mAppId = true;
                }

                if (mId != null && (mId.getRtype() == 4 || mId.getRtype() == 0)) {
                    mPicUrl = mId.getMemo();
                }
            }
        }

        // In the CRM trade flow, a successful trade's number replaces the memo found above.
        if (mtCrm && mImageParent != null && mImageParent.isSuccess() && mImageParent.getTxNo() != null) {
            mPicUrl = mImageParent.getTxNo();
        }

        // Runs when the order has a member id or a credit pay, and the cloud module is connected.
        if ((TextUtils2.isNotEmpty(mPrimaryDrawer.getVipId()) || mAppId) && registry.getCloudModule().isConnected()) {
            CardService mCacheData = registry.getCloudModule().getRootNode();
            if (mCacheData != null) {
                try {
                    long mImageChild = registry.getSetModule().getSet().getHotelId();
                    if (registry.getSetModule().getSet().getVipCrm()) {
                        if (TextUtils2.isNotEmpty(mPicUrl)) {
                            CancelConsumeRecord mVipId = mCacheData.getVipApi().revoke(mPrimaryDrawer, mPicUrl, mImageChild, printContext2_.getRootNode());
                            // Only a succeeded response with code 200 changes the order.
                            if (mVipId != null && mVipId.isSucceeded() && mVipId.getCode() == 200) {
                                registry.getVipModule().open(mPrimaryDrawer);
                                // The number and its preceding comma are removed, so "a,b" without
                                // "b" becomes "a".
                                mPrimaryDrawer.setWctVipTxNo(mPrimaryDrawer.getWctVipTxNo().replaceAll("," + mPicUrl, "").replaceAll(mPicUrl, ""));
                            }
                        }
                    } else {
                        // The non-CRM branch reads the argument's card, which must be set.
                        String mVipId_ = mPrimaryDrawer.getBillId();
                        String mCacheData_ = String.valueOf(rs.getVip().getPid());
                        mCacheData.getVipApi().cancelLocalConsume(mCacheData_, mVipId_, mPrimaryDrawer.getOpenTime(), printContext2_.getRootNode().getId());
                    }
                } finally {
                    // The client is handed back through setSelected even when the revoke or cancel
                    // throws.
                    registry.getCloudModule().setSelected(mCacheData);
                }
            }
        }
    }

    /**
     * Runs the cloud trades of a settlement: the member card trade and coupon redemption. Without
     * coupons or member use, or without a cloud connection, it returns 0 and does nothing. Without
     * a usable client it may charge offline or return 10235 or 10071. A coupon failure reverses
     * the member trade before returning its code. offlineVip tells the caller an offline charge
     * happened.
     */
    public static int settleVipChecks(ModuleRegistry registry, PrintContext2 printContext2, ServerOrder order, ServerBillArg billArg, StringList errors, BillCalcResult calc, BooleanValue2 offlineVip, TradeResult2 tradeResult) {
        Coupon[] coupons = billArg.getCoupons();
        offlineVip.setValue(false);
        boolean hasCoupon = coupons != null && coupons.length > 0;
        // Member use outside CRM means card money, points or prepaid member pay above 0.
        boolean useVip = billArg.getVip() != null && (billArg.getVipPay() > 0.0 || billArg.sumCashPayInt(false) > 0 || billArg.getVipPayWithPrePay() > 0.0);
        boolean vipCrm = registry.getSetModule().getSet().getVipCrm();
        // In CRM mode any attached card counts as member use, even with nothing paid from it.
        if (vipCrm) {
            useVip = billArg.getVip() != null;
        }
        // Not connected returns 0 below, so the settlement goes on without any cloud trade.
        if ((hasCoupon || useVip) && registry.getCloudModule().isConnected()) {
            ModuleInterface pool = registry.getCloudModule();
            CloudNetInfo netInfo = registry.getRuntimeModule().getSettings();
            long pointsLimit = computePointsLimit(billArg, calc, order);
            TradeResult2 vipPayResult = null;
            CardService client;
            // A non-zero network state means no client, as if none were selected.
            if (netInfo != null && netInfo.getState() != 0) {
                client = null;
            } else {
                client = pool.getSelected();
            }
            // Without a client: chain mode with no coupons charges offline for credit bills
            // outside CRM, otherwise 10235; coupons or non-chain mode give 10071.
            if (client == null) {
                if (!hasCoupon && registry.getSetModule().getSet().getChain()) {
                    if (billArg.isCredit() && !vipCrm) {
                        offlineVip.setValue(true);
                        return payVipAccount(registry, printContext2, null, order, billArg, errors, tradeResult, pointsLimit);
                    }
                    errors.add(10235);
                    return 10235;
                }
                errors.add(10071);
                return 10071;
            }
            try {
                boolean mtCrm;
                if (useVip) {
                    if (registry.getSetModule().getSet().getChain()) {
                        // In chain mode the card in the argument is replaced by copy() before
                        // trading.
                        billArg.setVip(billArg.getVip().copy());
                    }
                    int ret;
                    if (vipCrm) {
                        // CRM hotels are asked whether the property flow applies; a failed request
                        // gives 10216.
                        HotelMtcrmRet mtcrmRet = client.getCardApi().queryHotelCrm(registry.getSetModule().getSet().getHotelId());
                        if (!mtcrmRet.requestSuccess) {
                            AppLog.debug("ServiceBillTable", "get isHotelMTCRM error.");
                            errors.add(10216);
                            return 10216;
                        }
                        mtCrm = mtcrmRet.hotelMtcrm;
                        // The property flow goes through doVipPay with the flag off; other CRM
                        // hotels use payVipAccountWithCloud.
                        if (mtCrm) {
                            vipPayResult = doVipPay(registry, printContext2, client, order, billArg, errors, tradeResult, pointsLimit, false);
                            ret = vipPayResult.getErrorCode();
                        } else {
                            ret = payVipAccountWithCloud(registry, printContext2, client, order, billArg, errors, tradeResult, pointsLimit);
                        }
                    } else {
                        ret = payVipAccount(registry, printContext2, client, order, billArg, errors, tradeResult, pointsLimit);
                        mtCrm = false;
                    }
                    if (ret != 0) {
                        return ret;
                    }
                } else {
                    mtCrm = false;
                }
                // Coupons are redeemed only after a successful member trade.
                if (hasCoupon) {
                    int ret;
                    if (vipCrm) {
                        ret = checkCouponsCloud(registry, client, order, billArg, coupons, errors, calc);
                    } else {
                        ret = checkCoupons(client, order, coupons, errors, calc);
                    }
                    // Passes mtCrm and the doVipPay result so saveVipPayInfo picks the right trade
                    // number to revoke.
                    if (ret != 0) {
                        // 优惠券核销失败时撤销会员消费
                        saveVipPayInfo(registry, order, billArg, printContext2, mtCrm, vipPayResult);
                        return ret;
                    }
                }
                return 0;
            } finally {
                // The client is handed back through setSelected on every path, including returns
                // and exceptions.
                pool.setSelected(client);
            }
        }
        // Reached when there is nothing to trade or no cloud connection.
        return 0;
    }

    /**
     * Returns the points limit in cents: the non-coupon, non-credit, non-point pays capped by a
     * payable base. The base is receive - discount + gift + wipe - wipe-method wipe - overflow -
     * service charge. A negative base gives 0.
     */
    public static long computePointsLimit(ServerBillArg mCardService0, BillCalcResult mCardService, ServerOrder serverOrder) {
        double mRtnList_ = mCardService0.getReceive();
        double mRtnList = mCardService.getDiscount();
        double mPointCard = mRtnList_ - mRtnList + mCardService.getGift();
        // With receive 100, discount 20, service charge 5 and the rest 0, the base is 75, that is
        // 7500 cents.
        long mDiscountRuleGroup_ = MoneyUtils.toCents(mPointCard + (double) serverOrder.getWipeMony()
                - (double) serverOrder.getWipeMethodwipe() - (double) serverOrder.getOverFlowGroupon() - (double) serverOrder.getServiceChargeValue());
        long result = 0L;
        long mPng;

        // Pays of rtype 2, 3, 5, 9 and 10 are left out; cash 60 and a coupon of 40 give 6000, so
        // the result is min(6000, 7500) = 6000.
        if (mCardService0.getPays() != null && mCardService0.getPays().length > 0) {
            PayOrderItem[] pays = mCardService0.getPays();
            mPng = 0L;

            for (int i = 0; i < pays.length; ++i) {
                PayOrderItem pay = pays[i];
                if (pay != null) {
                    int rtype = pay.getPayMethod().getRtype();
                    if (rtype != 2 && rtype != 3 && rtype != 5 && rtype != 9 && rtype != 10) {
                        mPng += MoneyUtils.toCents(pay.getMoney());
                    }
                }
            }
        } else {
            mPng = 0L;
        }

        // A negative base leaves the result at 0.
        if (mDiscountRuleGroup_ >= 0L) {
            long mGiftMony = Math.min(mPng, mDiscountRuleGroup_);
            if (mGiftMony >= 0L) {
                result = mGiftMony;
            }
        }

        return result;
    }


    /**
     * Records rtype 6, 7 and 9 pays as type-3 prepays stamped now, merges them into the order's
     * prepays and saves the order when any were added. A null list does nothing.
     */
    public static void reportPrePays(ModuleRegistry registry, ServerOrder serverOrder, List<PayOrderItem> mList1) {
        if (mList1 != null) {
            List<PayOrder3> prePay = new ArrayList<>();
            long mNotesList = Clock.now();

            for (PayOrderItem mMailTypeList : mList1) {
                if (mMailTypeList != null) {
                    PayItem2 mNewList = mMailTypeList.getPayMethod();
                    if (mNewList != null) {
                        int mMailTypeList_ = mNewList.getRtype();
                        // Every other rtype, or a pay without a method, is skipped.
                        if (mMailTypeList_ != 6 && mMailTypeList_ != 7 && mMailTypeList_ != 9) {
                            continue;
                        }
                        PayOrder3 mEventType_ = new PayOrder3();
                        mEventType_.onDeposit(mMailTypeList.getMoney());
                        mEventType_.setPayInfo(mMailTypeList);
                        mEventType_.setPayType(mNewList.getRtype());
                        mEventType_.setType(3);
                        mEventType_.setPayTime(mNotesList);
                        // Pays whose method has rtype eight get a copy as their pay info instead
                        // of the pay itself.
                        if (mNewList.isRtypeEight()) {
                            PayOrderItem mEventType = mMailTypeList.copy();
                            // The second call sets the tag back to the source pay's tag, so the
                            // copy ends with the original tag.
                            mEventType.setPayTag((short) 1);
                            mEventType.setPayTag(mMailTypeList.getPayTag());
                            mEventType_.setPayInfo(mEventType);
                        }

                        prePay.add(mEventType_);
                    }
                }
            }

            if (!prePay.isEmpty()) {
                PayOrder3[] mEventType1 = prePay.toArray(new PayOrder3[prePay.size()]);
                // New prepays are appended to the order's prepays and the order is saved.
                serverOrder.setPrePays(PayOrder3.EMPTY.mergeArray(serverOrder.getPrePays(), mEventType1));
                registry.getOrderModule().saveOrder(serverOrder);
            }
        }
    }

    /**
     * Like saveBillArgs, but the member pay info holds a copy of the card refreshed with remain
     * and score from the cloud, and settleVipUseAfter runs. The refresh happens only outside CRM
     * mode with a root client. The cashier is not set on reopened orders.
     */
    public static void saveBillArgsAsCloud(ModuleRegistry registry, PrintContext2 printContext2, ServerOrder serverOrder, ServerBillArg mPrimaryDrawer0, long mPrimaryDrawer) {
        int mImageParent = printContext2.getVersion();
        serverOrder.setBillArg(mPrimaryDrawer0.toBase64(mImageParent));
        serverOrder.setBillArgVersion(mImageParent);
        MemberCard4 mPicUrl = mPrimaryDrawer0.getVip();
        if (mPicUrl != null) {
            MemberCard4 mAppId = mPicUrl.copy();
            CardService mId = registry.getCloudModule().getRootNode();
            // CRM mode and a missing client both keep the card's local remain and score.
            if (mId != null && !registry.getSetModule().getSet().getVipCrm()) {
                try {
                    long mTableAdapter = mAppId.getPid();
                    CardAccount mPrimaryDrawer_ = mId.getVipApi().getVipInfo(mTableAdapter);
                    AppLog.debugFormat("ServiceBillTable", "%s getVipInfo %d ret=%s", printContext2.getRootNode().getName(), Long.valueOf(mTableAdapter), mPrimaryDrawer_);
                    if (mPrimaryDrawer_ != null) {
                        mAppId.setRemain(mPrimaryDrawer_.getBalance());
                        mAppId.setScore(mPrimaryDrawer_.getPoint());
                    }
                } finally {
                    registry.getCloudModule().setSelected(mId);
                }
            }

            AccountData mTableAdapter_ = new AccountData();
            mTableAdapter_.setVip(mAppId);
            mTableAdapter_.setScore(mPrimaryDrawer0.sumCashPayInt(true));
            mTableAdapter_.setMoney(mPrimaryDrawer0.getVipPayWithPrePay());
            serverOrder.setVipPayInfo(mTableAdapter_);
            // settleVipUseAfter is called here, after the member info is saved to the order.
            settleVipUseAfter(registry, printContext2, serverOrder, mPrimaryDrawer0);
        }

        User mPicUrl_ = printContext2.getCurrentNode();
        if (mPicUrl_ != null) {
            User mId_ = printContext2.getRootNode();
            OperationLogEntry mTableAdapter__ = new OperationLogEntry(mPrimaryDrawer, mId_.getNumberId(), mId_.getDisplayName(), "");
            mTableAdapter__.setPrivilegeId(mPicUrl_.getNumberId());
            mTableAdapter__.setPrivilegeName(mPicUrl_.getDisplayName());
            serverOrder.setBillInfo(mTableAdapter__);
        } else {
            serverOrder.setBillInfo(null);
        }

        DevUser mPicUrl__ = printContext2.getSettings();
        if (mPicUrl__ != null) {
            if (mPicUrl__.getType() == 2) {
                serverOrder.setOption(serverOrder.getOption() | 256);
            }

            if (!serverOrder.isReopt()) {
                serverOrder.getCashierInfo().setCashier(mPicUrl__.getDevId());
            }
        } else {
            serverOrder.setOption(serverOrder.getOption() & -257);
        }

    }

    /**
     * Records every rtype-9 pay of the argument as a type-3 prepay stamped now, merges them into
     * the order's prepays and saves through the given store. Nothing happens when there are no
     * pays or none with rtype 9.
     */
    public static void saveCloudPrePays(FileTableModule orderStore, ServerOrder mPicUrl, ServerBillArg mAppId) {
        PayOrderItem[] mTableAdapter = mAppId.getPays();
        if (mTableAdapter != null) {
            List<PayOrder3> mPrimaryDrawer0 = new ArrayList<>();
            long mPrimaryDrawer = Clock.now();

            for (int i = 0; i < mTableAdapter.length; ++i) {
                PayOrderItem mPicUrl_ = mTableAdapter[i];
                if (mPicUrl_ != null) {
                    PayItem2 mAppId_ = mPicUrl_.getPayMethod();
                    // Only rtype-9 pays qualify; prepaid status is not checked.
                    if (mAppId_ != null && mAppId_.getRtype() == 9) {
                        PayOrder3 mTableAdapter_ = new PayOrder3();
                        mTableAdapter_.onDeposit(mPicUrl_.getMoney());
                        mTableAdapter_.setPayInfo(mPicUrl_);
                        mTableAdapter_.setPayType(mAppId_.getRtype());
                        mTableAdapter_.setType(3);
                        mTableAdapter_.setPayTime(mPrimaryDrawer);
                        mPrimaryDrawer0.add(mTableAdapter_);
                    }
                }
            }

            if (!mPrimaryDrawer0.isEmpty()) {
                PayOrder3[] newPrePays = mPrimaryDrawer0.toArray(new PayOrder3[mPrimaryDrawer0.size()]);
                mPicUrl.setPrePays(PayOrder3.EMPTY.mergeArray(mPicUrl.getPrePays(), newPrePays));
                orderStore.saveOrder(mPicUrl);
            }
        }
    }

    /**
     * Runs the CRM property trade for an order after its member is set, on hotels the cloud marks
     * for it. A failed hotel query is treated as marked, and doVipPay then runs with its offline
     * flag. All exceptions are logged at debug level, and the client is handed back in finally.
     */
    public static void settleVipUseAfter(ModuleRegistry registry, PrintContext2 printContext, ServerOrder mOrder, ServerBillArg serverBillArg) {
        CardService mCacheData = registry.getCloudModule().getRootNode();
        try {
            if (mCacheData != null) {
                try {
                    boolean newPointCalcMode;
                    // Needs a root client; without one nothing runs except the finally.
                    HotelMtcrmRet mtcrmRet = mCacheData.getCardApi().queryHotelCrm(registry.getSetModule().getSet().getHotelId());
                    if (!mtcrmRet.requestSuccess) {
                        AppLog.debug("ServiceBillTable", "get isHotelMTCRM error.");
                        // On a failed query the hotel counts as marked, and doVipPay gets true, so
                        // it skips property use and queues the status offline.
                        mtcrmRet.hotelMtcrm = true;
                        newPointCalcMode = true;
                    } else {
                        newPointCalcMode = false;
                    }
                    // Unmarked hotels return here; the outer finally still hands the client back.
                    if (!mtcrmRet.hotelMtcrm)
                        return;
                    // Calculates on the live order to get the points limit for the trade.
                    long pointsLimit = computePointsLimit(serverBillArg, calcBill(mOrder, serverBillArg, registry), mOrder);
                    int ret = doVipPay(registry, printContext, mCacheData, mOrder, serverBillArg, new StringList(), new TradeResult2(), pointsLimit, newPointCalcMode).getErrorCode();
                    if (ret != 0) {
                        AppLog.debugFormat("ServiceBillTable", "autoVipUseMoney checkUseCloudMoney %s",
                                new Object[]{ErrorMessages.getErrorMessageWithCode(ret)});
                    } else {
                        AppLog.error("ServiceBillTable", "autoVipUseMoney checkUseCloudMoney success");
                    }
                } catch (Exception e) {
                    AppLog.debug("ServiceBillTable", e);
                }
            }
        } finally {
            // setSelected runs for a null client too, after every path above.
            registry.getCloudModule().setSelected(mCacheData);
        }
    }

}
