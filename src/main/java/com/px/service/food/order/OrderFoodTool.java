/*
 * Turns orders from several sources into SingleOrder and ComboOrder lists and hands them to the
 * order service's orderFood. The sources are cashier clients, the teOrder path, pre-orders,
 * confirmed reservations and takeaway orders. clientOrder, teOrder, preOrder and modifyPreordain
 * check stock with FoodChecker, then run processComboFood and processFood, which consume stock,
 * reset each line through clearSingleOrder and compute its need amount. Table and food state is
 * shared through the table and food modules. Where both are locked, the table write lock is taken
 * before the food lock and released after it, inside a database transaction committed in finally.
 * Failures come back as integer codes, with details appended to a StringList or StringBuilder.
 */
package com.px.service.food.order;

import com.chen.db.DBManager;
import com.chen.util.ArrayTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.TimeTool;
import unnamed.Settings2;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.db.ClientBillOrder;
import com.px.cloud.db.Preferential;
import com.px.cloud.db.Preordain;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.MeiDaPay;
import com.px.order.OrderPreordain;
import com.px.order.OrderTool;
import unnamed.OutOrderInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import unnamed.FoodItem6;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.service.food.ServiceClearFood;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.SComboOrder;
import com.px.table.Area;
import com.px.table.Table;
import unnamed.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only. Every caller of processComboFood and the first processFood holds the food
 * module's write lock before calling them. Keep that when adding callers, since both helpers use
 * the NoLock lookups and useFoodNoLock.
 */
public class OrderFoodTool {
    private static final String TAG = "OrderFoodTool";

    /**
     * Looks tableId up first as a table name, then as a display name, and checks that the table
     * can be ordered on. The error goes into err.value rather than the return value. Callers must
     * test err.value, because for some states the table is returned together with a non-zero
     * error.
     */
    public static Table checkOrder(PxModuleManager px, String tableId, IntRef err, Session session,
                                   boolean isOrderFood) {
        User user = session.getUser();
        Settings2 set = px.getSetModule().getSet();
        // With auto-billing on, ordering needs a duty: the user's own or, failing that, the main
        // duty of the last login. 10094 is set only when both are missing.
        if (set.getAutoBill()) {
            if (px.getDutyModule().getDuty(user) == null) {
                if (px.getDutyModule().getLastLoginMainDuty() == null) {
                    err.value = 10094;
                    return null;
                }
            }
        }

        Table table = px.getTableModule().findTableByNameNoLock(tableId);
        if (table == null) {
            table = px.getTableModule().findTableByDisplayNameNoLock(tableId);
        }

        if (table == null) {
            err.value = 10080;
            return null;
        } else if (!table.checkLock(session)) {
            err.value = 10182;
            return null;
        } else {
            // State 0 passes only when ordering with auto-open enabled. Otherwise 10089 is set and
            // the table is still returned after the break, just as state 4 returns it with 10098.
            // Any other state passes with no error.
            switch (table.getState()) {
                case 0:
                    if (isOrderFood && px.getSetModule().getSet().getAutoOpen()) {
                        return table;
                    }
                    err.value = 10089;
                    break;
                case 4:
                    err.value = 10098;
                    break;
                default:
                    break;
            }
            return table;
        }
    }

    /**
     * Reservation variant of checkOrder. The lookup is by name only, and a missing duty fails when
     * either auto-billing or snack mode is on. The last login's main duty is not consulted.
     */
    public static Table checkPreOrder(PxModuleManager px, String tableId, IntRef err,
                                      Session session, boolean isOrderFood) {
        Table table = null;
        User user = session.getUser();
        Settings2 set = px.getSetModule().getSet();
        if (set.getAutoBill() || set.getSnack()) {
            if (px.getDutyModule().getDuty(user) == null) {
                err.value = 10094;
                return table;
            }
        }

        Table table1 = px.getTableModule().findTableByNameNoLock(tableId);
        if (table1 == null) {
            err.value = 10080;
        } else if (set.getSnack()) {
            table = table1.copy();
            table.setState(0);
            table.setArea(table1.getArea());
            table.setNeedSendEvent(false);
        } else if (!table1.checkLock(session)) {
            err.value = 10182;
        } else {
            table = table1;
            // State 0 with auto-open while ordering breaks out with no error. Without that pair it
            // sets 10089, and state 4 sets 10098; the table is returned either way.
            switch (table.getState()) {
                case 0:
                    if (isOrderFood && px.getSetModule().getSet().getAutoOpen()) {
                        break;
                    }
                    err.value = 10089;
                    break;
                case 4:
                    err.value = 10098;
                    break;
            }
        }
        return table;
    }

    /**
     * Prepares combos for ordering; a null list is a no-op. Entries already of type SComboOrder
     * are used as they are. Others get a fresh SComboOrder filled from the combo's fields, with
     * the combo's food type mapped through the dictionary module. For every detail line it
     * consumes stock, resets the line through clearSingleOrder and sets its need.
     */
    private static void processComboFood(PxModuleManager px, Session session, FoodModule module,
                                         long now, List<ComboOrder> comboOrders, boolean isTe) {
        if (comboOrders == null) {
            return;
        }
        for (int i = 0; i < comboOrders.size(); i++) {
            SComboOrder sco = new SComboOrder();
            ComboOrder co = comboOrders.get(i);
            SingleOrder old = null;
            if (co instanceof SComboOrder) {
                sco = (SComboOrder) co;
            } else {
                // The combo id is expected to resolve here, since the lookup result is
                // dereferenced directly.
                ComboFood combo = module.findComboFoodById(co.getFoodId());

                co.getComboInfo().setFoodType(
                        px.getDicModule().getValue(3, combo.getFoodType()));
                sco.setFoodActivityDetail(co.getComboInfo().getFoodActivityDetail());
                sco.setFoodId(co.getFoodId());
                sco.setNum(co.getNum());
                sco.setName(co.getFoodInfo().getName());
                sco.setDetails(co.getDetails());
                sco.setMergeId(co.getMergeId());
                sco.setOrderSingleDiscount(co.getOrderSingleDiscount());
                sco.setOption(co.getOption());
                sco.setFood(co.getComboInfo());
            }

            // On the teOrder path, bit 0x800 is set on the combo and, below, on each of its detail
            // lines.
            if (isTe) {
                sco.setOption(sco.getOption() | 0x800);
            }
            SingleOrder[] details = sco.getDetails();

            FoodActivityDetail fad = sco.getFoodActivityDetail();
            float need = 0;
            for (int j = 0; j < details.length; j++) {
                old = details[j];

                Food food = module.findFoodByIdNoLock(old.getFoodId());
                // Stock is consumed with null as the third argument, whereas processFood passes
                // the order line itself.
                module.useFoodNoLock(food, old.getNum(), null);

                clearSingleOrder(px, old, food, session.getUser(), px.getUserModule(), now);

                // Detail need is the line quantity times the combo's price for that item, divided
                // by 100: num 2 at 1500 gives 30.0. When an activity detail exists and the combo
                // price is non-zero, need is rescaled to the activity price. With activity 2000
                // and combo price 3000, 30.0 becomes 20.0; a zero combo price skips the division.
                need = old.getNum() * sco.getPrice(old.getItemid()) / 100.0F;

                if (fad != null && sco.getComboInfo().getPrice() != 0) {
                    need = fad.getPrice() * need / sco.getComboInfo().getPrice();
                }

                if (isTe) {
                    old.setOption(old.getOption() | 0x800);
                }
                old.setNeed(need);
            }
        }
    }

    /**
     * Walks the order lines and appends each accepted line to singleOrders, returning 0. Off the
     * teOrder path, the first combo line stops it with 10166, after that code and the food id are
     * added to err. err may be null only when isTe is true, since that is the only branch that
     * writes to it. A null orders array is treated as empty.
     */
    private static int processFood(PxModuleManager px, Session session, FoodModule module, long now,
                                   SingleOrder[] orders, List<SingleOrder> singleOrders, StringList err,
                                   boolean isTe, boolean checkRealTime) {
        int length = orders == null ? 0 : orders.length;
        for (int i = 0; i < length; i++) {
            SingleOrder so = orders[i];
            if (!isTe && so.isCombo()) {
                err.add(10166);
                err.add(so.getFoodId());
                return 10166;
            }

            Food food = null;
            Commodity sf = null;
            // Temporary dishes keep their own commodity info and touch no stock. clearSingleOrder
            // gets a null food for them and assigns a generated temporary id.
            if (so.isTemp()) {
                sf = so.getFoodInfo();
            } else {
                // A non-temporary food id must resolve, because food.getCommodity() is read right
                // after.
                food = module.findFoodByIdNoLock(so.getFoodId());
                module.useFoodNoLock(food, so.getNum(), so);
                sf = food.getCommodity();
            }

            clearSingleOrder(px, so, food, session.getUser(), px.getUserModule(), now);

            // When checkRealTime is true, real-time-priced commodities keep the need they arrived
            // with, which clearSingleOrder may already have used to derive their real price. Every
            // other line has need recomputed. teOrder and preOrder pass false, so need is always
            // recomputed there.
            if (!checkRealTime || !sf.isRealTime()) {
                // For weighed items the base price comes from the activity detail if one survived
                // clearSingleOrder. Otherwise it is the catalog price on teOrder, or the line's
                // own price elsewhere; activity and catalog prices are divided by 100, the line
                // price is not. SingleOrder.getUnitPrice folds in practices and additions, and
                // need is quantity times unit price, rounded.
                if (so.isWeight()) {
                    FoodActivityDetail fad = so.getFoodActivityDetail();
                    float price = 0;
                    if (fad == null) {
                        if (isTe) {
                            price = sf.getPrice() / 100.f;
                        } else {
                            price = so.getPrice();
                        }
                    } else {
                        price = fad.getPrice() / 100.f;
                    }

                    float need = so.getNum() * SingleOrder.getUnitPrice(so.getPractices(), price, so.isWeight(),
                            so.getNum(), so.getFoodAdditions());
                    so.setNeed(NumTool.roundFloat(need));
                } else {
                    // For other items, need is quantity times the real price set by
                    // clearSingleOrder, over 100: 3 at 1250 gives 37.5.
                    so.setNeed(so.getNum() * so.getRealPrice() / 100.f);
                }
            }

            if (isTe) {
                so.setOption(so.getOption() | 0x800);
            }
            singleOrders.add(so);
        }

        return 0;
    }

    /**
     * Checks combos first, and plain foods only if the combos pass. Returns null on success.
     * Otherwise it copies the checker's error code into err.value and returns the offending food
     * id.
     */
    private static String checkFood(PxModuleManager px, SingleOrder[] foods,
                                    ArrayList<ComboOrder> combos, IntRef err) {

        FoodModule module = px.getFoodModule();
        FoodChecker fc = new FoodChecker(module);
        if (fc.checkComboFoods(combos)) {
            if (fc.checkFoods(foods)) {
                return null;
            }
        }
        err.value = fc.getErr();
        return fc.getErrFoodId();
    }

    /**
     * Runs each combo through ComboFoodChecker and collects the resulting SComboOrder values. The
     * first failure discards the partial list and returns null, which every caller turns into
     * 10166. orders must be non-null.
     */
    private static ArrayList<ComboOrder> getCombos(PxModuleManager px, ComboOrder[] orders, long now,
                                                   boolean isTe) {
        ComboFoodChecker checker = new ComboFoodChecker(px, now, isTe);
        ArrayList<ComboOrder> combos = new ArrayList<>();
        int length = orders.length;
        for (int i = 0; i < length; i++) {
            SComboOrder sco = checker.checkComboOrder(orders[i]);
            if (sco == null) {
                combos = null;
                break;
            } else {
                combos.add(sco);
            }
        }
        return combos;
    }

    /**
     * Resets a line's per-bill state: bill id, discounts, finished count, operation and finish
     * info, and print state. It then re-derives catalog data, activity, real price and commission.
     * time decides whether the food's activity is currently available.
     */
    public static void clearSingleOrder(PxModuleManager px, SingleOrder so, Food food, User user,
                                        UserModule um, long time) {
        so.setBillId("");
        FoodDiscount fd = so.getDiscounts();
        if (fd != null) {
            fd.reset();
        }
        so.setFinishNum(0);
        so.setOpInfo(null);
        so.setFinishiInfo(null);
        so.setPrintState(0);

        Commodity sf = so.getFoodInfo();
        // For catalog foods, catalog data is copied in and practices and specification are
        // replaced by the matching ones on the food.
        if (food != null) {
            OrderTool.copyFoodInfo(px, sf, food);
            so.setPractices(food.findPractice(so.getPractices()));

            so.setSpecification(food.findSpecification(so.getSpecification()));
        } else {
            so.setMemo(so.getFoodInfo().getId());
            sf.setId("临时菜" + px.getSetModule().nextTempFoodId());
        }

        // Only catalog foods can carry an activity. It is dropped for out lines, combo lines, or
        // when not available at time.
        FoodActivityDetail fad = food == null ? null : food.getFoodActivityDetail();

        if (fad != null) {
            if (so.isOut() || so.isCombo() || !fad.isAvailableAt(time)) {
                fad = null;
            }
        }
        so.setFoodActivityDetail(fad);

        // A real-time commodity with positive need on a line that is not out gets its real price
        // from calcRealPrice, ignoring the activity.
        if (sf.isRealTime()) {
            if (so.getNeed() > 0 && !so.isOut()) {
                so.setRealPrice(so.calcRealPrice());
            } else {
                // Any non-default specification cancels the activity.
                if (so.getSpecification() == null || so.getSpecification().isDefault()) {
                } else {
                    fad = null;
                }
                // Otherwise the real price is the commodity-derived price plus, when an activity
                // applies, the activity price minus the specification price. For example, base
                // 1800, activity 1500 and specification price 1800 give 1500. Without an activity
                // it is just the base.
                int realPrice = so.getRealPrice(so.getFoodInfo());
                so.setRealPrice((fad == null ? 0 : fad.getPrice()
                        - so.getSpecificationPrice()) + realPrice);
            }
        } else {

            // Non-real-time commodities follow the same rule and never take the calcRealPrice
            // path.
            if (so.getSpecification() == null || so.getSpecification().isDefault()) {

            } else {
                fad = null;
            }
            int realPrice = so.getRealPrice(so.getFoodInfo());

            so.setRealPrice((fad == null ? 0 : fad.getPrice() - so.getSpecificationPrice()) + realPrice);
        }

        // A commission is kept only when the food defines one. If the line's commission names an
        // existing user, only the name is refreshed; if not, it is reassigned to the current user.
        // Lines without a food, temporary dishes included, lose any commission.
        if (food != null && food.getCommission() != null) {
            FoodCommission co = so.getCommission();
            if (co != null) {
                User netuser = um.findByNumberId(co.getNumberId());
                if (netuser != null) {
                    co.setName(netuser.getDisplayName());
                } else {
                    co.setNumberId(user.getNumberId());
                    co.setName(user.getDisplayName());
                }

            }
        } else {
            so.setCommission(null);
        }
    }

    /**
     * Cashier-client ordering. On success, err receives op followed by a base64 ClientBillOrder
     * when op is 110, or else the bill id and two empty strings. Each failure adds its code to
     * err, followed by the food id where one applies. An exception inside the locked section gives
     * 10006.
     */
    public static int clientOrder(PxModuleManager px, Session session, StringList err,
                                  ServerOrder phoneOrder, int op, boolean needPrint) {
        // A full disk is refused before anything is locked.
        if (px.getRuntimeModule().isDiskFull()) {
            return err.add(10237);
        }
        Log.d(TAG, "clientOrder %s|%s order %d %s", session.getUser().getName(),
                session.getUser().getDisplayName(), session.getVersion(),
                phoneOrder.toBase64(session.getVersion()));
        long now = TimeTool.currentTimeMillis();
        SingleOrder[] foods = phoneOrder.getFoods();

        ComboOrder[] combos = phoneOrder.getComboFoods();
        ArrayList<ComboOrder> comboLists = null;
        // Combos are validated before any lock is taken; a failed combo aborts with 10166.
        if (combos != null) {
            comboLists = getCombos(px, combos, now, false);
            if (comboLists == null) {
                return err.add(10166);
            }
        }

        String tableid = phoneOrder.getTableId();

        FoodModule module = px.getFoodModule();
        DBManager db = px.getDbManager();
        String lockTag = "收银端点菜";
        // Locks go table, then food, then transaction. finally releases them in reverse and
        // commits whether the order succeeded or not.
        px.getTableModule().lockWrite();
        module.lockWrite();

        try {
            db.beginTransaction(lockTag);
            IntRef ref = new IntRef();
            Table table = checkOrder(px, tableid, ref, session, true);
            // checkOrder can return a table together with an error code, so the code, not the
            // table, decides whether to go on.
            if (ref.value != 0) {
                err.add(ref.value);
                return ref.value;
            }

            // In snack mode, foods already ordered on the table's current order are cleared before
            // the new order is applied.
            if (px.getSetModule().getSet().getSnack() && table != null
                    && table.getOrder() != null) {
                ServerOrder so = table.getOrder();
                if (so.isOrdered() && (so.getFoods() != null || so.getComboFoods() != null)) {
                    Log.w(TAG, "snack order clear pre Food");
                    ServiceClearFood.doClearFood(px, so);
                }
            }

            String rrr = checkFood(px, foods, comboLists, ref);
            if (rrr != null) {
                err.add(ref.value);
                err.add(rrr);
                return ref.value;
            }

            ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
            OrderFoodArg arg = new OrderFoodArg(now, table, singleOrders, phoneOrder.getPeople());
            arg.setWebOrderId(phoneOrder.getWebOrderId());
            arg.setWebTime(phoneOrder.getWebTime());
            // Only op 28 marks the arg as a phone order.
            arg.setPhoneOrder(28 == op);
            // Combos are processed before plain foods. processFood runs with checkRealTime true,
            // so real-time items keep their incoming need.
            processComboFood(px, session, module, now, comboLists, false);
            int code = processFood(px, session, module, now, foods, singleOrders, err, false, true);
            if (code != 0) {
                return code;
            }
            // An order with no plain lines and no combos gives 10096.
            if (singleOrders.size() < 1 && (comboLists == null || comboLists.size() < 1)) {
                err.add(10096);
                return 10096;
            }

            if (table == null) {
                err.add(10080);
                return 10080;
            } else {
                arg.setCombos(comboLists);
                arg.setMemo(phoneOrder.getMemo());
                arg.setCardId(phoneOrder.getCardId());
                arg.setOption(phoneOrder.getOption());
                arg.setSerialId(phoneOrder.getSerialId());
                arg.setInvoiceTitle(phoneOrder.getInvoiceTitle());
                arg.setNeedClear(px.getSetModule().getSet().getSnack());

                arg.setMemos(phoneOrder.getMemos());

                ServerOrder order = px.getOrderServiceModule().orderFood(session, arg, needPrint);
                err.add(op);
                // If the order's table belongs to a join-table order that has no bill id yet, a
                // bill id is generated. The order count is then bumped and the join order saved.
                ServerOrder join = px.getOrderModule()
                        .findJoinTableByTableName(order.getTableName());
                if (join != null) {
                    if (join.isJoinTable()) {
                        if (join.getBillId() == null || join.getBillId().isEmpty()) {
                            px.getOrderModule().genBillId(join);
                            join.addOrderCount();
                            px.getOrderModule().save(join);
                        }
                    }
                }

                if (op == 110) {
                    ClientBillOrder cbo = new ClientBillOrder();
                    cbo.setOrder(order);
                    err.add(cbo.toBase64(session.getVersion()));
                } else {
                    err.add(order.getBillId());
                    err.add("");
                    err.add("");
                }
                return 0;
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
            err.add(10006);
            return 10006;
        } finally {
            module.unLockWrite();
            px.getTableModule().unLockWrite();
            db.commitTransaction(lockTag);
        }
    }

    /**
     * Ordering for the teOrder path. Lines and combos get bit 0x800, weighed items use catalog
     * prices, and the received money goes to orderFood, which always prints here. Returns 0 or an
     * error code; err only ever receives the offending food id from the stock check. The computed
     * order money is written back into phoneOrder.
     */
    public static int teOrder(PxModuleManager px, Session session, StringBuilder err,
                              ServerOrder phoneOrder, float recieveMoney) {
        // A null order gives 10008 and a full disk 10237, both before locking.
        if (phoneOrder == null) {
            return 10008;
        }
        if (px.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        try {
            // This serialization version is used only for the log line.
            int version = 80;
            long now = TimeTool.currentTimeMillis();
            Log.d(TAG, "teOrder %s order %d recieveMoney=%f %s", session.getUser().getName(),
                    version, recieveMoney, phoneOrder.toBase64(version));
            SingleOrder[] foods = phoneOrder.getFoods();

            ComboOrder[] combos = phoneOrder.getComboFoods();
            String tableid = phoneOrder.getTableId();

            ArrayList<ComboOrder> comboLists = null;
            if (combos != null) {
                comboLists = getCombos(px, combos, now, true);
                if (comboLists == null) {
                    return 10166;
                }
            }

            FoodModule module = px.getFoodModule();
            DBManager db = px.getDbManager();
            String lockTag = "点菜宝点菜";
            px.getTableModule().lockWrite();
            module.lockWrite();
            // Exceptions inside the locked section give 10006. The outer catch returns 10004 for
            // failures before locking, such as while logging or checking combos.
            try {
                db.beginTransaction(lockTag);
                IntRef ref = new IntRef();
                Table table = checkOrder(px, tableid, ref, session, true);
                if (ref.value != 0) {
                    return ref.value;
                }

                String rrr = checkFood(px, foods, comboLists, ref);
                if (rrr != null) {
                    err.append(rrr);
                    return ref.value;
                }

                ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
                OrderFoodArg arg = new OrderFoodArg(now, table, singleOrders, phoneOrder.getPeople());
                arg.setTe(true);
                arg.setWebOrderId(phoneOrder.getWebOrderId());
                arg.setWebTime(phoneOrder.getWebTime());
                processComboFood(px, session, module, now, comboLists, true);
                // err is null here, which processFood tolerates only because isTe is true. For the
                // same reason its return value is always 0. checkRealTime false means every line's
                // need is recomputed.
                processFood(px, session, module, now, foods, singleOrders, null, true, false);
                if (singleOrders.size() < 1 && (comboLists == null || comboLists.size() < 1)) {
                    return 10096;
                }

                if (table == null) {
                    return 10080;
                } else {
                    arg.setCombos(comboLists);
                    arg.setMemo(phoneOrder.getMemo());
                    arg.setCardId(phoneOrder.getCardId());
                    arg.setOption(phoneOrder.getOption());
                    arg.setSerialId(phoneOrder.getSerialId());
                    arg.setRecieveMoney(recieveMoney);
                    arg.setInvoiceTitle(phoneOrder.getInvoiceTitle());

                    ServerOrder order = px.getOrderServiceModule().orderFood(session, arg, true);
                    phoneOrder.setMoney(order.getMoney());
                    return 0;
                }
            } catch (Throwable t) {
                Log.e(TAG, t);
                return 10006;
            } finally {
                module.unLockWrite();
                px.getTableModule().unLockWrite();
                db.commitTransaction(lockTag);
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
            return 10004;
        }
    }

    /**
     * Records a pre-order for later confirmation, taking only the food lock and checking no table.
     * State 9999 sets h5, and a phone order of type 1 sets isMeiDa. MeiDa pre-orders skip the
     * stock check, but stock is still consumed by processFood and processComboFood. Activity
     * availability is judged at the order's start time instead of now.
     */
    public static int preOrder(PxModuleManager px, Session session, ServerOrder phoneOrder,
                               StringList err, PreordainInfo preordain) {
        SingleOrder[] foods = phoneOrder.getFoods();

        ComboOrder[] combos = phoneOrder.getComboFoods();
        FoodModule module = px.getFoodModule();
        DBManager db = px.getDbManager();
        String lockTag = "预点菜";
        String dutyId = px.getDutyModule().getAutoDutyId(session.getUser());
        boolean h5 = preordain.getState() == 9999;
        boolean isMeiDa = preordain.getPhoneOrder() != null
                && preordain.getPhoneOrder().getType() == 1;

        module.lockWrite();

        ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
        // The raw combo array is used instead of getCombos, so processComboFood wraps
        // non-SComboOrder entries itself.
        ArrayList<ComboOrder> comboLists = ArrayTool.toList(combos);
        try {
            db.beginTransaction(lockTag);
            IntRef ref = new IntRef();
            String rrr = null;
            if (!isMeiDa) {
                rrr = checkFood(px, foods, comboLists, ref);
            }
            if (rrr != null) {
                err.add(ref.value);
                err.add(rrr);
                return ref.value;
            }
            long now = phoneOrder.getStartTime();

            // Plain foods are processed before combos here, the reverse of clientOrder.
            // checkRealTime is false, so need is always recomputed.
            int errCode = processFood(px, session, module, now, foods, singleOrders, err, false, false);
            if (errCode != 0) {
                return errCode;
            }
            processComboFood(px, session, module, now, comboLists, false);
            if (singleOrders.size() < 1 && comboLists.size() < 1) {
                return 10096;
            }

            // The stored order is detached from any member or credit account and tied to the
            // user's auto duty.
            phoneOrder.setDutyId(dutyId);
            phoneOrder.setVipId("");
            phoneOrder.setVipName("");
            phoneOrder.setCreditId("");
            phoneOrder.setCreditName("");

            // Non-h5 reservations are stored through the pre-order module. h5 ones also stamp the
            // order time and attach an OrderPreordain, and unless MeiDa, the phone order itself is
            // queued through the phone order module.
            if (!h5) {
                phoneOrder.setMemo(preordain.getPreordian().getMemo());
                if (isMeiDa) {
                    px.getPreOrderModule().addMeiDaPreordain(preordain);
                } else {
                    px.getPreOrderModule().addPreordain(preordain);
                }
            } else {
                phoneOrder.setMemo(preordain.getPreordian().getMemo());
                phoneOrder.setOrderTime(now);
                phoneOrder.setPreOrdain(new OrderPreordain(preordain.getPreordian()));
                if (isMeiDa) {
                    px.getPreOrderModule().addMeiDaPreordain(preordain);
                } else {
                    px.getPhoneOrderModule().addPreOrder(phoneOrder);
                }
            }

        } catch (Throwable t) {
            Log.e(TAG, t);
            return 10006;
        } finally {
            // Only the food lock was taken, so only it is released.
            module.unLockWrite();
            db.commitTransaction(lockTag);
        }
        return 0;
    }

    /**
     * Confirms a stored reservation at a table. The stored order's foods and combos go to
     * orderFood as they are, with no processFood, processComboFood or stock check in this method.
     * The reservation is then updated with state, table, bill id and the new order's data, and
     * saved. Any exception gives 10004.
     */
    public static int orderPreordain(PxModuleManager px, Session session, PreordainInfo preordain,
                                     String tableid) {
        long now = TimeTool.currentTimeMillis();
        FoodModule module = px.getFoodModule();
        DBManager db = px.getDbManager();
        String lockTag = "确认预订点菜";
        px.getTableModule().lockWrite();
        module.lockWrite();
        try {
            db.beginTransaction(lockTag);
            IntRef ref = new IntRef();
            // In snack mode the table is a state-0 copy and no lock check is made.
            Table table = checkPreOrder(px, tableid, ref, session, true);
            if (ref.value != 0) {
                return ref.value;
            }

            ServerOrder order = preordain.getOrder().copy();
            SingleOrder[] foods = order.getFoods();
            ComboOrder[] combos = order.getComboFoods();

            ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
            OrderFoodArg arg = new OrderFoodArg(now, table, singleOrders, preordain.getPreordian()
                    .getPeople());
            arg.setWebOrderId(order.getWebOrderId());
            arg.setWebTime(order.getWebTime());
            // The invoice title is taken only when the reservation has a phone order.
            if (preordain.getPhoneOrder() != null) {
                arg.setInvoiceTitle(preordain.getPhoneOrder().getInvoiceTitle());
            }
            int length = 0;
            if (foods == null) {
                length = 0;
            } else {
                length = foods.length;
            }
            for (int i = 0; i < length; i++) {
                SingleOrder old = foods[i];

                singleOrders.add(old);
            }

            if (combos != null) {
                ArrayList<ComboOrder> comboLists = new ArrayList<>();
                for (int i = 0; i < combos.length; i++) {
                    ComboOrder co = combos[i];

                    comboLists.add(co);
                }

                arg.setCombos(comboLists);
            }

            if (table == null) {
                return 10080;
            } else {
                arg.setMemo(preordain.getPreordian().getMemo());
                arg.setCardId(order.getCardId());
                // Fixed option 128 and a freshly generated serial number; orderFood is asked to
                // print.
                arg.setOption(128);
                arg.setSerialId(NumTool.atoi(px.getTempOrderModule().genSerial()));
                arg.setPreordain(preordain);
                order = px.getOrderServiceModule().orderFood(session, arg, true);

                // State is 2 when orderFood returned a finished order, else 1.
                preordain.setState(order.getFinishTime() > 0 ? 2 : 1);
                Preordain p = preordain.getPreordian();
                p.setTableName(table.getDisplayName());
                p.setTableId(table.getName());
                // Base order and table data from the new order are copied back into the
                // reservation's stored order.
                preordain.getOrder().getBaseOrder().copyData(order.getBaseOrder());
                preordain.getOrder().getTableInfo().copyData(order.getTableInfo());
            }

            preordain.getOrder().setTable(table);
            preordain.setBillId(order.getBillId());
            px.getPreOrderModule().save(preordain);
        } catch (Throwable t) {
            Log.e(TAG, t);
            return 10004;
        } finally {
            module.unLockWrite();
            px.getTableModule().unLockWrite();
            db.commitTransaction(lockTag);
        }
        return 0;
    }

    /**
     * MeiDa counterpart of orderPreordain. Every line, combo and combo detail gets bits 1, 0x400
     * and 0x100000, and orderFood is called without printing. The reservation's payments and
     * preferential price are then written onto the new order as prepaid amounts before the order
     * is saved.
     */
    public static int orderMDPreordain(PxModuleManager px, Session session, PreordainInfo preordain,
                                       String tableid) {
        long now = TimeTool.currentTimeMillis();
        FoodModule module = px.getFoodModule();
        DBManager db = px.getDbManager();
        String lockTag = "确认美大预订点菜";
        px.getTableModule().lockWrite();
        module.lockWrite();
        try {
            db.beginTransaction(lockTag);
            IntRef ref = new IntRef();
            Table table = checkPreOrder(px, tableid, ref, session, true);
            if (ref.value != 0) {
                return ref.value;
            }

            ServerOrder order = preordain.getOrder().copy();
            SingleOrder[] foods = order.getFoods();
            ComboOrder[] combos = order.getComboFoods();

            ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
            OrderFoodArg arg = new OrderFoodArg(now, table, singleOrders, preordain.getPreordian()
                    .getPeople());
            arg.setWebOrderId(order.getWebOrderId());
            arg.setWebTime(order.getWebTime());
            // Unlike orderPreordain, this requires a phone order: getPhoneOrder() is dereferenced
            // directly, here and for the payments below.
            arg.setInvoiceTitle(preordain.getPhoneOrder().getInvoiceTitle());
            int length = 0;
            if (foods == null) {
                length = 0;
            } else {
                length = foods.length;
            }
            for (int i = 0; i < length; i++) {
                SingleOrder old = foods[i];
                old.setOption(old.getOption() | 1 | 0x400 | 0x100000);
                singleOrders.add(old);
            }

            if (combos != null) {
                ArrayList<ComboOrder> comboLists = new ArrayList<>();
                for (int i = 0; i < combos.length; i++) {
                    ComboOrder co = combos[i];
                    co.setOption(co.getOption() | 1 | 0x400 | 0x100000);
                    SingleOrder[] details = co.getDetails();
                    if (details != null && details.length > 0) {
                        for (SingleOrder so : details) {
                            so.setOption(so.getOption() | 1 | 0x400 | 0x100000);
                        }
                    }
                    comboLists.add(co);
                }

                arg.setCombos(comboLists);
            }

            if (table == null) {
                return 10080;
            } else {
                arg.setMemo(preordain.getPreordian().getMemo());
                arg.setCardId(order.getCardId());
                // 0x80 equals the 128 that orderPreordain sets; here the order's own option bits
                // and 0x100000 are kept as well.
                arg.setOption(order.getOption() | 0x80 | 0x100000);
                arg.setSerialId(NumTool.atoi(px.getTempOrderModule().genSerial()));
                arg.setPreordain(preordain);
                order = px.getOrderServiceModule().orderFood(session, arg, false);

                preordain.setState(order.getFinishTime() > 0 ? 2 : 1);
                Preordain p = preordain.getPreordian();
                p.setTableName(table.getDisplayName());
                p.setTableId(table.getName());
                preordain.getOrder().getBaseOrder().copyData(order.getBaseOrder());
                preordain.getOrder().getTableInfo().copyData(order.getTableInfo());
            }

            preordain.getOrder().setTable(table);
            preordain.setBillId(order.getBillId());
            px.getPreOrderModule().save(preordain);

            MeiDaPay[] pays = preordain.getPhoneOrder().getPays();
            BillArg billArg = order.getCalcBillArg();
            // A missing bill argument is replaced by a new one, so the payments can be recorded in
            // it.
            if (billArg == null) {
                billArg = new BillArg();
            }
            for (MeiDaPay pay : pays) {
                PrePayInfo pre = new PrePayInfo();
                pre.setType(6);
                // Payment money goes through intToFloat2 and atof to become a float, and that
                // value feeds both the pre-pay info and the Pay.
                pre.setMoney(NumTool.atof(NumTool.intToFloat2(pay.getMoney())));
                pre.setPayData("");
                // Payment methods are matched by name. An unknown name is logged and replaced by
                // an in-memory method of type 16 with a fixed id and memo, which this method does
                // not save.
                PayMethod payMethod = px.getPayModule().findPayMethodByName(pay.getName());
                if (payMethod == null) {
                    Log.e(TAG, "not found meiDaPay %s", pay.getName());
                    payMethod = new PayMethod();
                    payMethod.setName(pay.getName());
                    payMethod.setType(16);
                    payMethod.setId("美大预定自动生成");
                    payMethod.setMemo("美大预定自动生成");
                }
                Pay tempPay = new Pay(payMethod, pre.getMoney(), 0);
                tempPay.setPrePay(true);
                pre.setPayMethodId(payMethod.getId());
                pre.setPayType(payMethod.getRtype());
                // Each payment is appended as a pre-pay on the order, as a pre-pay Pay in the
                // order's pays, and in the bill argument's pays, so the three arrays grow in step.
                order.setPrePays(PrePayInfo.READER.mergeArray(order.getPrePays(), new PrePayInfo[]{pre}));
                order.setPays(Pay.READER.mergeArray(order.getPays(), new Pay[]{tempPay}));
                billArg.setPays(Pay.READER.mergeArray(billArg.getPays(), new Pay[]{tempPay}));
            }

            Preferential preferential = preordain.getPhoneOrder().getPreferential();
            if (preferential != null) {
                order.setPreferentialDiscount(preferential.getPrice());
            }

            // The bill argument is serialized with the order's own bill-arg version before the
            // order is saved.
            order.setBillArg(billArg.toBase64(order.getBillArgVersion()));

            px.getOrderModule().save(order);
        } catch (Throwable t) {
            Log.e(TAG, t);
            return 10004;
        } finally {
            module.unLockWrite();
            px.getTableModule().unLockWrite();
            db.commitTransaction(lockTag);
        }
        return 0;
    }

    /**
     * Replaces the dishes of stored reservation oi with those in preordain, taking only the food
     * lock. New dishes are checked against stock with the old ones registered on the checker, then
     * consumed. Only afterwards is stock for old non-temporary dishes returned with a negative
     * quantity, so 2 old and 3 new of one food leave stock 1 lower overall.
     */
    public static int modifyPreordain(PxModuleManager px, Session session, PreordainInfo oi,
                                      PreordainInfo preordain, StringList err) {
        ServerOrder phoneOrder = preordain.getOrder();
        SingleOrder[] foods = phoneOrder.getFoods();

        ComboOrder[] combos = phoneOrder.getComboFoods();
        long now = TimeTool.currentTimeMillis();
        ArrayList<ComboOrder> comboLists = null;
        if (combos != null) {
            comboLists = getCombos(px, combos, now, false);
            if (comboLists == null) {
                return err.add(10166);
            }
        }

        FoodModule module = px.getFoodModule();
        DBManager db = px.getDbManager();
        String lockTag = "修改预点菜";
        module.lockWrite();
        try {
            db.beginTransaction(lockTag);

            SingleOrder[] oldFoods = oi.getOrder().getAllFoods();
            FoodChecker fc = new FoodChecker(module);
            fc.addOld(oldFoods);

            // Combos are checked first; the checker's error code and food id go into err.
            if (!fc.checkComboFoods(comboLists) || !fc.checkFoods(foods)) {
                int errCode = err.add(fc.getErr());
                err.add(fc.getErrFoodId());
                return errCode;
            }

            ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
            int errCode = processFood(px, session, module, now, foods, singleOrders, err, false, true);
            if (errCode != 0) {
                return errCode;
            }
            processComboFood(px, session, module, now, comboLists, false);

            if (singleOrders.size() < 1 && (comboLists == null || comboLists.size() < 1)) {
                return 10096;
            }

            // Old stock is returned only after the new dishes were processed and found non-empty;
            // the earlier returns leave it untouched.
            if (oldFoods != null) {
                for (int i = oldFoods.length - 1; i >= 0; i--) {
                    SingleOrder so = oldFoods[i];
                    if (so != null && !so.isTemp()) {
                        // Uses useFood rather than useFoodNoLock; null entries and temporary
                        // dishes are skipped.
                        module.useFood(module.findFoodByIdNoLock(so.getFoodId()), -so.getNum(), so);
                    }
                }
            }

            String memo = preordain.getPreordian().getMemo();

            ServerOrder od = oi.getOrder();
            od.setMemo(memo);
            od.setFoods(foods);
            // Combos are replaced only when the new reservation has any; otherwise the stored
            // combos stay.
            if (comboLists != null) {
                od.setComboFoods(comboLists.toArray(new ComboOrder[comboLists.size()]));
            }

            oi.getPreordian().setMemo(memo);
            px.getPreOrderModule().save(oi);

        } catch (Throwable t) {
            Log.e(TAG, t);
            return 10006;
        } finally {
            module.unLockWrite();
            db.commitTransaction(lockTag);
        }
        return 0;
    }

    /**
     * Places a takeaway order on a table built just for it, named from the order id and placed in
     * a generated area. Only the table lock is held and no transaction is opened. Lines come
     * straight from the takeaway details, with no catalog lookup or stock use. Always returns 0:
     * failures are only logged, and success shows up as the bill id stored on outOrderInfo.
     */
    public static int orderOutOrder(PxModuleManager px, Session session, OutOrderInfo outOrderInfo,
                                    boolean isNeedPrint) {
        long now = TimeTool.currentTimeMillis();
        String tableid = "外卖_" + outOrderInfo.getOrderId();
        px.getTableModule().lockWrite();
        try {

            Area area = new Area();
            area.setName("外卖自动生成");
            area.setId(area.getName());

            Table table = new Table();
            table.setArea(area);
            table.setName(tableid);
            table.setDisplayName(outOrderInfo.getTypeName());
            table.setSortId(tableid);

            List<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
            processFood(outOrderInfo.getOrderDetails(), singleOrders);
            // People count is fixed at 1, with option 4 and no combos.
            OrderFoodArg arg = new OrderFoodArg(now, table, singleOrders, 1);
            arg.setWebOrderId(outOrderInfo.getOrderId());
            arg.setWebTime(outOrderInfo.getOrderTime());
            arg.setInvoiceTitle(outOrderInfo.getInvoiceTitle());
            arg.setCombos(null);
            arg.setMemo(outOrderInfo.getMemo());
            arg.setOption(4);
            arg.setSerialId(NumTool.atoi(px.getTempOrderModule().genSerial()));
            arg.setOutOrderInfo(outOrderInfo);
            arg.setNeedPrint(isNeedPrint);
            ServerOrder order = px.getOrderServiceModule().orderFood(session, arg, true);
            if (order != null) {
                outOrderInfo.setBillId(order.getBillId());
            } else {
                Log.e(TAG, "orderOutOrder order==null");
            }

        } catch (Throwable t) {
            Log.e(TAG, t);
        } finally {
            px.getTableModule().unLockWrite();
        }
        return 0;
    }

    /**
     * Stock check for a takeaway order, run under the food write lock; null entries are skipped.
     * Returns null when the details are empty, when every item passes, or when an exception is
     * caught. At the first item whose quantity the checker rejects, it returns a message naming
     * that food.
     */
    public static String checkOrderOutOrder(PxModuleManager px, OutOrderInfo outOrderInfo) {
        FoodModule module = px.getFoodModule();
        FoodChecker fc = new FoodChecker(module);
        FoodItem6[] foods = outOrderInfo.getOrderDetails();
        if (foods != null && foods.length > 0) {
            module.lockWrite();
            try {
                for (int i = 0, length = foods.length; i < length; i++) {
                    FoodItem6 old = foods[i];
                    if (old != null) {
                        Food food = fc.checkFood(old.getFoodCode(), old.getQuantity());
                        if (food != null) {
                            return "菜品\"" + food.getName() + "\"数量不足";
                        }
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, t);
            } finally {
                module.unLockWrite();
            }
        }

        return null;
    }

    /**
     * Converts takeaway lines into SingleOrder values with no catalog lookup. Name, unit,
     * category, specification text and print category all come from the takeaway item. Always
     * returns 0.
     */
    private static int processFood(FoodItem6[] orders, List<SingleOrder> singleOrders) {
        int length = orders == null ? 0 : orders.length;
        for (int i = 0; i < length; i++) {
            FoodItem6 old = orders[i];
            SingleOrder so = new SingleOrder();
            so.setNum(old.getQuantity());
            so.setMethod(old.getRemark());

            Commodity sf = so.getFoodInfo();
            sf.setName(old.getFoodName());
            // The item price is formatted as a string and parsed back into the integer form
            // commodities use; the member price is set equal to it.
            sf.setPrice(NumTool.floatStringToInt(NumTool.floatString(old.getPrice())));
            sf.setVipPrice(sf.getPrice());
            sf.setUnit(old.getUnit());
            sf.setType(old.getFoodCategoryName());

            so.setOutSpecificationStr(old.getSpec());
            so.setPrintCategory(old.getPrintCategory());

            // Every line gets the fixed option 1152, and need is taken directly from the item's
            // money instead of being recomputed.
            so.setOption(1152);
            so.setNeed(old.getMoney());

            singleOrders.add(so);
        }

        return 0;
    }

}
