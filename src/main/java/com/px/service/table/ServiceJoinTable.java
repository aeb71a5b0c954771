/*
 * Carries out the joint-table operations of the cashier server as static methods over a
 * PxModuleManager. It joins tables into one joint order, adds or removes member tables, and orders
 * food for a joint by splitting it into a share per member table. It also settles a joint bill
 * with its cloud member and coupon steps, and runs the cancel, gift, urge, wait, finish and
 * time-price operations that fan out to every member table. JoinTableInfo links the joint order to
 * the member table orders, listing the member table names with the first as main table. Rows
 * across them share a merge id that ordering assigns and later operations renumber, keeping the
 * previous value as old merge id. Mutating methods take the table module write lock, and sometimes
 * the food or order module lock, around a named DBManager transaction, and release and commit in
 * finally so early returns still commit.
 */
package com.px.service.table;

import com.chen.db.DBManager;
import unnamed.JsonArray2;
import unnamed.BooleanValue2;
import unnamed.JsonInt;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import unnamed.Settings2;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.client.db.ClientBillOrder;
import com.px.cloud.client.PxCloudClient;
import unnamed.CloudUseCouponResult;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.cloud.db.vip.CloudUseVipMoneyRet;
import com.px.cloud.db.vip.NewCloudUseVipMoneyArg;
import com.px.cloud.db.vip.NewCloudUseVipMoneyRet;
import com.px.credit.Credit;
import com.px.db.CashierInfo;
import com.px.db.CloudNetInfo;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import unnamed.OpFoodArg;
import com.px.module.CloudModule;
import com.px.module.EventModule;
import com.px.module.FinishFoodModule;
import com.px.module.FoodModule;
import com.px.module.OrderModule;
import com.px.module.PayModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.module.UserModule;
import com.px.order.BaseOrder;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.FoodOpInfo;
import com.px.order.JoinTableInfo;
import com.px.order.OrderTool;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.pay.ClientServiceCharge;
import com.px.pay.CloudPayResult;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.PrintSession;
import com.px.print.PrintType;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.service.food.ServiceFinishFood;
import com.px.service.food.WaitFoodMerge;
import com.px.service.food.op.OpFoodByDetail;
import com.px.service.food.op.OpFoodByMerge;
import com.px.service.food.order.ComboFoodChecker;
import com.px.service.food.order.FoodChecker;
import com.px.service.food.order.OrderFoodTool;
import com.px.service.food.order.ServiceOrderFood;
import com.px.service.food.urge.UrgeFoodAll;
import com.px.service.food.urge.UrgeFoodDetail;
import com.px.service.food.urge.UrgeFoodMerge;
import com.px.service.food.urge.UrgeFoodSingle;
import com.px.service.food.urge.UrgeFoodType;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.SComboOrder;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.BaseHandler;
import com.px.table.Table;
import unnamed.User;
import com.px.vip.Vip;
import unnamed.VipRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 联台相关的业务层事务
 */
public class ServiceJoinTable {
    /**
     * Log tag passed to every Log call in this class.
     */
    private final static String TAG = "ServiceJoinTable";

    /**
     * Joins the named tables into one new joint order. Every name must resolve to a table, and
     * every table not of type 9999 must pass checkLock for this session. Returns 0 or
     * addJoinTable's result on success, 10237 when the disk is full, 10080 for an unknown name,
     * 10182 for a locked table, or 10180 for an unknown commission id. The joint order records its
     * main table as the first name given.
     */
    public static int joinTable(PxModuleManager context, Session session,
                                String[] tableNames, String commissionId) {
        if (context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }

        int err = 0;
        User user = session.getUser();
        TableModule tm = context.getTableModule();
        DBManager dm = context.getDbManager();
        // Both totals start at zero, so joining only free tables gives a joint with no deposit
        // and, through fillJoinTableInfo, a people count raised to 1.
        int peopleNum = 0;
        float deposit = 0;

        String action = "联台";

        // The lock is taken before the transaction begins. The finally unlocks and then commits,
        // even on the early 10182 return.
        tm.lockWrite();
        // tables gets one slot per name in input order. openIds is left null in the slots of free
        // tables and type 9999 tables, because only occupied tables write into it.
        Table tables[] = new Table[tableNames.length];
        String[] openIds = new String[tableNames.length];
        ArrayList<ServerOrder> serverorders = new ArrayList<>();
        int i = 0;
        try {
            dm.beginTransaction(action);
            for (String tableName : tableNames) {
                // The NoLock lookup runs while this method already holds the table module write
                // lock taken above.
                Table t = tm.findTableByNameNoLock(tableName);
                if (t != null) {
                    tables[i] = t;
                    // Type 9999 tables are placed in the array but skip the lock check and the
                    // people and deposit totals.
                    if (t.getType() == 9999) {
                        i++;
                        continue;
                    }
                    if (!t.checkLock(session)) {
                        err = 10182;
                        return err;
                    }
                    if (t.getState() == 0) {
                        //空闲台
                    } else {
                        // People and deposits of the occupied tables are summed onto the joint
                        // order. A missing deposit counts as 0.
                        peopleNum += t.getOrder().getPeople();
                        deposit += t.getOrder().getDeposit() == null ? 0 : t.getOrder().getDeposit().getMoney();
                        serverorders.add(t.getOrder());
                        openIds[i] = t.getOrder().getOpenId();
                    }
                } else {
                    err = 10080;
                    return err;
                }
                // i advances for every named table, so each slot matches that name's position.
                i++;
            }
            // With no commission id the acting user is recorded as commission. Otherwise the id is
            // parsed with NumTool.atol and must match a user, or the method returns 10180 with
            // nothing stored.
            User commission;
            if (StringTool.isNotEmpty(commissionId)) {
                UserModule um = context.getUserModule();
                commission = um.findById(NumTool.atol(commissionId));
                if (commission == null) {
                    err = 10180;
                    return err;
                }
            } else {
                commission = user;
            }

            JsonInt errRet = new JsonInt(0);
            OrderModule om = context.getOrderModule();
            // Builds the joint order in memory only; it is stored by addJoinTable further down.
            // fillJoinTableInfo also stamps the join time onto every table in tables, occupied
            // ones included.
            ServerOrder order = joinTable(context, tables, user, commission, peopleNum, deposit, "", "", errRet);
            // A bill id is made only if at least one merged order already has foods or combos.
            for (ServerOrder temp : serverorders) {
                if ((temp.getFoods() != null && temp.getFoods().length > 0)
                        || (temp.getComboFoods() != null && temp.getComboFoods().length > 0)) {
                    om.genBillId(order);
                    break;
                }
            }
            // tables[0] is non-null here, because any unknown name has already returned 10080, so
            // the first name given becomes the main table name.
            JoinTableInfo joinTableInfo = new JoinTableInfo();
            joinTableInfo.setTableNames(tableNames);
            joinTableInfo.setServerOrders(serverorders);
            joinTableInfo.setOpenIds(tableNames);
            joinTableInfo.setOpenIds(openIds);
            joinTableInfo.setMianTableName(tables[0].getName());
            order.setJoinTableInfo(joinTableInfo);
            // The option is replaced outright with 512 rather than OR-ed in, so the joint order
            // carries no other option bits at this point.
            order.setOption(512);
            // The result of storing the joint order becomes the method's return value, and the
            // event below is sent only when it is 0.
            err = om.addJoinTable(order);
            if (err == 0) {
                // Listeners are told only after the joint order was stored.
                context.getEventModule().dataChanged(302, 1, order.getJoinTableInfo());
            }
        } finally {
            tm.unLockWrite();
            dm.commitTransaction(action);
        }
        return err;
    }

    /**
     * Creates the joint ServerOrder without storing it. It stamps one start time, opener,
     * commission and people, attaches a Deposit and a type 5 vip deposit record when deposit
     * exceeds 0.001, and sets the duty id as given. Both callers pass empty memo and duty strings,
     * and openAndJoinTable passes a deposit of 0, so only joinTable can produce these deposit
     * records.
     */
    private static ServerOrder joinTable(PxModuleManager context, Table[] tables,
                                         User user, User commission, int peopleNum,
                                         float deposit, String depositMemo, String dutyId, JsonInt errRet) {
        ServerOrder order = new ServerOrder();
        fillJoinTableInfo(tables, order, user, commission, peopleNum, TimeTool.currentTimeMillis());
        // 0.001 is the float tolerance, so a deposit that is zero after rounding makes no deposit
        // record.
        if (deposit > 0.001) {
            order.setDeposit(new Deposit(deposit, depositMemo, order.getOpenTime()));
        }
        order.setDutyId(dutyId);
        OrderModule om = context.getOrderModule();
        if (deposit > 0.001) {
            // Reached only when a deposit exists. The vip record is built with type 5 and the
            // acting user's duty id, and it carries the deposit amount.
            VipRecord vipOrder = ServiceOpenTable.newVipOrder(5, user, dutyId);
            vipOrder.setVipDeposit(deposit);
            // The vip deposit record is keyed by the new order's open id parsed as a number.
            vipOrder.setCard(NumTool.atol(order.getOpenId()));
            context.getVipModule().addVipOrder(vipOrder);
        }
        return order;
    }

    /**
     * Writes one timestamp onto the joint order through setBothStartTime and onto every table in
     * the array. It then records the acting user as opener and the resolved user as commission.
     * The array must hold no null slots. Both callers reach here only after every name has
     * resolved, because an unknown name makes them return first.
     */
    private static void fillJoinTableInfo(Table[] tables, ServerOrder order, User user, User commission, int peopleNum, long time) {
        BaseOrder baseOrder = order.getBaseOrder();
        baseOrder.setBothStartTime(time);
        // Tables that were already occupied also have their start time reset to the join time, and
        // openAndJoinTable prints the deposit slip with this reset time.
        for (Table t : tables) {
            t.setStartTime(time);
        }
        baseOrder.setOpenerId(user.getNumberId());
        baseOrder.setOpenerName(user.getDisplayName());
        baseOrder.setCommissionId(commission.getNumberId());
        baseOrder.setCommissionName(commission.getDisplayName());
        // At least one person is recorded even when every merged table had 0.
        order.setPeople(peopleNum < 1 ? 1 : peopleNum);
    }

    /**
     * Opens every named table, which must be free, and then joins them. Each table gets a share of
     * peopleNum, and only the first name gets the deposit and memo. An unknown name (10080), a
     * type 9999 table (10132), an occupied table (10088) or a failed open records an error that
     * stops later tables from opening. The method then returns that error without building the
     * joint. A locked table returns 10182 at once, and a deposit without an open duty returns
     * 10094.
     */
    public static int openAndJoinTable(PxModuleManager context, Session session, String[] tableNames,
                                       int peopleNum, String commissionId, float deposit, String depositMemo) {
        if (context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        int err = 0;
        User user = session.getUser();
        TableModule tm = context.getTableModule();
        DBManager dm = context.getDbManager();

        String action = "批量开台并联台";

        // The table module write lock is held across every open and the join, and it is released
        // in finally only after the transaction has begun.
        tm.lockWrite();
        Table tables[] = new Table[tableNames.length];
        String[] openIds = new String[tableNames.length];
        ArrayList<ServerOrder> serverorders = new ArrayList<>();
        try {
            int errRet = 0;
            int i = 0;
            int peopleTemp1 = 0;
            dm.beginTransaction(action);
            // People are spread over the tables, and the first (people % tables) tables get one
            // extra. For example, 7 over 3 gives 3, 2, 2. i counts every table name, so the index
            // matches that name's position.
            int peopleTemp2 = peopleNum % tableNames.length;                                //餘數
            int peopleTemp3 = peopleNum / tableNames.length;                                //平均分

            User commission;
            if (StringTool.isNotEmpty(commissionId)) {
                UserModule um = context.getUserModule();
                commission = um.findById(NumTool.atol(commissionId));
                // An unknown commission only sets errRet, which stops further tables from opening.
                // The method then returns errRet before the joint is built.
                if (commission == null) {
                    errRet = 10180;
                }
            } else {
                commission = user;
            }

            // k counts names from 1 alongside i, so isMain is true exactly for the first name,
            // which is also tables[0] and the joint's main table.
            int k = 0;
            for (String tableName : tableNames) {
                k++;
                boolean isMain = false;
                if (k == 1) {
                    isMain = true;
                }
                Table t = tm.findTableByNameNoLock(tableName);
                if (t != null) {
                    tables[i] = t;
                    // Unlike joinTable, which skips type 9999 tables, this method treats one as an
                    // error. The remaining names are still examined for locks and duty before the
                    // method returns.
                    if (t.getType() == 9999) {
                        errRet = 10132;
                    } else {
                        if (!t.checkLock(session)) {
                            err = 10182;
                            return err;
                        }
                        if (t.getState() == 0) {
                            // The duty is looked up for each free table before the errRet check.
                            // The 10094 return can therefore still happen on a later table after
                            // an earlier one already set errRet.
                            String dutyId = context.getDutyModule().getDutyId(user);
                            // A nonzero deposit needs an open duty. This is checked for every free
                            // table, although only the main table takes the deposit.
                            if (deposit != 0 && !StringTool.isNotEmpty(dutyId)) {
                                return 10094;
                            }
                            if (errRet == 0) {                                                  //满足以上两个条件就开台
                                JsonInt err2 = new JsonInt(0);
                                // Only the first named table gets the deposit and its memo.
                                ServerOrder order = openTable(context, t, user, commission, peopleTemp3 + (i < peopleTemp2 ? 1 : 0), isMain ? deposit : 0, isMain ? depositMemo : "", dutyId, err2);
                                // A successful open marks the table module for saving and sends
                                // table-changed event 5 for that table. A failed open only records
                                // err2's code, which stops the tables after it.
                                if (err2.getValue() == 0) {
                                    if (order != null) {
                                        openIds[i] = order.getOpenId();
                                        serverorders.add(order);
                                        peopleTemp1 += t.getOrder().getPeople();
                                    }
                                    tm.markSave();
                                    EventModule em = context.getEventModule();
                                    em.tableChanged(5, t);
                                } else {
                                    errRet = err2.getValue();
                                }
                            }
                        } else {
                            errRet = 10088;
                        }
                    }
                } else {
                    errRet = 10080;
                }
                i++;
            }

            // Any table opened before the failure keeps its own order and state 1, because nothing
            // here undoes an open. The transaction still commits in finally.
            if (errRet != 0) {
                return errRet;
            }

            //创建联台信息,加入到表
            JsonInt errRet2 = new JsonInt(0);
            // The joint gets the full peopleNum rather than the sum of the shares. It also gets a
            // deposit of 0, so no second Deposit or vip deposit record is made; the deposit stays
            // on the main table's own order.
            ServerOrder order = joinTable(context, tables, user, commission, peopleNum, 0, "", "", errRet2);
            OrderModule om = context.getOrderModule();
            JoinTableInfo joinTableInfo = new JoinTableInfo();
            joinTableInfo.setTableNames(tableNames);
            joinTableInfo.setServerOrders(serverorders);
            joinTableInfo.setOpenIds(tableNames);
            joinTableInfo.setOpenIds(openIds);
            joinTableInfo.setMianTableName(tables[0].getName());
            order.setJoinTableInfo(joinTableInfo);
            order.setOption(512);
            err = om.addJoinTable(order);

            if (err == 0) {
                context.getEventModule().dataChanged(302, 1, order.getJoinTableInfo());
            }

            // The deposit slip is printed once, for the main table, from a copy of it.
            if (err == 0 && deposit > 0) {
                PrintModule pm = context.getPrintModule();
                Table t = tables[0].copy();
                // The slip shows the full peopleNum and the main table's start time, which
                // fillJoinTableInfo has just set to the join time.
                pm.printDeposit(new Deposit(deposit, depositMemo, tables[0].getStartTime()), t, peopleNum, session);
            }

            return err;
        } finally {
            tm.unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * Opens one free table. It builds an order through ServiceOpenTable.fillOpenTableInfo, adds
     * the deposit when it exceeds 0.001, attaches the order to the table and stores it through the
     * order module. On success the table moves to state 1, the change listener and vip deposit
     * record follow, and a history entry is added for the table. The method returns the order, or
     * null with errRet set to addOrder's code.
     */
    private static ServerOrder openTable(PxModuleManager context, Table table,
                                         User user, User commission, int peopleNum,
                                         float deposit, String depositMemo, String dutyId, JsonInt errRet) {
        ServerOrder order = new ServerOrder();
        ServiceOpenTable.fillOpenTableInfo(table, order, user, commission, peopleNum, TimeTool.currentTimeMillis());
        if (deposit > 0.001) {
            order.setDeposit(new Deposit(deposit, depositMemo, order.getOpenTime()));
        }
        order.setDutyId(dutyId);
        // The order is attached to the table before addOrder. The table moves to state 1 only when
        // addOrder succeeds.
        table.setOrder(order);
        OrderModule om = context.getOrderModule();
        int err = om.addOrder(order);
        if (err != 0) {
            errRet.setValue(err);
            // A failed add returns null, with the error in errRet.
            order = null;
        } else {                                                                        //开台执行
            errRet.setValue(0);
            table.setState(1);
            om.getOrderChangeListener().onAddOrder("开台", order);

            if (deposit > 0.001) {
                VipRecord vipOrder = ServiceOpenTable.newVipOrder(5, user, dutyId);
                vipOrder.setVipDeposit(deposit);
                vipOrder.setCard(NumTool.atol(order.getOpenId()));
                context.getVipModule().addVipOrder(vipOrder);
            }

            // History is recorded only on the success branch, after the listener and any vip
            // deposit record.
            context.getHistoryDataModule().addHistoryOrderWithTableFree(table.getName(), null);
        }
        return order;
    }

    /**
     * Adds tables to an existing joint. If any requested name is already a member, the whole list
     * is rejected with 10267 before any lookup. The rest are resolved with the locking
     * findTableByName and passed on with the joint id and commission id. This method takes no lock
     * or transaction itself; the order module call decides the result.
     */
    public static int addJoinTable(PxModuleManager context, Session session, long joinTableId, String[] tableNames, String commissionId) {
        if (context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        OrderModule orderModule = context.getOrderModule();
        TableModule tableModule = context.getTableModule();
        ServerOrder it = orderModule.findByJoinTableId(joinTableId);
        String[] notable = it.getJoinTableInfo().getTableNames();
        Table[] tables = new Table[tableNames.length];
        for (int i = 0; i < tables.length; i++) {
            for (String s : notable) {
                // A table already in the joint rejects the whole request with 10267 before
                // anything changes.
                if (tableNames[i].equals(s)) {
                    return 10267;
                }
            }
            tables[i] = tableModule.findTableByName(tableNames[i]);
        }
        return orderModule.addJoinTableByJoinTableId(joinTableId, tables, commissionId);
    }

    /**
     * Removes tables from an existing joint. Every requested name must appear in the joint's table
     * names, or 10268 is returned before any change. The resolved tables then go to the order
     * module with the joint id and commission id, and its result is returned.
     */
    public static int removeJoinTable(PxModuleManager context, Session session, long joinTableId, String[] tableNames, String commissionId) {
        if (context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        OrderModule orderModule = context.getOrderModule();
        TableModule tableModule = context.getTableModule();
        ServerOrder it = orderModule.findByJoinTableId(joinTableId);
        String[] notable = it.getJoinTableInfo().getTableNames();
        Table[] tables = new Table[tableNames.length];
        for (int i = 0; i < tables.length; i++) {
            boolean k = false;
            for (String s : notable) {
                if (tableNames[i].equals(s)) {
                    k = true;
                    break;
                }
            }
            // Every name has to be a member of the joint, or 10268 is returned before anything
            // changes.
            if (!k) {
                return 10268;
            }
            tables[i] = tableModule.findTableByName(tableNames[i]);
        }
        return orderModule.removeJoinTableByJoinTableId(joinTableId, tables, commissionId);
    }

    /**
     * After the disk-full check, delegates one table to OrderModule.removeJoinTable. It has the
     * same body as the removeJoinTable overload below.
     */
    public static int removeTableFormJoinTable(PxModuleManager context, Session session, Table table) {
        if (context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        // Any Throwable is swallowed, so an exception reports 10265.
        int err = 10265;
        try {
            OrderModule orderModule = context.getOrderModule();
            err = orderModule.removeJoinTable(table);
        } catch (Throwable e) {
        }
        return err;
    }

    public static int removeJoinTable(PxModuleManager context, Session session, Table table) {
        if (context.getRuntimeModule().isDiskFull()) {
            return 10237;
        }
        // The 10265 default is what the caller gets whenever removeJoinTable throws, because the
        // catch below does not assign err.
        int err = 10265;
        try {
            OrderModule orderModule = context.getOrderModule();
            err = orderModule.removeJoinTable(table);
        } catch (Throwable e) {
        }
        return err;
    }

    /**
     * Rewrites the order's encoded bill arg with the per-row discount list. The foods and combos
     * passed in only decide whether a rewrite happens; the list itself is always read from the
     * order's own rows by getSingleDiscounts. Callers can therefore pass full-quantity copies as
     * the trigger.
     */
    private static void updateSingleDiscount(Session session, ServerOrder order, SingleOrder[] foods, ComboOrder[] combos) {
        // The billArg is rewritten whenever any row carries a discount or reason, including gift
        // rows, although gift rows are left out of the list written.
        if (haveSingleDiscount(foods) || haveSingleDiscount(combos)) {
            BillArg billArg = order.getCalcBillArg();
            // A missing calc bill arg is replaced by a fresh BillArg, so the discount list is
            // still written.
            if (billArg == null) {
                billArg = new BillArg();
            }
            billArg.setSingleDiscounts(getSingleDiscounts(order));
            // The order's bill arg version is set first because the encoding on the next step
            // reads it back from the order.
            order.setBillArgVersion(session.getVersion());
            // The arg is encoded with the session's version, and the order stores that same
            // version.
            order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
        }
    }

    /**
     * Collects entries from the order's single foods first and then from each combo's details. The
     * combo rows themselves are never tested, only their details, and the result is an array in
     * that order.
     */
    private static SingleDiscount[] getSingleDiscounts(ServerOrder order) {
        ArrayList<SingleDiscount> singleDiscounts = new ArrayList<>();
        getSingleDiscount(singleDiscounts, order.getFoods());
        ComboOrder[] combos = order.getComboFoods();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                getSingleDiscount(singleDiscounts, combos[i].getDetails());
            }
        }
        return singleDiscounts.toArray(new SingleDiscount[singleDiscounts.size()]);
    }

    /**
     * Appends to the given list. A null array adds nothing and null rows are skipped. Each entry
     * keeps the detail id, discount, reason and merge id, and clientBill checks discounts by merge
     * id.
     */
    private static void getSingleDiscount(ArrayList<SingleDiscount> singleDiscounts, SingleOrder[] singleOrders) {
        if (singleOrders != null) {
            for (int i = 0; i < singleOrders.length; i++) {
                SingleOrder singleOrder = singleOrders[i];
                // An entry is kept when it is not a gift and its discount differs from 100 or
                // carries a reason.
                if (singleOrder != null && !singleOrder.isGift() && (singleOrder.getOrderSingleDiscount() != 100 || StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason()))) {
                    singleDiscounts.add(new SingleDiscount(singleOrder.getDetailId(), singleOrder.getOrderSingleDiscount(), singleOrder.getOrderSingleDiscountReason(), singleOrder.getMergeId()));
                }
            }
        }
    }

    /**
     * Returns true at the first non-null row whose discount is not 100 or that carries a non-empty
     * reason. A null array or all-default rows give false.
     */
    private static boolean haveSingleDiscount(SingleOrder[] singleOrders) {
        if (singleOrders != null) {
            for (int i = 0; i < singleOrders.length; i++) {
                SingleOrder singleOrder = singleOrders[i];
                if (singleOrder != null && (singleOrder.getOrderSingleDiscount() != 100 || StringTool.isNotEmpty(singleOrder.getOrderSingleDiscountReason()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 联台点菜
     */
    public static int joinTableOrderFood(PxModuleManager context, Session session,
                                         StringList ret, ServerOrder order, int ok, long joinTableId, boolean isKitchenPrint) {
        // Orders food for a joint. The whole incoming order is appended to the joint order and
        // validated. Every food and combo is then split into one share per member table, and each
        // share is placed through OrderServiceModule.orderFood under that table's locks and
        // transaction. Afterwards the joint order's single discounts are refreshed, the
        // full-quantity order is optionally printed once, the round is counted and saved, and the
        // reply is appended to ret. ok is echoed as the reply code; 28 marks phone ordering, 110
        // asks for a full per-table reply, and 56 asks for the full joint order at the end.
        if (context.getRuntimeModule().isDiskFull()) {
            return ret.add(10237);
        }
        // oldPrint keeps full quantities for the check, discount update and kitchen print. old is
        // appended whole to the joint order. Both copies are taken before the split mutates order.
        ServerOrder oldPrint = order.copy();
        int err = 0;
        ServerOrder old = order.copy();
        OrderModule om = context.getOrderModule();
        FoodModule foodModule = context.getFoodModule();
        // The joint order found by id receives the full-quantity rows and the memo, and it is
        // re-read by id after the per-table orders.
        ServerOrder serverOrder = om.findByJoinTableId(joinTableId);
        // The memo moves to the joint order and is cleared here, so the per-table orders built
        // below carry an empty memo.
        serverOrder.setMemo(order.getMemo());
        order.setMemo("");
        ArrayList<ComboOrder> scos = null;
        // The joint order keeps its bill id across ordering rounds; one is made only on the first
        // round.
        if (serverOrder.getBillId() == null || serverOrder.getBillId().isEmpty()) {
            om.genBillId(serverOrder);
        }
        JoinTableInfo joinTableInfo = serverOrder.getJoinTableInfo();
        // Each incoming row has its food info refreshed from the food module before being appended
        // to the joint order. These rows come from the old copy, so the splitting below, which
        // changes order's own rows, leaves the joint order's rows at full quantity.
        if (old.getFoods() != null) {
            for (SingleOrder singleOrder : old.getFoods()) {
                Food food = foodModule.findFoodByIdNoLock(singleOrder.getFoodId());
                OrderTool.copyFoodInfo(context, singleOrder.getFoodInfo(), food);
                serverOrder.addFood(singleOrder);
            }
        }

        if (old.getComboFoods() != null) {
            // Combos are appended whole to the joint order. They are then checked and priced
            // without drawing stock, and the checked list scos is reused by checkFood.
            for (ComboOrder combo : old.getComboFoods()) {
                serverOrder.addCombo(combo);
            }
            long currTime = TimeTool.currentTimeMillis();
            scos = getCombos(context, old.getComboFoods(), currTime, false);
            processComboFoodNoUse(context, session, foodModule, currTime, scos, false);
        }

        IntRef checkErr = new IntRef();
        // Validation uses the unsplit quantities. On failure ret gets the error code followed by
        // the failing food id.
        String errFoodId = checkFood(context, oldPrint.getFoods(), scos, checkErr);
        if (errFoodId != null) {
            ret.add(checkErr.value);
            ret.add(errFoodId);
            err = checkErr.value;
            return err;
        }
        // The member count divides every countable row below. A joint with three tables cuts a row
        // of 6 on order to 2.
        int tableNum = joinTableInfo.getTableNames().length;
        // oldfoods is the live array on order, not a copy. The loop below changes these rows in
        // place, and the per-table copies later read them together with the saved totals in
        // foodNums.
        SingleOrder[] oldfoods = order.getFoods();
        float[] foodNums = null;
        int index = 0;
        FinishFoodModule finishModule = context.getFinishFoodModule();
        if (oldfoods != null) {
            // foodNums holds one total per row, in the same order as oldfoods, so index idx2 in
            // the split loop reads the total of the row it copies.
            foodNums = new float[oldfoods.length];
            for (SingleOrder food : oldfoods) {
                // The original count is kept before the division below, because the per-table
                // split further down works from these totals and not from the divided values on
                // order.
                foodNums[index] = food.getNum();
                om.genMergeId(food);
                if (food.isGift()) {
                    om.genMergeId(food);
                }
                // Every split row gets its own quick finish id here, before the per-table copies
                // inherit it.
                food.setQuickFinishId(finishModule.genQuickFinishId());
                // The print copy gets the same merge id as the row being split, so every table's
                // share and the kitchen slip refer to one merge id.
                oldPrint.getFoods()[index++].setMergeId(food.getMergeId());
                if (food.getFoodInfo().isWeight() || food.getFoodInfo().isTemp()) {
                    // Unit price is rebuilt in hundredths from total need over count. For example,
                    // need 30 over 1.5 gives 2000.
                    food.getFoodInfo().setPrice(NumTool.INT_100(food.getNeed() / food.getNum()));
                    food.setNum(ok);
                } else {
                    // Countable rows on the incoming order are cut to a per-table share. For
                    // example, 6 over 3 tables leaves 2, while foodNums keeps 6.
                    food.setNum(food.getNum() / tableNum);
                    food.setNeed(food.getNeed() / tableNum);
                }
            }
        }

        // Each combo total is saved in comboNums before the combo is cut to a per-table share.
        // Each detail's count and need are then multiplied by that share; for example, a combo of
        // 6 over 3 tables becomes 2, and a detail count of 1 becomes 2.
        float[] comboNums = null;
        ComboOrder[] combos = order.getComboFoods();
        int comboIndex = 0;
        if (combos != null) {
            comboNums = new float[combos.length];
            for (ComboOrder combo : combos) {
                comboNums[comboIndex] = combo.getNum();
                om.genMergeId(combo);
                if (combo.isGift()) {
                    om.genMergeId(combo);
                }
                // The print copy's combo takes the same merge id as the combo being split, so the
                // kitchen slip and every table's share refer to one id.
                oldPrint.getComboFoods()[comboIndex++].setMergeId(combo.getMergeId());
                combo.setNum(combo.getNum() / tableNum);
                combo.setNeed(combo.getNeed() / tableNum);
                for (SingleOrder food : combo.getDetails()) {
                    food.setNum(food.getNum() * combo.getNum());
                    food.setNeed(food.getNeed() * combo.getNum());
                    food.setQuickFinishId(finishModule.genQuickFinishId());
                }
            }
        }

        Log.d(TAG, "clientOrder %s|%s order %d %s", session.getUser().getName(), session.getUser().getDisplayName(), session.getVersion(), order.toBase64(session.getVersion()));

        err = 0;

        //拆分订单
        DBManager dm = context.getDbManager();
        // One timestamp is shared by every table's share. It is passed to the combo check, the
        // OrderFoodArg and processFood, so all split rows carry the same order time.
        long time = TimeTool.currentTimeMillis();
        int tableNums = joinTableInfo.getTableNames().length;              //拆成等份，有多少台分成多少份
        // Collects a copy of each table order returned by orderFood. The reprint branch below
        // attaches these copies to the joint info.
        ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
        int tableIndex = 0;
        // Tables are taken in the joint's stored name order, and tableIndex follows that order.
        // Remainder units therefore always go to the first names, starting with the main table.
        for (String tableName : joinTableInfo.getTableNames()) {
            ArrayList<SingleOrder> all = new ArrayList<>();
            // foods has one slot per source row. Zero shares are stepped over by reusing slots, so
            // trailing slots may stay null until the compaction further down.
            SingleOrder[] foods = new SingleOrder[oldfoods == null ? 0 : oldfoods.length];
            int idx2 = 0;
            for (int j = 0; j < foods.length; j++) {
                // Once zero shares have consumed source rows, idx2 reaches the end before j does.
                // The remaining slots are then left null.
                if (idx2 < oldfoods.length) {
                    foods[j] = oldfoods[idx2].copy();
                    if (foods[j].getFoodInfo().isWeight() || foods[j].getFoodInfo().isTemp()) {
                        // Weighed and temp items are split in hundredths so fractional amounts
                        // divide exactly. The first (total % tables) tables get one extra
                        // hundredth. For example, 2.5 over 3 tables is 250 / 3 = 83 remainder 1,
                        // so table 0 gets 0.84 and tables 1 and 2 get 0.83, which adds back to
                        // 2.50.
                        foods[j].setNum(NumTool.atof((NumTool.INT_100(foodNums[idx2]) / tableNums + (tableIndex < NumTool.INT_100(foodNums[idx2]) % tableNums ? 1 : 0)) / 100F + ""));
                        foods[j].setNeed(foods[j].getNeed() / tableNums);
                        foods[j].setNeed(foods[j].getNum() * foods[j].getPrice());
                    } else {
                        // Countable items give every table the quotient, plus one more for the
                        // tables whose index is below total % tables. The sum goes through a
                        // string into NumTool.atoi, so each table's share comes out as a whole
                        // count.
                        foods[j].setNum(NumTool.atoi((foodNums[idx2] / tableNums + (tableIndex < foodNums[idx2] % tableNums ? 1 : 0)) + ""));
                        // The share's need is recomputed from its own count times getPrice.
                        // processFood later overwrites need from the real price for non-realtime
                        // commodities.
                        foods[j].setNeed(foods[j].getNum() * foods[j].getPrice());
                    }
                    idx2++;
                    // A share of zero or less empties this slot and steps j back. Because idx2 has
                    // already moved on, the next pass refills the same slot from the next source
                    // row. Slots left null at the end are dropped by the compaction below.
                    if (foods[j].getNum() <= 0) {
                        foods[j] = null;
                        j--;
                        continue;
                    } else {
                        all.add(foods[j]);
                    }
                }
            }

            // Compacts foods so that no null slots from zero shares reach processFood.
            ArrayList<SingleOrder> tempfoodList = new ArrayList<SingleOrder>();
            for (int c = 0; c < (foods == null ? 0 : foods.length); c++) {
                if (foods[c] != null) {
                    tempfoodList.add(foods[c]);
                }
            }
            foods = tempfoodList.toArray(new SingleOrder[tempfoodList.size()]);
            int idx22 = 0;
            // newCombos mirrors the combo array on order. baseCombos are the full-quantity print
            // copies whose detail ratios drive each table's detail counts.
            ComboOrder[] newCombos = new ComboOrder[combos == null ? 0 : combos.length];
            ComboOrder[] baseCombos = oldPrint.getComboFoods();
            for (int j = 0; j < newCombos.length; j++) {
                if (idx22 < combos.length) {
                    newCombos[j] = (ComboOrder) combos[idx22].copy();
                    // Combo shares follow the same rule as countable foods: the quotient, plus one
                    // for tables whose index is below total % tables. For example, 5 combos over 3
                    // tables give 2, 2 and 1.
                    newCombos[j].setNum(NumTool.atoi((comboNums[idx22] / tableNums + (tableIndex < comboNums[idx22] % tableNums ? 1 : 0)) + ""));
                    newCombos[j].setNeed(newCombos[j].getNum() * newCombos[j].getPrice());
                    SingleOrder[] details = newCombos[j].getDetails();
                    SingleOrder[] baseDetails = baseCombos[idx22].getDetails();
                    for (int x = 0; x < (details == null ? 0 : details.length); x++) {
                        // A detail's share keeps its per-combo ratio. For example, a base combo of
                        // 2 with a detail count of 4 holds 2 per combo, so a table share of 1
                        // combo gets 2 of that detail.
                        details[x].setNum(NumTool.atof(baseDetails[x].getNum() / baseCombos[idx22].getNum() * newCombos[j].getNum() + ""));
                        // The detail's need scales by the same ratio as its count, taken from the
                        // unsplit base detail.
                        details[x].setNeed(baseDetails[x].getNeed() * (details[x].getNum() / baseDetails[x].getNum()));
                    }
                    idx22++;
                    // A combo share of zero is nulled and the slot reused, like the food loop
                    // above. Null entries that remain are skipped by getCombos.
                    if (newCombos[j].getNum() <= 0) {
                        newCombos[j] = null;
                        j--;
                        continue;
                    }
                }
            }
            // tableIndex advances only after both the food and the combo split, so a table's foods
            // and combos use the same remainder position.
            tableIndex++;

            ArrayList<ComboOrder> cos = null;
            if (combos != null) {
                // getCombos returns null if any combo fails. Each table runs its own lock and
                // transaction, so returning here leaves the orders already placed for earlier
                // tables.
                cos = getCombos(context, newCombos, time, false);
                if (cos == null) {
                    err = ret.add(10166);
                    return err;
                }
            }
            // Combo details are added to all, so the listener call after a failure sees both the
            // single rows and the combo details of this table's share.
            if (cos != null) {
                for (ComboOrder temp : cos) {
                    for (SingleOrder food : temp.getDetails()) {
                        all.add(food);
                    }
                }
            }

            // The table name itself is the key OrderFoodTool.checkOrder uses to find and check the
            // member table.
            String tables = tableName;
            String action = "收银端点菜";
            // A table whose share holds no foods and no combos is skipped entirely.
            if ((foods != null && foods.length > 0) || (cos != null && cos.size() > 0)) {
                // Table module is locked before food module. The finally releases them in reverse
                // and then commits, on every exit including the early returns.
                context.getTableModule().lockWrite();
                foodModule.lockWrite();
                boolean failed = false;
                try {
                    dm.beginTransaction(action);
                    Table t;
                    IntRef err2 = new IntRef();
                    // checkOrder sets err2 and returns the table. A nonzero code ends the method
                    // with that code in ret, leaving earlier tables' orders in place.
                    t = OrderFoodTool.checkOrder(context, tables, err2, session, true);
                    if (err2.value != 0) {
                        err = err2.value;
                        ret.add(err);
                        return err;
                    } else {
                        ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
                        // Every table's OrderFoodArg takes its people count from order, which on
                        // the first table is the incoming order and afterwards is the order placed
                        // for the previous table.
                        OrderFoodArg orderFoodArg = new OrderFoodArg(time, t, singleOrders, order.getPeople());
                        orderFoodArg.setWebOrderId(order.getWebOrderId());
                        orderFoodArg.setWebTime(order.getWebTime());
                        orderFoodArg.setPhoneOrder((28 == ok));
                        // Stock for combo details is drawn here once per table, for that table's
                        // share only.
                        processComboFood(context, session, foodModule, time, cos, false);
                        // isUseFood is true here, so stock is drawn once per table for that
                        // table's share only.
                        err = processFood(context, session, foodModule, time, foods, singleOrders, ret, false, true, true);
                        if (err != 0) {
                            return err;
                        } else {
                            // Reaching 10096 needs a share whose rows were all left out by
                            // processFood. In practice the earlier skip means that at least one
                            // food or combo entered this block.
                            if (singleOrders.size() < 1 && (cos == null || cos.size() < 1)) {
                                err = 10096;
                                ret.add(err);
                                return err;
                            }

                            if (t != null) {
                                orderFoodArg.setCombos(cos);
                                orderFoodArg.setMemo(order.getMemo());
                                orderFoodArg.setCardId(order.getCardId());
                                orderFoodArg.setOption(order.getOption());
                                orderFoodArg.setSerialId(order.getSerialId());
                                orderFoodArg.setInvoiceTitle(order.getInvoiceTitle());
                                orderFoodArg.setNeedClear(context.getSetModule().getSet().getSnack());
                                // orderFood returns the placed table order, and it replaces order.
                                // Memo, card id, option, serial id, invoice title and web fields
                                // read for the next table therefore come from this returned order,
                                // and so does the isOut check after the loop.
                                order = context.getOrderServiceModule().orderFood(session, orderFoodArg, isKitchenPrint, false);
                                ret.add(ok);
                                // A copy is stored, so later changes to the live order do not
                                // alter the list attached to the joint info.
                                orders.add(order.copy());
                                if (ok == 110) {
                                    ClientBillOrder co = new ClientBillOrder();
                                    co.setOrder(order);
                                    ret.add(co.toBase64(session.getVersion()));
                                } else {
                                    ret.add(order.getBillId());
                                    ret.add("");
                                    ret.add("");
                                }
                                // Per-table results are discarded; the caller gets the single
                                // result appended after the loop.
                                ret.clear();
                            } else {
                                err = 10080;
                                ret.add(err);
                                return err;
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                    failed = true;
                } finally {
                    foodModule.unLockWrite();
                    context.getTableModule().unLockWrite();
                    dm.commitTransaction(action);
                }
                // After an exception the error is recorded, and the listener still gets this
                // table's share (all) for the joint order.
                if (failed) {
                    err = 10006;
                    ret.add(err);
                    context.getOrderServiceModule().getOrderServiceListener().onJoinOrderFood(session, order, order.getFoods(), order.getComboFoods(), all.toArray(new SingleOrder[all.size()]), serverOrder.isOrdered(), 0);
                }
            }
        }

        // Re-read the joint order by id, since the per-table orderFood calls have changed it.
        serverOrder = om.findByJoinTableId(serverOrder.getJoinTableInfo().getId());
        // Discounts are collected from the full-quantity rows, not from the split shares.
        updateSingleDiscount(session, serverOrder, oldPrint.getFoods(), oldPrint.getComboFoods());
        Settings2 set = context.getSetModule().getSet();
        // Sets a process-wide static flag that the following print calls read.
        PrintType.PRINT_LABEL_BILL = set.getSnack();
        // The full-quantity print runs only when reopt printing is set and either snack mode is
        // off or the order is takeout. order here is the last table order placed in the loop, or
        // the incoming order if no table placed one.
        if ((!set.getSnack() || order.isOut()) && set.getReoptPrint()) {
            // The print copy takes the joint order's bill id, first bill time, opener, start
            // times, people and table info. The slip is therefore headed as the joint and not as a
            // single member table.
            oldPrint.setBillId(serverOrder.getBillId());
            oldPrint.setFirstBillTime(serverOrder.getFirstBillTime());
            oldPrint.getBaseOrder().setOpenerName(serverOrder.getBaseOrder().getOpenerName());
            oldPrint.getBaseOrder().setOpenerId(serverOrder.getBaseOrder().getOpenerId());
            oldPrint.getBaseOrder().setStartTime(serverOrder.getBaseOrder().getStartTime());
            oldPrint.getBaseOrder().setFirstStartTime(serverOrder.getBaseOrder().getFirstStartTime());
            oldPrint.setPeople(serverOrder.getPeople());
            ServerOrder currOrder = om.findOrderByBillId(serverOrder.getBillId());
            TableInfo tableInfo = currOrder.getTableInfo();
            oldPrint.getTableInfo().setAreaName(tableInfo.getAreaName());
            oldPrint.getTableInfo().setCommission(tableInfo.getCommission());
            oldPrint.getTableInfo().setDisplayName(tableInfo.getDisplayName());
            oldPrint.getTableInfo().setId(tableInfo.getId());
            oldPrint.getTableInfo().setName(tableInfo.getName());
            // The joint info is replaced with the one on the order found by bill id, and the list
            // of per-table order copies from this round is attached to it.
            serverOrder.setJoinTableInfo(currOrder.getJoinTableInfo());
            serverOrder.getJoinTableInfo().setOrders(orders);
            serverOrder.setOrderTime(time);
            serverOrder.getBaseOrder().setWaiterName(session.getUser().getDisplayName());
            ArrayList<ComboOrder> cos = null;
            if (combos != null) {
                // Combos are checked again from the full-quantity print copy, so the kitchen slip
                // shows whole combos rather than one table's share.
                cos = getCombos(context, oldPrint.getComboFoods(), time, false);
                if (cos == null) {
                    err = ret.add(10166);
                    return err;
                }
            }

            // The print combos are priced without drawing stock, because each table's share
            // already drew its own stock in the loop above.
            processComboFoodNoUse(context, session, foodModule, time, cos, false);
            ArrayList<SingleOrder> singleOrders = new ArrayList<SingleOrder>();
            // This overload does not draw stock again. It divides weighed counts by the table
            // count only while clearSingleOrder runs, then restores them.
            processFood(context, session, foodModule, time, oldPrint.getFoods(), singleOrders, ret, false, true, false, tableNums);
            // The print uses the order re-read by bill id, together with the full-quantity foods
            // and the checked combos.
            ServiceOrderFood.printOrder(context, om.findOrderByBillId(serverOrder.getBillId()), oldPrint.getFoods(),
                    cos == null ? null : cos.toArray(new ComboOrder[cos.size()]),
                    session, serverOrder.isOrdered(), isKitchenPrint);
        }
        // The order count rises once per ordering round, not once per member table.
        serverOrder.addOrderCount();
        ret.add(ok);
        // The joint order is saved after the discount refresh and the count increase, so both
        // changes are persisted together.
        om.save(serverOrder);
        // Event 9 goes out with the saved joint order before the reply fields are appended.
        context.getEventModule().joinTableDataChanged(9, serverOrder);
        // When ok is 56 the reply carries the whole joint order; otherwise it carries the bill id
        // and two empty strings.
        if (ok == 56) {
            ClientBillOrder co = new ClientBillOrder();
            co.setOrder(serverOrder);
            ret.add(co.toBase64(session.getVersion()));
        } else {
            ret.add(serverOrder.getBillId());
            ret.add("");
            ret.add("");
        }
        return err;
    }

    /**
     * 校验套餐, 任一套餐无效时返回null
     */
    private static ArrayList<ComboOrder> getCombos(PxModuleManager context, ComboOrder[] combos, long time, boolean te) {
        // Checks each combo with one ComboFoodChecker built from time and te. All callers here
        // pass false for te.
        ComboFoodChecker comboFoodChecker = new ComboFoodChecker(context, time, te);
        ArrayList<ComboOrder> cos = new ArrayList<ComboOrder>();
        // combos must not be null. Null entries are skipped, and an empty array gives an empty
        // list.
        int count = combos.length;
        for (int i = 0; i < count; i++) {
            if (combos[i] == null) {
                continue;
            }
            SComboOrder sco = comboFoodChecker.checkComboOrder(combos[i]);
            // One invalid combo discards the whole list.
            if (sco == null) {
                return null;
            } else {
                cos.add(sco);
            }
        }
        return cos;
    }

    /**
     * Validates foods and already-checked combos with a fresh FoodChecker. Because &&
     * short-circuits, a combo failure means the single foods are never checked, and the reported
     * id is the combo's.
     */
    private static String checkFood(PxModuleManager context, SingleOrder[] foods, ArrayList<ComboOrder> cos, IntRef ret) {
        FoodModule foodModule = context.getFoodModule();
        FoodChecker check = new FoodChecker(foodModule);
        String s;
        // Combos are checked first. A null result means both checks passed.
        if (check.checkComboFoods(cos) && check.checkFoods(foods)) {
            s = null;
        } else {
            ret.value = check.getErr();
            s = check.getErrFoodId();
        }
        return s;
    }

    /**
     * Prices every detail of each checked combo and draws stock for it. te sets the 0x800 bit on
     * the combo and each detail; all callers here pass false.
     */
    private static void processComboFood(PxModuleManager context, Session session, FoodModule foodModule, long time,
                                         List<ComboOrder> cos, boolean te) {
        if (cos == null) {
            return;
        }
        for (int i = 0; i < cos.size(); i++) {
            // The cast holds because these lists come from getCombos, which fills them only with
            // SComboOrder results of checkComboOrder.
            SComboOrder sco = (SComboOrder) cos.get(i);
            if (te) {
                sco.setOption(sco.getOption() | 0x800);
            }
            SingleOrder[] comboSingles = sco.getDetails();
            FoodActivityDetail detail = sco.getFoodActivityDetail();
            for (int j = 0; j < comboSingles.length; j++) {
                SingleOrder comboSingle = comboSingles[j];
                Food food = foodModule.findFoodByIdNoLock(comboSingle.getFoodId());
                // Stock is drawn for every combo detail. processComboFoodNoUse repeats this
                // pricing without touching stock.
                foodModule.useFoodNoLock(food, comboSingle.getNum(), null);
                // clearSingleOrder runs before need is set, so the need computed below always
                // replaces whatever clearSingleOrder left on the detail.
                OrderFoodTool.clearSingleOrder(context, comboSingle, food, session.getUser(), context.getUserModule(), time);
                // Need comes from count times item price in hundredths. For example, 2 at 1000
                // gives 20.0.
                float need = comboSingle.getNum() * sco.getPrice(comboSingle.getItemid()) / 100F;
                if (detail != null && sco.getComboInfo().getPrice() != 0) {
                    // With an activity and a nonzero combo price, need is scaled by activity price
                    // over combo price. For example, 20.0 with 800 over 1000 gives 16.0.
                    need = detail.getPrice() * need / sco.getComboInfo().getPrice();
                }
                if (te) {
                    comboSingle.setOption(comboSingle.getOption() | 0x800);
                }
                comboSingle.setNeed(need);
            }
        }
    }

    /**
     * Used for the joint order's combos and for the full-quantity print copy. Neither pass draws
     * stock, because each table's share draws it through processComboFood.
     */
    private static void processComboFoodNoUse(PxModuleManager context, Session session, FoodModule foodModule, long time,
                                              List<ComboOrder> cos, boolean te) {
        if (cos == null) {
            return;
        }
        for (int i = 0; i < cos.size(); i++) {
            SComboOrder sco = (SComboOrder) cos.get(i);
            if (te) {
                sco.setOption(sco.getOption() | 0x800);
            }
            SingleOrder[] comboSingles = sco.getDetails();
            FoodActivityDetail detail = sco.getFoodActivityDetail();
            for (int j = 0; j < comboSingles.length; j++) {
                SingleOrder comboSingle = comboSingles[j];
                Food food = foodModule.findFoodByIdNoLock(comboSingle.getFoodId());
                OrderFoodTool.clearSingleOrder(context, comboSingle, food, session.getUser(), context.getUserModule(), time);
                float need = comboSingle.getNum() * sco.getPrice(comboSingle.getItemid()) / 100F;
                if (detail != null && sco.getComboInfo().getPrice() != 0) {
                    need = detail.getPrice() * need / sco.getComboInfo().getPrice();
                }
                if (te) {
                    comboSingle.setOption(comboSingle.getOption() | 0x800);
                }
                comboSingle.setNeed(need);
            }
        }
    }

    /**
     * Used only for the full-quantity print copy, with stock drawing off. It prepares rows like
     * the overload below, except that a weighed row's count is divided by tableNum around
     * clearSingleOrder. For example, 3.0 over 3 tables is 1.0 while clearSingleOrder runs and 3.0
     * again afterwards, so need is computed on 3.0.
     */
    private static int processFood(PxModuleManager context, Session session, FoodModule foodModule, long time,
                                   SingleOrder[] foods, List<SingleOrder> singleOrders, StringList errRet, boolean te, boolean haveRealTime, boolean isUseFood, int tableNum) {
        int count = foods == null ? 0 : foods.length;
        for (int foodIndex = 0; foodIndex < count; foodIndex++) {
            // Each row's start time is stamped when this loop reaches it, not from the shared
            // order time.
            SingleOrder old = foods[foodIndex];
            old.setStartTime(TimeTool.currentTimeMillis());

            Commodity commodity;
            Food food;

            // A combo row in the single list stops processing with 10166 and the food id. Rows
            // already handled stay in singleOrders, with their stock drawn.
            if (!te && old.isCombo()) {
                errRet.add(10166);
                errRet.add(old.getFoodId());
                return 10166;
            }
            // Temp rows price from their own food info and never touch stock.
            if (old.isTemp()) {
                commodity = old.getFoodInfo();
                food = null;
            } else {
                // Only non-temp rows are looked up in the food module. A food id with no match
                // leaves food null, and getCommodity then throws.
                food = foodModule.findFoodByIdNoLock(old.getFoodId());
                if (isUseFood) {
                    foodModule.useFoodNoLock(food, old.getNum(), old);
                }
                commodity = food.getCommodity();
            }
            float num = old.getNum();
            if (old.getFoodInfo().isWeight()) {
                old.setNum(num / tableNum);
            }
            OrderFoodTool.clearSingleOrder(context, old, food, session.getUser(), context.getUserModule(), time);
            old.setNum(num);
            // Realtime-priced commodities keep the need they already have when haveRealTime is
            // set.
            if (!haveRealTime || !commodity.isRealTime()) {
                // Need is count times real price over 100. For example, 2 at 1500 gives 30.0.
                old.setNeed(old.getNum() * old.getRealPrice() / 100F);
            }

            if (te) {
                old.setOption(old.getOption() | 0x800);
            }
            singleOrders.add(old);
        }
        return 0;
    }

    /**
     * Prepares ordered rows: stamps the start time, rejects combo rows unless te is set, resolves
     * the food and draws stock when isUseFood, runs clearSingleOrder, recomputes need, and appends
     * each row to singleOrders in input order. joinTableOrderFood calls it with isUseFood true,
     * once per table share.
     */
    private static int processFood(PxModuleManager context, Session session, FoodModule foodModule, long time,
                                   SingleOrder[] foods, List<SingleOrder> singleOrders, StringList errRet, boolean te, boolean haveRealTime, boolean isUseFood) {
        int count = foods == null ? 0 : foods.length;
        for (int foodIndex = 0; foodIndex < count; foodIndex++) {
            SingleOrder old = foods[foodIndex];
            old.setStartTime(TimeTool.currentTimeMillis());

            Commodity commodity;
            Food food;

            if (!te && old.isCombo()) {
                errRet.add(10166);
                errRet.add(old.getFoodId());
                return 10166;
            }
            if (old.isTemp()) {
                commodity = old.getFoodInfo();
                food = null;
            } else {
                food = foodModule.findFoodByIdNoLock(old.getFoodId());
                if (isUseFood) {
                    foodModule.useFoodNoLock(food, old.getNum(), old);
                }
                commodity = food.getCommodity();
            }
            OrderFoodTool.clearSingleOrder(context, old, food, session.getUser(), context.getUserModule(), time);

            if (!haveRealTime || !commodity.isRealTime()) {
                old.setNeed(old.getNum() * old.getRealPrice() / 100F);
            }

            if (te) {
                old.setOption(old.getOption() | 0x800);
            }
            singleOrders.add(old);
        }
        return 0;
    }

    /**
     * Handles a request for a joint's merged order. It checks permission 900 and reads the joint
     * id from index 1 of list. It replies 10089 when no merged order exists and 10098 when the
     * order is finished. Otherwise it sends message 48 with the gzipped client order, the cloud
     * pays and any preordain record.
     */
    public static int getJoinTableOrder(PxModuleManager context, Session session,
                                        MessageSender message, StringList list) {
        if (!BaseHandler.checkPermission(session, message, 900, list, 1)) {
            return session.getRet();
        }
        list.setReadIndex(1);
        long joinTableId = list.readLong();
        ServerOrder so = context.getOrderModule().findMergeByJoinTableId(joinTableId);
        if (so != null) {
            // Discounts are refreshed on the merged order before it is sent.
            updateSingleDiscount(session, so, so.getFoods(), so.getComboFoods());
        }
        if (so == null) {
            return message.sendMsg(Integer.valueOf(10089));
        } else if (so.getFinishTime() > 0) {
            return message.sendMsg(Integer.valueOf(10098));
        } else {
            ClientBillOrder clientOrder = new ClientBillOrder();
            clientOrder.setOrder(so);
            CloudPayResult[] cloudPays = getCloudPays(context, so);
            clientOrder.setCloudPays(CloudPayResult.toClient(cloudPays));
            if (so.isPreOrdain()) {
                clientOrder.setPreordain(context.getPreOrderModule().findPreOrdain(so.getWebTime(), so.getWebOrderId()));
            }
            return message.sendMsgWithDataGzip(48, clientOrder, session.getVersion());
        }
    }

    /**
     * Lists cloud pays by bill id, logging and returning null when the lookup throws. A null or
     * empty result is returned unchanged, and pays of type 9 are trimmed to the order's people
     * count.
     */
    private static CloudPayResult[] getCloudPays(PxModuleManager context, ServerOrder order) {
        CloudPayResult[] pays = null;
        try {
            pays = context.getCloudPayModule().listCloudPay(order.getBillId());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (pays == null || pays.length <= 0) {
            return pays;
        }
        int peopleNum = order.getPeople();
        for (int i = 0; i < pays.length; i++) {
            CloudPayResult pay = pays[i];
            // Only pay type 9 is adjusted. When drawArray has more entries than the order has
            // people, the pay shows just the first people entries. For example, 4 entries with 2
            // people gives the sum of the first two.
            if (pay.getPayType() != 9) {
                continue;
            }
            String jsonStr = pay.getPayInfoJson();
            // A pay whose info is not parseable JSON keeps its original amount.
            JsonObject json = JsonObject.parse(jsonStr);
            if (json == null) {
                continue;
            }

            JsonArray2 array = json.getJSONArray("drawArray");
            if (array == null || array.size() <= peopleNum) {
                continue;
            }

            // The adjusted amount goes on a copy that replaces the array slot.
            CloudPayResult pay1 = pay.copy();
            long money = 0;
            ArrayList<JsonValue> moneys = array.getItems();
            for (int j = 0; j < peopleNum; j++) {
                // Each draw entry is read as a long and summed as it stands, with no unit
                // conversion before setMoney.
                money += moneys.get(j).asLong();
            }
            pay1.setMoney(money);
            pays[i] = pay1;
        }
        return pays;
    }

    /**
     * Message handler for settlement. It checks permission 702 without clearing list, reads the
     * bill id at index 1 and a base64 ServerBillArg at index 2, and then runs clientBill.
     * clientBill clears list and fills it with the reply that is sent.
     */
    public static int bill(PxModuleManager context, Session session, MessageSender message, StringList list) {
        if (!BaseHandler.checkPermissionNoClear(session, message, 702, list, 2)) {
            return session.getRet();
        }
        String orderId = list.get(1);
        String base64 = list.get(2);
        ServerBillArg billArg = new ServerBillArg();
        AccessOut ao = IOTool.base64ToInput(base64);
        try {
            // The arg is decoded with the session's protocol version; a read failure replies
            // 10008.
            if (!billArg.read(ao, session.getVersion())) {
                return message.sendMsg(Integer.valueOf(10008));
            }
        } finally {
            // The input is closed in finally, so it is released both after a failed read that
            // replies 10008 and after a successful one.
            IOTool.safeClose(ao);
        }
        if (billArg.isFree()) {
            // A free bill carries no service charge.
            billArg.setSc(null);
        }
        Log.d(TAG, "BillOrder %s %d %s", orderId, session.getVersion(), base64);
        clientBill(context, session, orderId, billArg, list);
        return message.sendMsg(list);
    }

    /**
     * Settles a joint bill and returns 46 on success. It resolves the duty and validates the bill
     * arg before taking the locks. Under the table and order module write locks it then loads and
     * merges the joint order, checks the bill, table lock and discounts, prices the bill, and runs
     * the cloud step and the local member and credit deduction. Finally it settles through bill,
     * prints the member slip and fills ret. Any throw inside the locked section replies 10004, and
     * the transaction commits in every case.
     */
    private static int clientBill(PxModuleManager context, Session session, String orderId, ServerBillArg billArg, StringList ret) {
        int err;
        // ret is cleared first so the reply carries only this settlement's codes. bill passed the
        // request list in, and clientBill reuses it for the reply.
        ret.clear();
        if (context.getRuntimeModule().isDiskFull()) {
            err = ret.add(10237);
        } else {
            Log.d(TAG, "bill session=\n%s", session);
            Duty duty;
            // The phone food device bills under the last main duty that logged in; other devices
            // need the user's own duty.
            if ("androidPhoneFoodPos".equals(session.getClientInfo().getDevType())) {
                duty = context.getDutyModule().getLastLoginMainDuty();
                if (duty == null) {
                    err = ret.add(10263);
                    return err;
                }
            } else {
                duty = context.getDutyModule().getDuty(session.getUser());
                if (duty == null) {
                    err = ret.add(10094);
                    return err;
                }
            }

            // The bill arg is validated before any lock is taken, so a rejected arg never holds up
            // the other modules.
            err = ServiceBillTable.checkBillArg(context, session, billArg, ret);
            if (err != 0) {
                return err;
            }
            OrderModule orderModule = context.getOrderModule();
            DBManager dm = context.getDbManager();
            String action = "收银端结账";
            // Table module is locked before order module. The finally commits and then unlocks in
            // reverse, on every return.
            context.getTableModule().lockWrite();
            orderModule.lockWrite();
            try {
                dm.beginTransaction(action);
                // The NoLock lookup is used while this method holds the order module write lock
                // taken above.
                ServerOrder order = orderModule.findOrderByBillIdNoLock(orderId);
                orderModule.mergeJoinTableOrder(order);
                if (order == null) {
                    return err = ret.add(10097);
                }
                // A failed bill check puts its code into ret and ends the settlement before any
                // option or pay is changed.
                err = BillService.checkBill(order);
                if (err != 0) {
                    return err = ret.add(err);
                }
                if (!checkTableLock(order, session)) {
                    return err = ret.add(10182);
                }

                // old is the pre-settlement snapshot that the change listener receives together
                // with the settled order.
                ServerOrder old = order.copy();
                if (billArg.isFree()) {
                    // Free sets bit 1 and clears bit 2; otherwise both are cleared. The invoice
                    // bit is set afterwards, independent of these.
                    order.setOption((order.getOption() & ~2) | 1);
                } else {
                    order.setOption(order.getOption() & ~1 & ~2);
                }
                order.setFreeReason(billArg.getFreeReason());
                // Bit 0x400 is set when an invoice is requested and left unchanged otherwise,
                // after the free bits have been decided.
                order.setOption(billArg.isPrintInvoice() ? order.getOption() | 0x400 : order.getOption());

                // A non-null result is the offending id, and it is sent after 10122 so the client
                // can point at the row.
                String id = BillService.checkSingleDiscountByMergeId(order, billArg.getSingleDiscounts());
                if (id != null) {
                    err = ret.add(10122);
                    ret.add(id);
                    return err;
                }

                Pay[] prePays = ServiceBillTable.getPrePays(context, order, billArg.getPays());
                // Pre-paid amounts are merged into the pays before pricing, so the totals count
                // them.
                billArg.setPays(Pay.READER.mergeArray(billArg.getPays(), prePays));
                // Pricing runs after the pre-paid amounts have been merged into the pays, and the
                // same prices feed calcBill, the coupon amount and the reply.
                BillCalcResult prices = calcPrice(order, billArg, context);

                // calcBill can reject the bill with its own code, and that code becomes the return
                // value.
                err = ServiceBillTable.calcBill(context, billArg, order, prices, ret, false);
                if (err != 0) {
                    return err;
                }
                // The received amount is read after calcBill, which may have set it on the bill
                // arg.
                float recieve = billArg.getRecieve();

                //云会员消费
                BooleanValue2 needSave = new BooleanValue2(false);
                CloudUseVipMoneyRet useRet = new CloudUseVipMoneyRet();

                // The cloud member step runs before the local member and credit deduction, and
                // needSave tells that step whether it ran offline.
                err = checkUseCloudMoney(context, session, order, billArg, ret, prices, needSave, useRet);
                if (err != 0) {
                    return err;
                }

                // save is true only when the cloud could not be reached and the bill arg allowed
                // member payment without it.
                calcVipCredit(context, billArg, order, session, needSave.getValue());

                PrintType.PRINT_LABEL_BILL = context.getSetModule().getSet().getSnack();
                PayRealCalc realCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
                // The copy carries the final pays, so the real money check below does not change
                // the order that bill settles.
                ServerOrder billOrder = order.copy();
                billOrder.setPays(billArg.getPays());
                // && binds tighter than ||. The bill settles whenever no invoice is asked for.
                // With an invoice it settles only when the bill is not free, something was wiped
                // and real money is above zero; otherwise 10272 is returned.
                if (!billArg.isFree() && prices.getWipeEndMoney() > 0 && billOrder.getBillRealMoney(realCalc) > 0 || !billArg.isPrintInvoice()) {
                    bill(context, session, order, prices.getNeed(), prices.getDiscountEndMoney(), prices.getWipeEndMoney(),
                            prices.getGift(), recieve, billArg, duty);
                } else {
                    return err = ret.add(10272);
                }

                // useRet is filled only by a cloud member call. When it reports success, the slip
                // shows the cloud balance and points; otherwise the bill arg's member is printed
                // as it stands.
                if (useRet.isSuccess()) {
                    printUseVip(context, billArg, session, useRet);
                } else {
                    printUseVip(context, billArg, session);
                }
                session.setPuser(null);
                ret.add(46);
                ret.add(orderId);
                // The reply order is fixed: code 46, bill id, then the six amounts in the order
                // listed.
                ret.add(prices.getNeed());                       //应付
                ret.add(prices.getDiscountEndMoney());           //实付
                ret.add(prices.getWipeEndMoney());               //抹零
                ret.add(recieve);                                //实收
                ret.add(recieve - prices.getWipeEndMoney());     //应找
                ret.add(prices.getVipDiscount());                //会员价格
                // The listener receives the snapshot taken before the option changes and the order
                // after settlement.
                orderModule.getOrderChangeListener().onOrderChange("收银端结账", old, order);
                err = 46;
            } catch (Throwable e) {
                Log.e(TAG, e);
                err = ret.add(10004);
            } finally {
                dm.commitTransaction(action);
                orderModule.unLockWrite();
                context.getTableModule().unLockWrite();
            }
        }
        return err;
    }

    private static boolean checkTableLock(ServerOrder order, Session session) {
        boolean lockHave = true;
        Table table = order.getTable();
        // An order without a table always passes the lock check.
        if (table != null) {
            lockHave = table.checkLock(session);
        }
        return lockHave;
    }

    /**
     * Prices the order through BillService.calcPrice, using the order service module's calc
     * context and its wipe method, with true and an empty service charge list.
     */
    public static BillCalcResult calcPrice(ServerOrder order, ServerBillArg billArg, PxModuleManager context) {
        OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
        ArrayList<ClientServiceCharge> list = new ArrayList<ClientServiceCharge>();

        if (order != null && order.isJoinTable()) {
            String[] tableNames = order.getJoinTableInfo().getTableNames();
            PayModule payModule = context.getPayModule();
            TableModule tableModule = context.getTableModule();
            for (int i = 0; i < (tableNames == null ? 0 : tableNames.length); i++) {
                Table table = tableModule.findTableByNameNoLock(tableNames[i]);
                payModule.findServiceCharge(table.getServiceChargeId());
            }
        }

        return BillService.calcPrice(order, billArg, calcContext, calcContext.getWipeMethod(), true, list);
    }

    /**
     * Runs the cloud side of settlement before any local deduction. It first resets needSave and
     * works out whether a coupon or a member payment is present. Only when one is and the cloud
     * account uses JSON does it reach the cloud. Online it settles member money, CRM or classic,
     * then coupons, stopping at the first error and closing the client. Offline it fails with
     * 10071 for coupons or chain setups and with 10235 when the arg does not allow offline member
     * use; otherwise it runs the member check without a client.
     */
    private static int checkUseCloudMoney(PxModuleManager context, Session session, ServerOrder order, ServerBillArg billArg,
                                          StringList ret, BillCalcResult prices, BooleanValue2 needSave, CloudUseVipMoneyRet useRet) {
        int err;
        Coupon[] coupons = billArg.getCoupons();
        //云会员消费
        needSave.setValue(false);
        // A coupon array that is present but empty counts as no coupon.
        boolean haveCoupon = coupons != null && coupons.length > 0;
        // Without vip CRM, a member counts only when paying with balance, score or prepaid vip
        // money. With vip CRM, any attached member counts.
        boolean haveVip = billArg.getVip() != null &&
                (billArg.getVipPay() > 0 || billArg.getVipScore(false) > 0 || billArg.getVipPayWithPrePay() > 0);

        boolean vipCrm = context.getSetModule().getSet().isVipCrm();
        if (vipCrm) {
            haveVip = billArg.getVip() != null;
        }
        PxCloudClient pc;
        // The cloud is involved only when the account uses JSON and there is a coupon or member
        // payment.
        if ((haveCoupon || haveVip) && context.getSetModule().getCloudAccount().isUseJson()) {
            // pc starts null and stays null unless connCloud succeeds, so the closeCloudClient in
            // finally may receive null.
            pc = null;
            CloudModule cloudModule = context.getCloudModule();
            CloudNetInfo cloudNetInfo = context.getRuntimeModule().getCloudNetInfo();
            // A connection is attempted only when there is no net info or its state is 0;
            // otherwise pc stays null and the offline rules below apply.
            if (cloudNetInfo == null || cloudNetInfo.getState() == 0) {
                pc = cloudModule.connCloud();
            }
            if (pc == null) {
                // Offline, coupons and chain setups fail with 10071. Member payment proceeds only
                // if the arg allows it, with needSave set.
                if (haveCoupon || context.getSetModule().getSet().getChain()) {
                    err = ret.add(10071);
                    return err;
                }
                if (billArg.isUseVipNoCloud()) {
                    needSave.setValue(true);
                    if (vipCrm) {
                        pc = null;
                        return checkCrmUseVipMoney(context, session, pc, order, billArg, ret, useRet);
                    } else {
                        pc = null;
                        return checkUseVipMoney(context, session, pc, order, billArg, ret, useRet);
                    }

                } else {
                    err = ret.add(10235);
                    return err;
                }

            }
            try {
                if (haveVip) {
                    if (!context.getSetModule().getSet().getChain()) {
                        // Outside chain setups the member is replaced by a copy before the cloud
                        // step changes it.
                        billArg.setVip(billArg.getVip().copy());
                    }
                    if (vipCrm) {
                        err = checkCrmUseVipMoney(context, session, pc, order, billArg, ret, useRet);
                    } else {
                        err = checkUseVipMoney(context, session, pc, order, billArg, ret, useRet);
                    }
                    if (err != 0) {
                        return err;
                    }
                }
                if (haveCoupon) {
                    if (vipCrm) {
                        err = checkCrmUseCoupon(context, pc, order, billArg, coupons, ret, prices);
                        if (err != 0) {
                            return err;
                        }
                    } else {
                        err = checkUseCoupon(pc, order, coupons, ret, prices);
                        if (err != 0) {
                            return err;
                        }
                    }
                }
            } finally {
                // The client is closed on every exit after a connection was attempted.
                cloudModule.closeCloudClient(pc);
            }
        }
        return 0;
    }

    /**
     * Calls the CRM coupon service with the argument from getUseCrmCouponArg. Coupons are set on
     * the order only when the service reports success.
     */
    private static int checkCrmUseCoupon(PxModuleManager context, PxCloudClient client, ServerOrder order, ServerBillArg billArg, Coupon[] coupons, StringList ret,
                                         BillCalcResult prices) {
        int err;
        JsonObject arg = getUseCrmCouponArg(context, order, billArg, coupons);
        CloudUseCouponResult useRet = client.getCouponClient().useCrmCoupon(arg);
        // A null result from the coupon client gives 10203. A non-200 code gives 10204 followed by
        // the service message.
        if (useRet == null) {
            err = ret.add(10203);
        } else {
            // The CRM coupon service reports success as 200. Coupons are attached to the order
            // only then.
            if (!(useRet.getCode() == 200)) {
                err = ret.add(10204);
                ret.add(useRet.getMsg());
            } else {
                err = 0;
                order.setCoupons(coupons);
            }
        }
        return err;
    }

    /**
     * Builds the CRM coupon request. It carries the coupon ids as longs, the certified prices, the
     * member id, the waiter as cid, the current time, the goods and amounts from reqParam, the
     * hotel id and name, the bill id and channel type 1.
     */
    private static JsonObject getUseCrmCouponArg(PxModuleManager context, ServerOrder order, ServerBillArg billArg, Coupon[] coupons) {
        String memberId = "";
        long[] couponIds = new long[coupons.length];
        long[] certifyPrice = new long[coupons.length];
        for (int i = 0; i < coupons.length; i++) {
            Coupon coupon = coupons[i];
            // Coupon ids must be numeric, or parseLong throws.
            couponIds[i] = Long.parseLong(coupon.getCoupon_id());
            // The certified price is the pay method value in hundredths. For example, 12.5 becomes
            // 1250.
            certifyPrice[i] = NumTool.INT_100(coupon.getPayMethod().getValue());
            if (coupon.getPayMethod().getMemo() != null) {
                // The member id comes from the last coupon whose method has a memo, with "CRM"
                // stripped.
                memberId = coupon.getPayMethod().getMemo().replace("CRM", "");
            }
        }
        JsonObject arg = new JsonObject();
        // A non-numeric waiter id is replaced by "998".
        arg.put("cid", NumTool.checkNum(order.getWaiterId(), 0) ? order.getWaiterId() : "998");
        arg.put("ctime", TimeTool.currentTimeMillis());
        arg.put("couponId", couponIds);
        arg.put("certifyPrice", certifyPrice);
        // reqParam adds amount, couponSill, goodsIds and typeIds to the same object before the
        // hotel and order fields are added.
        reqParam(context, arg, order, billArg);
        arg.put("hotelId", context.getSetModule().getSet().getHotelId());
        arg.put("hotelName", context.getSetModule().getRestaurantName());
        arg.put("memberId", memberId);
        arg.put("orderCode", order.getBillId());
        arg.put("channelType", 1);
        return arg;
    }

    /**
     * Fills a CRM request with the order's goods. Every food and combo that is not cancelled
     * becomes one or more goods entries, and their dictionary type ids are collected without
     * duplicates into typeIds. amount and couponSill are both set from the order's CRM amount in
     * hundredths.
     */
    private static void reqParam(PxModuleManager context, JsonObject param, ServerOrder serverOrder, ServerBillArg billArg) {
        JsonArray2 goodsIds = new JsonArray2();
        SingleOrder[] foods = serverOrder.getFoods();
        ComboOrder[] comboFoods = serverOrder.getComboFoods();
        // A HashSet collects the type ids, so a type shared by several rows is sent once.
        Set set = new HashSet();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder food = foods[i];
                if (!food.isCancel()) {
                    // The food's type is mapped through dictionary kind 3 to an id, and that
                    // dictionary entry's numeric id is what is collected. A missing entry adds no
                    // type.
                    String superIdStr = context.getDicModule().getId(3, food.getFoodInfo().getType());
                    Dic dic = context.getDicModule().findDic(3, superIdStr);
                    if (dic != null) {
                        long superId = dic.getId();
                        set.add(superId);
                    }
                    FoodPractice[] practices = food.getPractices();
                    FoodSpecification specification = food.getSpecification();
                    // A weighed row is sent as one entry carrying the full discount.
                    if (food.getFoodInfo() != null && food.getFoodInfo().isWeight()) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.put("id", food.getFoodInfo().getUuid());
                        jsonObject.put("norms", specification == null ? "" : specification.getName());
                        jsonObject.put("methods", getMethods(practices));
                        jsonObject.put("givetag", food.isGift() ? 1 : 0);
                        jsonObject.put("price", food.getRealPrice() - NumTool.INT_100(food.getAllRealDiscount()));
                        goodsIds.add(jsonObject);
                    } else {
                        // Countable rows become one entry per whole unit, each carrying real price
                        // minus its share of the discount in hundredths. For example, 3 at 1000
                        // with 6.00 discount gives three entries at 800.
                        int num = (int) food.getNum();
                        // The count is truncated to whole units, so 2.5 units give two entries.
                        // Each entry's price is the real price minus the row's total discount
                        // shared over those units.
                        int foodPrice = food.getRealPrice() - NumTool.INT_100(food.getAllRealDiscount() / num);
                        for (int j = 0; j < num; j++) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.put("id", food.getFoodInfo().getUuid());
                            jsonObject.put("norms", specification == null ? "" : specification.getName());
                            jsonObject.put("methods", getMethods(practices));
                            jsonObject.put("givetag", food.isGift() ? 1 : 0);
                            jsonObject.put("price", foodPrice);
                            goodsIds.add(jsonObject);
                        }
                    }
                }
            }
        }
        if (comboFoods != null) {
            for (int i = 0; i < comboFoods.length; i++) {
                ComboOrder comboFood = comboFoods[i];
                if (!comboFood.isCancel()) {
                    String foodId = comboFood.getFoodId();
                    ComboFood foodById = context.getFoodModule().findComboFoodById(foodId);
                    if (foodById != null) {
                        Dic dic = context.getDicModule().findDic(3, String.valueOf(foodById.getFoodType()));
                        long superId = dic.getId();
                        set.add(superId);
                        FoodPractice[] practices = comboFood.getPractices();
                        FoodSpecification specification = comboFood.getSpecification();
                        if (comboFood.getFoodInfo() != null && comboFood.getFoodInfo().isWeight()) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.put("id", comboFood.getFoodInfo().getUuid());
                            jsonObject.put("norms", specification == null ? "" : specification.getName());
                            jsonObject.put("methods", getMethods(practices));
                            jsonObject.put("givetag", comboFood.isGift() ? 1 : 0);
                            jsonObject.put("price", comboFood.getRealPrice() - NumTool.INT_100(comboFood.getAllRealDiscount()));
                            goodsIds.add(jsonObject);
                        } else {
                            int num = (int) comboFood.getNum();
                            int foodPrice = comboFood.getRealPrice() - NumTool.INT_100(comboFood.getAllRealDiscount() / num);
                            for (int j = 0; j < num; j++) {
                                JsonObject jsonObject = new JsonObject();
                                // Countable combo entries carry the combo info's uuid, while a
                                // weighed combo entry above carries its food info's uuid.
                                jsonObject.put("id", comboFood.getComboInfo().getUuid());
                                jsonObject.put("norms", specification == null ? "" : specification.getName());
                                jsonObject.put("methods", getMethods(practices));
                                jsonObject.put("givetag", comboFood.isGift() ? 1 : 0);
                                jsonObject.put("price", foodPrice);
                                goodsIds.add(jsonObject);
                            }
                        }
                    }
                }
            }
        }
        // The set's elements are converted back to long through their string form to fill the
        // typeIds array.
        Object[] objects = set.toArray();
        long[] typeIds = new long[objects.length];
        for (int i = 0; i < objects.length; i++) {
            Long typeId = Long.valueOf(objects[i].toString());
            typeIds[i] = typeId;
        }
        PayRealCalc realCalc = PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
        Pay[] pays = billArg.getPays();
        float couponMoney = 0;
        float vipGiftMoney = 0;
        for (Pay pay : pays) {//优惠券金额
            if (pay.getPm().getRtype() == 2) {
                if (pay.getPm().getMemo() != null && pay.getPm().getMemo().contains("CRM")) {
                    couponMoney += Math.min(Math.min(serverOrder.getNeedMony(), serverOrder.getRealMoney()), pay.getMoney());
                }
            }
            if (pay.getPm().getRtype() == 11) {
                vipGiftMoney += pay.getMoney();
            }
        }
        double realMoney = realCalc.getRealPayMoney(pays);
        int amount = NumTool.INT_100(realMoney) + NumTool.INT_100(couponMoney) + NumTool.INT_100(vipGiftMoney);
        if (billArg.getRecieve() - serverOrder.getRealMoney() > 0) {
            amount = amount - NumTool.INT_100(billArg.getRecieve() - serverOrder.getRealMoney());
        }
        // Both the amount and the threshold come from the order's CRM amount in hundredths.
        param.put("amount", NumTool.INT_100(serverOrder.getCrmAmount()));
        param.put("couponSill", NumTool.INT_100(serverOrder.getCrmAmount()));
        param.put("goodsIds", goodsIds);
        param.put("typeIds", typeIds);
    }

    /**
     * Joins the practice names with commas. For example, two practices named x and y give "x,y".
     */
    private static String getMethods(FoodPractice[] practices) {
        String methods = "";
        if (practices != null) {
            for (int i = 0; i < practices.length; i++) {
                FoodPractice practice = practices[i];
                // Practice names are joined with commas; an empty string is returned for null.
                if (i == 0) {
                    methods += practice.getName();
                } else {
                    methods += "," + practice.getName();
                }
            }
        }
        return methods;
    }

    /**
     * CRM member settlement. Non-prepaid pays are summed into points and money. A consume request
     * is sent when a client is present, unless a preordained order has nothing to consume; without
     * a call, success is assumed. On success the member pays are tagged with the transaction
     * number and any gift-account amount is split into its own pay. Returns 0, 10203 for a null
     * result, or 10216 plus the service message.
     */
    private static int checkCrmUseVipMoney(PxModuleManager context, Session session, PxCloudClient client, ServerOrder order, ServerBillArg billArg,
                                           StringList ret, CloudUseVipMoneyRet cloudRet) {
        int usePointsNum = 0;
        float consumeMoney = 0;                      //消费金额
        int pointsActMoney = 0;
        NewCloudUseVipMoneyRet useRet = null;
        // Without a client there is no hotel info, so txNo stays empty and the pays below are
        // tagged with an empty memo.
        HotelInfo hotelInfo = client == null ? null : client.getInfoClient().getHotelInfo();
        String txNo = "";
        // A transaction number is built only when a client, a member and hotel info are all
        // present.
        if (billArg != null && billArg.getVip() != null && hotelInfo != null) {
            // The transaction number joins the hotel id, bill id, member pid and the current
            // millis with underscores, so each call produces a distinct number.
            txNo = hotelInfo.getId() + "_" + order.getBillId() + "_" + billArg.getVip().getPid() + "_" + TimeTool.currentTimeMillis();
        }
        //统计非预付的积分支付与会员消费金额
        if (billArg.getPays() != null && billArg.getPays().length > 0) {
            Pay[] pays = billArg.getPays();
            for (int i = 0; i < pays.length; i++) {
                if (!pays[i].isPrePay()) {
                    // Among non-prepaid pays, method type 21 counts as points and every other pay
                    // counts as consumed money.
                    if (pays[i].getPm().getType() == 21) {
                        usePointsNum += pays[i].getPm().getPrice();
                        pointsActMoney += pays[i].getMoney();
                    } else {
                        consumeMoney += pays[i].getMoney();
                    }
                }
            }
        }
        // A preordained order with nothing to consume skips the cloud call.
        if (client != null && (!order.isPreOrdain() || consumeMoney > 0 || pointsActMoney > 0)) {
            NewCloudUseVipMoneyArg arg = new NewCloudUseVipMoneyArg();
            arg.setBeginTime(order.getOpenTime());
            arg.setBillId(order.getBillId());
            arg.setCardId(String.valueOf(billArg.getVip().getPid()));
            // With no non-prepaid consumption, the consume amount falls back to the bill arg's vip
            // pay. Either way it is sent in hundredths.
            arg.setConsumeMoney(NumTool.INT_100(consumeMoney > 0 ? consumeMoney : billArg.getVipPay()));
            arg.setHotelId(context.getSetModule().getSet().getHotelId());
            arg.setOpSource(2);
            arg.setOperatorId(session.getUser().getId());
            arg.setOperatorName(session.getUser().getDisplayName());
            arg.setPassword(billArg.getVipPwd());
            arg.setUsePointsNum(NumTool.INT_100(usePointsNum));
            arg.setPointsActMoney(NumTool.INT_100(pointsActMoney));
            Pay[] crmPays = billArg.getPays();
            arg.setPays(crmPays);
            arg.setReceiveMoney(NumTool.INT_100(order.getCrmAmount()));
            // The receive amount and the full-gift threshold are both taken from the order's CRM
            // amount, and the receivable amount from the order's need.
            arg.setFullGiftSill(NumTool.INT_100(order.getCrmAmount()));//满赠门槛
            arg.setReceivableMoney(NumTool.INT_100(order.getNeedMony()));
            // These two calls replace the points values set from the pay scan above.
            arg.setUsePointsNum(billArg.getVipScore(false));
            arg.setPointsActMoney(NumTool.INT_100(billArg.getVipScoreMoney()));
            if (StringTool.isNotEmpty(txNo)) {
                arg.setTxNo(txNo);
            }

            useRet = client.getVipClient().consume(arg);
            // cloudRet keeps both the cloud result and the transaction number, and clientBill
            // later reads it to print the member slip.
            cloudRet.setObject(useRet, txNo);
        } else {
            useRet = new NewCloudUseVipMoneyRet();
            useRet.setSuccess(true);
            // With no call, success is assumed and the gift part is the vip pay beyond the
            // non-gift balance, floored at 0.
            double max = Math.max(0.0, billArg.getVipPay() - billArg.getVip().getRemainNoGift());
            useRet.setGiftConsumeMoney(NumTool.INT_100(max));
        }
        int err;
        if (useRet == null) {
            err = ret.add(10203);
        } else {
            if (!(useRet.isSuccess())) {
                err = ret.add(10216);
                ret.add(useRet.getMessage());
            } else {
                Pay[] pays = billArg.getPays();
                Pay vipGiftMoney = null;
                // The cloud returns the gift amount in hundredths.
                double vipGift = useRet.getGiftConsumeMoney() / 100.0;
                if (pays != null) {
                    for (int i = 0; i < pays.length; i++) {
                        Pay p = pays[i];
                        if (p != null && !p.isPrePay()) {
                            PayMethod pm = p.getPm();
                            if (pm != null) {
                                // Non-prepaid pays of rtype 4, 10 or 0 are tagged with the
                                // transaction number.
                                if (pm.getRtype() == 4
                                        || pm.getRtype() == 10
                                        || pm.getRtype() == 0) {
                                    // rtype 0 pays are tagged here as well, which the classic
                                    // variant below does not do.
                                    pm.setMemo(txNo);
                                    if (pm.getRtype() == 4) {
                                        if (vipGiftMoney == null) {
                                            // Only the first rtype 4 pay is copied as the template
                                            // for the gift pay, and only when a gift amount
                                            // exists.
                                            if (vipGift > 0) {
                                                vipGiftMoney = p.copy();
                                                vipGiftMoney.setMoney((float) vipGift);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The gift part becomes an extra type 23 pay, and the vip pay is reduced by it.
                // For example, vip pay 100 with gift 30 leaves 70 plus a gift pay of 30.
                if (vipGift > 0) {
                    PayMethod pm;
                    if (vipGiftMoney == null) {
                        pm = new PayMethod();
                        vipGiftMoney = new Pay(pm, (float) vipGift);
                    } else {
                        pm = vipGiftMoney.getPm();
                    }
                    pm.setMemo(txNo);
                    pm.setName("会员赠送账户消费");
                    pm.setType(23);
                    billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
                    billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
                }
                err = 0;
            }
        }
        return err;
    }


    /**
     * Deducts member money and score and credit pay locally after the cloud step. save is passed
     * through to vipUseMoney together with the order's real money.
     */
    private static void calcVipCredit(PxModuleManager context, ServerBillArg billArg, ServerOrder order, Session session, boolean save) {
        Vip vip = billArg.getVip();
        // Free bills deduct nothing from member or credit accounts.
        if (vip != null && !billArg.isFree()) {
            float vipPay = billArg.getVipPay();
            int score = billArg.getVipScore(false);
            // The score is taken with getVipScore(false), the same form sent to the cloud, while
            // the print step uses getVipScore(true).
            context.getVipModule().vipUseMoney(vip, vipPay, order.getRealMoney(), score, save);
        }

        Credit credit = billArg.getCredit();
        if (credit != null && !billArg.isFree()) {
            float creditPay = billArg.getCreditPay();
            // A credit pay of zero or less leaves both credit accounts untouched.
            if (creditPay > 0) {
                context.getCreditModule().UseMoney(credit, creditPay);
                Credit realCredit = billArg.getRealCredit();
                // When the real credit account differs, it is charged the same amount as well.
                if (realCredit != credit) {
                    context.getCreditModule().UseMoney(realCredit, creditPay);
                }
            }
        }
    }

    /**
     * Prints the member payment slip from the prepaid-inclusive pay and score. Free bills, bills
     * with no member, and bills where both values are zero print nothing.
     */
    private static void printUseVip(PxModuleManager context, ServerBillArg billArg, Session session, CloudUseVipMoneyRet useRet) {
        Vip vip = billArg.getVip();
        if (vip != null && !billArg.isFree()) {
            float vipPay = billArg.getVipPayWithPrePay();        //打印用预付
            int score = billArg.getVipScore(true);        //打印用预付
            if (vipPay > 0 || score > 0) {
                Vip printVip = vip.copy();
                // The slip shows the balance and points returned by the cloud, set on a copy of
                // the member.
                printVip.setRemain(useRet.getBalance());
                printVip.setScore(useRet.getPoints());
                context.getPrintModule().printVipPay(printVip, vipPay, score, "", session);
            }
        }
    }

    /**
     * Same conditions as the overload above, but the slip prints the bill arg's member as it
     * stands, with no cloud balance or points.
     */
    private static void printUseVip(PxModuleManager context, ServerBillArg billArg, Session session) {
        Vip vip = billArg.getVip();
        if (vip != null && !billArg.isFree()) {
            float vipPay = billArg.getVipPayWithPrePay();        //打印用预付
            int score = billArg.getVipScore(true);        //打印用预付
            if (vipPay > 0 || score > 0) {
                context.getPrintModule().printVipPay(vip, vipPay, score, "", session);
            }
        }
    }

    /**
     * Classic member settlement. With a client it sends the vip pay, score, score money and pays,
     * and stores the result in cloudRet; without a client it assumes success. On success, member
     * pays of rtype 4 and 10 get the returned transaction number as memo, and a gift amount above
     * 0 becomes an extra pay. A null result gives 10203, and a failure gives 10216 plus the error
     * message.
     */
    private static int checkUseVipMoney(PxModuleManager context, Session session, PxCloudClient client, ServerOrder order, ServerBillArg billArg, StringList ret,
                                        CloudUseVipMoneyRet cloudRet) {
        CloudUseVipMoneyRet useRet = null;
        if (client != null) {
            CloudUseVipMoneyArg arg = new CloudUseVipMoneyArg();
            arg.setBillId(order.getBillId());
            arg.setOpenTime(order.getOpenTime());
            arg.setCardId(String.valueOf(billArg.getVip().getPid()));
            arg.setPassword(billArg.getVipPwd());
            arg.setMoney(billArg.getVipPay());
            arg.setScore(billArg.getVipScore(false));
            arg.setScoreMoney(billArg.getVipScoreMoney());

            arg.setHotelInfoId(context.getSetModule().getSet().getHotelId());
            arg.setDutyOpId(session.getUser().getId());
            arg.setPays(billArg.getPays());
            HotelInfo hotelInfo = client.getInfoClient().getHotelInfo();
            // Cloud deduction is idempotent-keyed only when the order already has a vip
            // transaction number and hotel info is present.
            if (!order.getVipTxNo().isEmpty() && hotelInfo != null) {
                arg.setTxNo(hotelInfo.getId() + "_" + order.getBillId() + "_" + order.getVipTxNo());
            }
            useRet = client.getVipClient().useVipMoney(arg);
            cloudRet.setObject(useRet);
        } else {
            useRet = new CloudUseVipMoneyRet();
            useRet.setSuccess(true);
            // The offline transaction number is empty, so the member pays below get an empty memo.
            useRet.setTxNo("");
            // Offline, the gift part is the vip pay above the non-gift balance, floored at 0.
            useRet.setGiftConsume(Math.max(0.0, billArg.getVipPay() - billArg.getVip().getRemainNoGift()));
        }

        int err;
        if (useRet == null) {
            err = ret.add(10203);
        } else {
            if (!useRet.isSuccess()) {
                err = ret.add(10216);
                ret.add(useRet.getErrorMsg());
            } else {
                Pay[] pays = billArg.getPays();
                Pay vipGiftMoney = null;
                // The gift amount is used as returned, with no division by 100, unlike the CRM
                // variant, which converts from hundredths.
                double vipGift = useRet.getGiftConsume();
                if (pays != null) {
                    for (int i = 0; i < pays.length; i++) {
                        Pay p = pays[i];
                        if (p != null && !p.isPrePay()) {
                            PayMethod pm = p.getPm();
                            if (pm != null) {
                                // Only rtype 4 and 10 are tagged here. The CRM variant also tags
                                // rtype 0.
                                if (pm.getRtype() == 4
                                        || pm.getRtype() == 10) {
                                    pm.setMemo(useRet.getTxNo());

                                    if (pm.getRtype() == 4) {
                                        if (vipGiftMoney == null) {
                                            if (vipGift > 0) {
                                                vipGiftMoney = p.copy();
                                                vipGiftMoney.setMoney((float) vipGift);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (vipGift > 0) {
                    PayMethod pm;
                    if (vipGiftMoney == null) {
                        pm = new PayMethod();
                        vipGiftMoney = new Pay(pm, (float) vipGift);
                    } else {
                        pm = vipGiftMoney.getPm();
                    }
                    pm.setMemo(useRet.getTxNo());
                    pm.setName("会员赠送账户消费");
                    pm.setType(23);

                    billArg.setPays(vipGiftMoney.add(pays, Integer.MAX_VALUE, vipGiftMoney));
                    billArg.setPayMoney(4, (float) (billArg.getVipPay() - vipGift));
                }
                err = 0;
            }
        }
        return err;
    }

    /**
     * Classic coupon use. The amount sent is the discounted total minus gifts, plus the service
     * charge, minus the wipe, plus the wipe-method wipe and the groupon overflow. For example, 100
     * - 10 + 5 - 2 + 0 + 0 gives 93. Returns 10203 for a null result, 10204 plus the message for a
     * code other than 1000, and 0 after attaching the coupons.
     */
    private static int checkUseCoupon(PxCloudClient client, ServerOrder order, Coupon[] coupons, StringList ret, BillCalcResult prices) {
        int err;
        CloudUseCouponResult useRet = client.getCouponClient().useCoupon(order, prices.getDiscountEndMoney() - prices.getGift() + prices.getServiceCharge() - order.getWipeMony() + order.getWipeMethodwipe() + order.getOverFlowGroupon(), coupons);
        if (useRet == null) {
            err = ret.add(10203);
        } else {
            if (!(useRet.getCode() == 1000/*1000表示成功*/)) {
                err = ret.add(10204);
                ret.add(useRet.getMsg());
            } else {
                err = 0;
                order.setCoupons(coupons);
            }
        }
        return err;
    }

    /**
     * Finalises a joint settlement inside clientBill's locks and transaction, which is why the
     * table lookups use NoLock. For each member table it closes the table order, saves it, updates
     * and cleans the table and queues its upload. It then removes the joint order, logs the
     * operation, fills in cashier and amounts, ends the bill, assigns the duty, saves, records
     * history, uploads, notifies the listener, finishes any preordain and prints the bill on
     * request.
     */
    public static void bill(PxModuleManager context, Session session, ServerOrder order,
                            float need, float discount, float wipe, float gift, float recieve,
                            ServerBillArg billArg, Duty duty) {
        Pay[] pays = billArg.getPays();
        boolean printBill = billArg.isPrintBill();
        User user = session.getUser();
        String devid = session.getDevid();
        String[] placeName = session.getPrintPlaceNames();
        Log.v(TAG, "%s %s bill order %s placeNames='%s'", user.getName(), devid, order.getBillId(), NumTool.stringArrayToString(placeName));
        long time = TimeTool.currentTimeMillis();
        String tid = order.getTableId();
        // The order must carry join table info, because its table names drive the per-table loop.
        String[] tableNames = order.getJoinTableInfo().getTableNames();
        // Snack mode prints the order at settlement unless it is takeout.
        if (context.getSetModule().getSet().getSnack() && !order.isOut()) {
            ServiceOrderFood.printOrder(context, order, order.getFoods(), order.getComboFoods(), session, false, true);
        }

        ArrayList<ServerOrder> serverOrders = new ArrayList<>();
        for (String tableName : tableNames) {
            Table table = context.getTableModule().findTableByNameNoLock(tableName);
            if (table != null) {
                ServerOrder tableOrder = table.getOrder();
                // The table order is collected before cleanTable, because cleanTable sets the
                // table's order to null and the list is attached to the joint info afterwards.
                serverOrders.add(tableOrder);
                // State 4 has to be set before cleanTable. cleanTable returns an error for states
                // 0 to 3 and only clears a table that reaches its default branch.
                table.setState(4);

                if (table.isNeedSendEvent()) {
                    context.getEventModule().tableChanged(5, table);
                }
                // When a table order's first bill time is below 1000, both times become now.
                // Otherwise finish time is taken from the joint order's first bill time.
                if (tableOrder.getFirstBillTime() < 1000) {
                    tableOrder.setFinishTime(time);
                    tableOrder.setFirstBillTime(time);
                } else {
                    tableOrder.setFinishTime(order.getFirstBillTime());
                }
                if (!order.isReopt()) {
                    // This duty id lands on the joint order on each pass; the table orders are not
                    // touched by it.
                    order.setDutyId((duty == null) || (duty.getEndTime() > 0) ? context.getDutyModule().getAutoDutyId(user) : duty.getId());
                }
                // The table order is saved while the table still holds it, before cleanTable
                // detaches it.
                context.getOrderModule().save(table.getOrder());
                context.getTableModule().modifyTableNoLock(table.getArea().getId(), String.valueOf(table.getId()), table);
                // The return code of cleanTable is not read here.
                cleanTable(context, session, table);
                context.getCloudUploadModule().addUploadData(3, table);

                context.getShoutModule().onBill(table, user);
            } else {
                Log.e(TAG, "bill ServerOrder %s not found Table %s", order.getBillId(), tid);

            }
        }
        // The joint order is removed before the history, upload and print steps below, which use
        // the local reference.
        ServerOrder delOrder = order;
        // The joint order is removed before it is filled with the settlement amounts below, which
        // are saved through the same reference.
        context.getOrderModule().removeOrder(delOrder, false);
        context.getEventModule().joinTableDataChanged(3, delOrder);
        // Operation 13 is logged with a free or normal label chosen by the order's free flag.
        context.getOpModule().logOp(session, 13, order.isFree() ? "免单结账" : "结账", order.getTableDisplayName(), order.getBillId());

        CashierInfo ot = order.getCashierInfo();
        ot.setTime(time);
        ot.setNumberId(user.getNumberId());
        ot.setName(user.getDisplayName());

        order.setNeedMony(need);
        order.setDiscountMony(discount);
        order.setRecieveMony(recieve);
        order.setGiftMony(gift);
        order.setPays(pays);
        order.checkVipName();
        // Both lists on the joint info are set to the closed table orders, so history and the bill
        // print see every member order.
        order.getJoinTableInfo().setServerOrders(serverOrders);
        order.getJoinTableInfo().setOrders(serverOrders);
        if (order.getFirstBillTime() < 1000) {
            order.setFinishTime(time);
            order.setFirstBillTime(time);
        } else {
            order.setFinishTime(order.getFirstBillTime());
        }

        // endBill runs after the amounts and pays are set and before the clear time, the duty id
        // and the save.
        ServiceBillTable.endBill(session, order, billArg, time);

        order.setClearTime(TimeTool.currentTimeMillis());

        // When there is no duty or the duty has an end time, the user's auto duty id is used. A
        // reopened order keeps its duty id and is added to the reopen history instead.
        if (!order.isReopt()) {
            order.setDutyId(duty == null || duty.getEndTime() > 0 ? context.getDutyModule().getAutoDutyId(user) : duty.getId());
        } else {
            context.getHistoryDataModule().addReoptOrder(order);
        }

        context.getOrderModule().save(order);
        Log.d(TAG, order.toString());

        context.getHistoryDataModule().addHistoryOrder(order);
        ServiceBillTable.tableCodePayAutoBindOrder(context, order, time);

        context.getCloudUploadModule().addUploadData(1, order);
        // doUpload is called right after the joint order is queued, so the upload is not left
        // waiting for a later trigger.
        context.getCloudUploadModule().doUpload();

        context.getOrderServiceModule().getOrderServiceListener().onBill(session, order);

        if (order.isPreOrdain()) {
            context.getPreOrderModule().finishPreordain(session, order.getWebOrderId(), true);
        }

        if (printBill) {
            // A print failure is only logged, so the bill stays settled.
            try {
                // The cash box opens only when the order needs it and the user holds permission
                // 1022.
                context.getPrintModule().printBill(order, session, false, order.needOpenBox() && BaseHandler.checkPemission(user, 1022));
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * Clears one table after settlement. It returns 10080 for a null table, 10182 when checkLock
     * fails, 10089 for state 0, 10090 for state 1 and 10091 for states 2 and 3. Any other state
     * returns 0 and resets the table.
     */
    private static int cleanTable(PxModuleManager context, Session session, Table table) {
        int err = 0;
        if (table == null) {
            err = 10080;
        } else if (!table.checkLock(session)) {
            err = 10182;
        } else {
            switch (table.getState()) {
                case 0: {
                    err = 10089;
                }
                break;
                case 1: {
                    err = 10090;
                }
                break;
                case 2:
                case 3: {
                    err = 10091;
                }
                break;
                default: {
                    // Only an ordered order is removed from the order module, reported to the cxt
                    // module and written to history with the table freed.
                    ServerOrder order = table.getOrder();
                    if (order == null) {
                        Log.e(TAG, "cleanTable %s order = null", table.getName());
                    } else {
                        if (!order.isOrdered()) {
                            Log.e(TAG, "cleanTable %s Order not ordered", table.getName());
                        } else {
                            if (table.getType() == 9999) {
                                String tid = order.getTableId();
                                // A reopened order on a 9999 table has its "-反结" suffix (3
                                // characters) stripped from the table id.
                                if (tid.endsWith("-反结")) {
                                    String oid = tid.substring(0, tid.length() - 3);
                                    order.setTableId(oid);
                                }
                            }
                            context.getOrderModule().getOrderChangeListener().onRemoveOrder("清台", order);
                            context.getOrderModule().removeOrder(order, false);
                            // The cxt module receives the removed order together with a fresh list
                            // of every remaining order.
                            context.getCxtModule().opOrder(order, false, new ArrayList<>(Arrays.asList(context.getOrderModule().listOrderNoLock())));
                            order.setClearTime(TimeTool.currentTimeMillis());
                            context.getHistoryDataModule().addHistoryOrderWithTableFree(order.getTableName(), order);
                        }
                    }
                    // The table is reset to state 0 with no order even when its order was missing
                    // or never ordered.
                    table.setState(0);
                    table.setOrder(null);
                    // The change event is sent only when the table is not removed as a reopen
                    // table.
                    if (!context.getTableModule().delReoptTable(table, false)) {
                        context.getEventModule().tableChanged(5, table);
                    }
                }
            }
        }
        return err;
    }

    /**
     * 联台退菜/赠菜
     */
    public static int opFood(PxModuleManager context, Session session, OpFoodArg opFoodArg) {
        // Cancels or gifts food on a joint, either the rows with one merge id or everything when
        // the food id is "all". For "all" it first renumbers merge ids across the member tables.
        // Each table is then locked, checked, logged and changed on its own, and saved and
        // notified on success. Finally the joint order drives the prints. The transaction spans
        // the whole run, while the table lock is taken once per table.
        int err;
        // Counts below 0.001 are rejected as zero.
        if (opFoodArg.getNum() < 0.001) {
            return err = 10115;
        }

        User user = session.getUser();
        User privilege = session.getPrivilege();
        int option = opFoodArg.getOption();
        float num = opFoodArg.getNum();
        String reason = opFoodArg.getReason();

        OrderModule orderModule = context.getOrderModule();
        // The bill id in the argument is parsed as the joint id. The order found by it is then
        // looked up again by its bill id to reach the full order.
        ServerOrder joinTableOrder = orderModule.findByJoinTableId(Long.valueOf(opFoodArg.getBillId()));
        joinTableOrder = orderModule.findOrderByBillId(joinTableOrder.getBillId());
        String[] tableNames = joinTableOrder.getJoinTableInfo().getTableNames();
        // mergeId ends as the last id drawn, and each OpFoodByMerge call for a single merge id
        // receives it.
        int mergeId = 0;
        err = 0;
        // Option 4 is a gift and anything else is a cancel; the print branch below picks the
        // cancel slip by option 8.
        boolean isGift = option == 4;
        String action;
        if (isGift) {
            action = "联台赠菜";
        } else {
            action = "联台退菜";
        }

        DBManager dm = context.getDbManager();
        String foodId = opFoodArg.getFoodId();

        dm.beginTransaction(action);
        try {
            if (foodId.equals("all")) {
                ServerOrder fullOrder = orderModule.findOrderByBillId(joinTableOrder.getBillId());
                SingleOrder[] foods = fullOrder.getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    // Each row of the merged order gets a fresh merge id on the matching rows of
                    // every table. The old id is saved only the first time, so repeat ops keep the
                    // original link.
                    int newMergeId = orderModule.getNextMergeId();
                    mergeId = newMergeId;
                    for (String tableName : tableNames) {
                        Table tempTable = context.getTableModule().findTableByNameNoLock(tableName);
                        ServerOrder tempOrder = tempTable.getOrder();
                        SingleOrder[] tempFoods = tempOrder.getFoods();
                        for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                            if (!foods[i].getMergeId().isEmpty() && tempFoods[j].getMergeId().equals(foods[i].getMergeId())) {
                                if (StringTool.isEmpty(tempFoods[j].getOldMergeId())) {
                                    tempFoods[j].setOldMergeId(tempFoods[j].getMergeId());
                                }
                                tempFoods[j].setMergeId(newMergeId + "");
                            }
                        }
                    }
                }
                ComboOrder[] combos = fullOrder.getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    int newMergeId = orderModule.getNextMergeId();
                    mergeId = newMergeId;
                    for (String tableName : tableNames) {
                        Table tempTable = context.getTableModule().findTableByNameNoLock(tableName);
                        ServerOrder tempOrder = tempTable.getOrder();
                        ComboOrder[] tempCombos = tempOrder.getComboFoods();
                        for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                            if (!combos[i].getMergeId().isEmpty() && tempCombos[j].getMergeId().equals(combos[i].getMergeId())) {
                                if (StringTool.isEmpty(tempCombos[j].getOldMergeId())) {
                                    tempCombos[j].setOldMergeId(tempCombos[j].getMergeId());
                                }
                                tempCombos[j].setMergeId(newMergeId + "");
                            }
                        }
                    }
                }
            } else {
                // A single-row operation draws one fresh merge id and does not rename any rows
                // here.
                mergeId = orderModule.getNextMergeId();
            }
            // A copy of the full order is taken after the renumbering. The final "all" pass then
            // acts on this copy and not on the live joint order.
            joinTableOrder = context.getOrderModule().findOrderByBillId(joinTableOrder.getBillId()).copy();
            for (String tableName : tableNames) {
                // The locking lookup is used because no table lock is held at this point; the lock
                // is taken just below.
                Table tableOrder = context.getTableModule().findTableByName(tableName);
                String billId = tableName;
                Log.v(TAG, "%s %s %s", user.getName(), action, opFoodArg);
                CheckTableArg arg = new CheckTableArg();
                TableModule tableModule = context.getTableModule();
                // Each table is locked separately. A table failing its check is skipped, and err
                // ends as the result of the last table handled.
                tableModule.lockWrite();
                try {
                    // isByTable decides how checkOrder resolves the table name. A nonzero result
                    // skips this table but becomes err if no later table overwrites it.
                    err = OrderServiceTool.checkOrder(context, session, billId, arg, opFoodArg.isByTable());
                    if (err != 0) {
                        continue;
                    }
                    ServerOrder order = tableOrder.getOrder();
                    ServerOrder old = order.copy();
                    Table table = arg.getTable();

                    // Operation 8 is logged for a gift and 7 for a cancel, before any row changes.
                    context.getOpModule().logOp(session, isGift ? 8 : 7, action, table.getName(), order.getBillId());


                    if (foodId.equals("all")) {
                        opAllFoodByPrintFood(context, order, table, reason, option, user, privilege, session, false);
                        // err is always 0 on this branch, because the check above continued on
                        // failure. Cancels therefore always report an amount change of 0 to the
                        // cxt module.
                        if (err == 0 && !isGift) {
                            context.getCxtModule().changeFoodAmount(order, 0);
                        }
                    } else {
                        SingleOrder[] foods = order.getFoods();
                        for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                            SingleOrder food = foods[i];
                            if (food != null && food.getMergeId().equals(foodId)) {
                                // A row short of the requested count is skipped.
                                err = checkOp(order, food.getFoodId(), food.getNum());
                                if (err != 0) {
                                    continue;
                                }
                                ServerOrder tuiOrder = order.copy();
                                // checkOp is given the row's own count, so it passes whenever the
                                // food's unflagged total covers that row. The whole row count is
                                // then processed.
                                OpFoodByMerge op = new OpFoodByMerge(context, option, table, food.getNum(), reason, user, privilege, session, mergeId);
                                err = op.processOrder(order, food.getDetailId());
                                if (err == 0 && !isGift) {
                                    context.getCxtModule().changeFoodAmount(tuiOrder, true, food.getDetailId(), food.getNum());
                                }
                            }
                        }
                        ComboOrder[] combos = order.getComboFoods();
                        for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                            final ComboOrder combo = combos[i];
                            // Combo rows skip checkOp and are processed for their full count
                            // whenever the merge id matches.
                            if (combo.getMergeId().equals(foodId)) {
                                ServerOrder tuiOrder = order.copy();
                                // Combos are addressed by "combo" followed by the detail id.
                                err = new OpFoodByMerge(context, option, table, combo.getNum(), reason, user, privilege, session, mergeId).processOrder(order, "combo" + combo.getDetailId());
                                if (err == 0 && !isGift) {
                                    context.getCxtModule().changeFoodAmount(tuiOrder, true, "combo" + combo.getDetailId(), combo.getNum());
                                }
                            }
                        }

                    }
                    // Saving, repricing and notifying follow only when the last processed row or
                    // the check left err at 0.
                    if (err == 0) {
                        ServiceTool.updateServerRealMoney(context, order);
                        OrderTool.cancelPrePrint(context, order);
                        context.getOrderModule().save(order);
                        context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
                        OrderServiceTool.orderChanged(context, order);
                        context.getCloudUploadModule().addUploadData(3, order);
                    }
                } finally {
                    tableModule.unLockWrite();
                }

            }

            if (opFoodArg.getFoodId().equals("all")) {
                // After the per-table passes, the merged order is processed once with a blank
                // table, and only this pass prints.
                opAllFoodByPrintFood(context, joinTableOrder, new Table(), reason, option, user, privilege, session, true);
            } else {
                joinTableOrder = context.getOrderModule().findByJoinTableId(joinTableOrder.getJoinTableInfo().getId());
                SingleOrder[] foods = joinTableOrder.getFoods();
                FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), user.getDisplayName(), reason);
                if (privilege != null) {
                    op.setPrivilegeId(privilege.getNumberId());
                    op.setPrivilegeName(privilege.getDisplayName());
                }
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    // Single rows are matched by old merge id here; combos match on either id.
                    if (foods[i] == null || !foods[i].getOldMergeId().equals(opFoodArg.getFoodId())) {
                        continue;
                    }

                    foods[i].setOpInfo(op);
                    Print[] prints = context.getPrintModule().listAllPrint();
                    SingleOrder[] printFoods = new SingleOrder[1];
                    printFoods[0] = foods[i];
                    for (int p = 0; p < (prints == null ? 0 : prints.length); p++) {
                        // Printers are selected by having 12 in the first print setting's types,
                        // and rows are merged by that setting's areas.
                        if (ArrayTool.findInt(prints[p].getPrints()[0].getTypes(), 12) >= 0) {
                            printFoods = context.getOrderModule().mergeOrderByArea(joinTableOrder, printFoods, prints[p].getPrints()[0].getAreaIds());
                            if (printFoods != null && printFoods.length > 0) {
                                printFoods[0].setOpInfo(op);
                                // Option 8 prints a cancel slip; every other option prints a gift
                                // slip.
                                if (option == 8) {
                                    context.getPrintModule().printCancelFood(joinTableOrder, null, printFoods[0], user, session);
                                } else {
                                    context.getPrintModule().printGiftFood(joinTableOrder, null, printFoods[0], user, session);
                                }
                            }
                        }
                    }
                }
                ComboOrder[] combos = joinTableOrder.getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    if (combos[i] == null || (!combos[i].getMergeId().equals(opFoodArg.getFoodId()) && !combos[i].getOldMergeId().equals(opFoodArg.getFoodId()))) {
                        continue;
                    }
                    combos[i].setOpInfo(op);
                    Print[] prints = context.getPrintModule().listAllPrint();
                    ComboOrder[] printCombos = new ComboOrder[1];
                    printCombos[0] = combos[i];
                    for (int p = 0; p < (prints == null ? 0 : prints.length); p++) {
                        // Combos use checkType(12) to pick printers, and one slip is printed per
                        // combo detail.
                        if (prints[p].checkType(12)) {
                            printCombos = (ComboOrder[]) context.getOrderModule().mergeOrderByArea(joinTableOrder, printCombos, prints[p].getPrints()[0].getAreaIds());
                            if (printCombos != null && printCombos.length > 0) {
                                // The details come from the joint order's combo, not from the
                                // merged print result, which only decides whether anything prints
                                // for that printer.
                                SingleOrder[] details = combos[i].getDetails();
                                for (int x = 0; x < (details == null ? 0 : details.length); x++) {
                                    if (option == 8) {
                                        context.getPrintModule().printCancelFood(joinTableOrder, combos[i], details[x], user, session);
                                    } else {
                                        context.getPrintModule().printGiftFood(joinTableOrder, combos[i], details[x], user, session);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (err == 0) {
                // The joint is re-read by the argument's id, so the event carries the join info
                // after every table's change.
                joinTableOrder = context.getOrderModule().findByJoinTableId(Long.valueOf(opFoodArg.getBillId()));
                context.getEventModule().dataChanged(302, 5, joinTableOrder.getJoinTableInfo());
            }
            return err;
        } finally {
            dm.commitTransaction(action);
        }
    }

    /**
     * Applies the operation to every food and combo whose option has neither 0xc bit set. The
     * affected rows are collected in the two lists, and they are printed only when print is true
     * and something was collected. opFood calls it once per table with print false, and once on
     * the joint copy with print true.
     */
    private static void opAllFoodByPrintFood(PxModuleManager context, ServerOrder order, Table table, String reason, int option, User user, User privilege, PrintSession printSession, boolean print) {
        SingleOrder[] fs = order.getFoods();
        List<SingleOrder> fsList = new ArrayList<SingleOrder>();
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder so = fs[i];
                // Rows with either 0xc bit set are left alone.
                if ((so.getOption() & 0xc) == 0) {
                    OpFoodByMerge.opFood(context, option, reason, table, order, null, so, user, privilege, printSession, fsList);
                }
            }
        }
        ComboOrder[] combos = order.getComboFoods();
        List<ComboOrder> combosList = new ArrayList<ComboOrder>();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder combo = combos[i];
                if ((combo.getOption() & 0xc) == 0) {
                    OpFoodByMerge.jointableOpComboFood(context, option, reason, table, order, combo, user, privilege, printSession, combosList);
                }
            }
        }
        if (print && (fsList.size() > 0 || combosList.size() > 0)) {
            printTypeOpFood(context, order, fsList, combosList, printSession);
        }

    }

    /**
     * Returns 10087 when the food has no unflagged rows, 10116 when they total less than num
     * beyond a 0.001 tolerance, and 0 otherwise. For example, a total of 2 passes num 2.0005, but
     * num 2.01 gives 10116.
     */
    private static int checkOp(ServerOrder order, String foodId, float num) {
        int err;
        // Locks the order so the total is read consistently.
        synchronized (order) {
            float total = getFoodNum(order.getFoods(), foodId) + getFoodNum(order.getComboFoods(), foodId);
            if (total == 0) {
                err = 10087;
            } else if (total - num < -0.001) {
                err = 10116;
            } else {
                err = 0;
            }
        }
        return err;
    }

    /**
     * Applies the operation to num units of one food. An unflagged row with exactly num is used
     * first. Otherwise whole rows are consumed in order and the last one is split. For example,
     * rows of 2 and 3 with num 4: the row of 2 is processed whole, leaving 2, then the row of 3 is
     * split to 2, and the split row is added to the order and to the order module. A food id that
     * matches no single row goes to opComboFood.
     */
    private static void opFood(PxModuleManager context, ServerOrder order, Table table, String foodId,
                               float num, String reason, int option, User user, User privilege, PrintSession printSession) {
        SingleOrder[] fs = order.getFoods();
        boolean ok = false;
        // combo stays true only when no single row has this food id.
        boolean combo = true;
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder so = fs[i];
                if (so.getFoodId().equals(foodId)) {
                    combo = false;
                    // An unflagged row with exactly the requested count is used first.
                    if (((so.getOption() & 0xc) == 0) && so.numEqual(num)) {
                        ok = true;
                        OpFoodByMerge.joinTableOpFood(context, option, reason, table, order, null, so, user, privilege, printSession);
                        break;
                    }
                }
            }
        }
        // When some single row matches, the combos are never searched, even if none of the
        // matching rows could be used.
        if (combo) {
            opComboFood(context, order, table, foodId, num, reason, option, user, privilege, printSession);
        } else if (!ok && fs != null) {
            float total = num;
            for (int i = 0; i < fs.length; i++) {
                final SingleOrder mso = fs[i];
                if (mso.getFoodId().equals(foodId)) {
                    if ((mso.getOption() & 0xc) == 0) {
                        if (mso.numEqual(total)) {
                            OpFoodByMerge.joinTableOpFood(context, option, reason, table, order, null, mso, user, privilege, printSession);
                            return;
                        } else if (mso.getNum() < total) {
                            total -= mso.getNum();
                            OpFoodByMerge.joinTableOpFood(context, option, reason, table, order, null, mso, user, privilege, printSession);
                        } else {
                            SingleOrder so = OrderTool.splitSinglerOrder(mso, total);
                            OpFoodByMerge.joinTableOpFood(context, option, reason, table, order, null, so, user, privilege, printSession);
                            order.addFood(so);
                            context.getOrderModule().addFood(so);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Prints the collected rows once per printer with print type 39. For each printer it works on
     * a fresh copy of the order re-read by bill id and merges the rows by that printer's areas. A
     * throw is logged as PrintFail and ends the remaining printers.
     */
    private static void printTypeOpFood(PxModuleManager context, ServerOrder order, List<SingleOrder> singleOrders, List<ComboOrder> combos, PrintSession printSession) {
        try {
            PrintModule printModule = context.getPrintModule();
            Print[] prints = printModule.listAllPrint();
            for (int i = 0, i1 = prints == null ? 0 : prints.length; i < i1; i++) {
                String[] areas = prints[i].getPrints()[0].getAreaIds();
                // Re-read the order for each printer, since earlier prints may change it.
                order = context.getOrderModule().findOrderByBillId(order.getBillId());
                ServerOrder printOrder = order.copy();

                SingleOrder[] newPrintFoodArr = singleOrders.toArray(new SingleOrder[singleOrders.size()]);
                ComboOrder[] newPrintComb = combos.toArray(new ComboOrder[combos.size()]);
                if (newPrintFoodArr.length > 0) {
                    newPrintFoodArr = context.getOrderModule().mergeOrderByArea(printOrder, newPrintFoodArr, areas);
                }
                if (newPrintComb.length > 0) {
                    newPrintComb = (ComboOrder[]) context.getOrderModule().mergeOrderByArea(printOrder, newPrintComb, areas);
                }
                printModule.printOpFoodFull(printOrder, newPrintFoodArr, newPrintComb,
                        39, prints[i], printSession, false);
            }
        } catch (Throwable ex) {
            Log.e(TAG, "PrintFail", ex);
        }
    }

    /**
     * A null array gives 0. When a combo array is passed, each combo counts by its own count.
     */
    private static float getFoodNum(SingleOrder[] fs, String foodId) {
        float total = 0;
        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder so = fs[i];
                // Only rows with neither 0xc bit set count toward the total.
                if (so.getFoodId().equals(foodId) && (fs[i].getOption() & 0xc) == 0) {
                    total += fs[i].getNum();
                }
            }
        }
        return total;
    }

    /**
     * Same selection as the single-food opFood: an exact unflagged match first, then whole combos
     * in order and a split of the last. A split combo's details are also added to the order
     * module. The order's combo array must not be null here.
     */
    private static void opComboFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num, String reason, int option, User user, User privilege, PrintSession printSession) {
        ComboOrder[] fs = order.getComboFoods();
        boolean ok = false;
        for (int i = 0; i < fs.length; i++) {
            ComboOrder so = fs[i];
            if (so.getFoodId().equals(foodId)) {
                if (((so.getOption() & 0xc) == 0) && so.numEqual(num)) {
                    ok = true;
                    OpFoodByMerge.opComboFood(context, option, reason, table, order, so, user, privilege, printSession);
                    break;
                }
            }
        }
        if (!ok) {
            float total = num;
            for (int i = 0; i < fs.length; i++) {
                final ComboOrder mso = fs[i];
                if (mso.getFoodId().equals(foodId)) {
                    if ((mso.getOption() & 0xc) == 0) {
                        if (mso.numEqual(total)) {
                            OpFoodByMerge.opComboFood(context, option, reason, table, order, mso, user, privilege, printSession);
                            return;
                        } else if (mso.getNum() < total) {
                            total -= mso.getNum();
                            OpFoodByMerge.opComboFood(context, option, reason, table, order, mso, user, privilege, printSession);
                        } else {
                            ComboOrder so = OrderTool.splitComboOrder(mso, total);
                            OpFoodByMerge.opComboFood(context, option, reason, table, order, so, user, privilege, printSession);
                            order.addCombo(so);
                            context.getOrderModule().addFoods(so.getDetails());
                            if (so.getDetailId() != null) {
                                // The split combo takes its first detail's id when it had one.
                                so.setDetailId(so.getDetails()[0].getDetailId());
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Flags every food of one table's order with bit 0x1000, sends table-changed event 5 and
     * reports state 3 with urgeId and type to the cxt module. It returns 10080 for an unknown
     * table and 10089 when the table has no order.
     */
    public static int urgeFoodByTableName(PxModuleManager context, Session session, int type, String tableName, String urgeId) {
        // On the success path err keeps 10006, which the check below accepts.
        int err = 10006;
        User user = session.getUser();
        Log.v(TAG, "%s urgeFoodByTable %s %d %s", user.getName(), tableName, type, urgeId);
        DBManager dm = context.getDbManager();
        String action = "催菜";
        // Table module is locked before order module here; the finally releases them,
        // then commits.
        context.getTableModule().lockWrite();
        context.getOrderModule().lockWrite();
        try {
            dm.beginTransaction(action);
            Table table = context.getTableModule().findTableByNameNoLock(tableName);
            if (table == null) {
                err = 10080;
            } else {
                ServerOrder order = table.getOrder();
                if (order == null) {
                    err = 10089;
                } else {
                    SingleOrder[] allfoods = order.getAllFoods();
                    for (SingleOrder f : allfoods) {
                        int option = f.getOption();
                        option |= 0x1000;
                        f.setOption(option);
                        // The order is saved once per row, inside the loop. An order with no rows
                        // is not saved, although the event and the state report still go out.
                        context.getOrderModule().save(order);
                    }
                    context.getEventModule().tableChanged(5, table);
                    if (err == 0 || err == 10006) {
                        context.getCxtModule().changeFoodState(
                                order, 3, urgeId, type);
                    }
                }
            }
            return err;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * Validates the table and order, then runs one urge traveller and returns its result. Types 1
     * to 5 select UrgeFoodAll, UrgeFoodType, UrgeFoodSingle, UrgeFoodDetail and UrgeFoodMerge, in
     * that order.
     */
    public static int urgeFood(PxModuleManager context, Session session, ServerOrder order, Table table, int type, String urgeId) {
        // Type 9999 tables may be urged only when reopen printing is enabled.
        if (table.getType() == 9999 && !context.getSetModule().getSet().getReoptPrint()) {
            return 10132;
        }
        if (!table.checkLock(session)) {
            return 10182;
        }
        // Only joint or ordered orders qualify, and finished ones give 10098.
        if (order.isJoinTable() || order.isOrdered()) {
            if (order.getFinishTime() > 0) {
                return 10098;
            }
        } else {
            return 10090;
        }

        ServerOrderTravoler tavoler;
        // Each traveller receives the same session, table, order and context; all but UrgeFoodAll
        // also receive urgeId.
        switch (type) {
            case 1: {
                tavoler = new UrgeFoodAll(session, table, order, context);
                break;
            }
            case 2: {
                tavoler = new UrgeFoodType(session, urgeId, table, order, context);
                break;
            }
            case 3: {
                tavoler = new UrgeFoodSingle(session, urgeId, table, order, context);
                break;
            }
            case 4: {
                tavoler = new UrgeFoodDetail(session, urgeId, table, order, context);
                break;
            }
            case 5: {
                tavoler = new UrgeFoodMerge(session, urgeId, table, order, context);
                break;
            }
            // Urge types other than 1 to 5 give 10008.
            default: {
                return 10008;
            }
        }
        tavoler.processOrder();
        return tavoler.getRet();
    }

    /**
     * Sets bit 0x1000 either on one detail found by urgeId or on every combo detail, and reports
     * state 3 with urgeId and type to the cxt module. It returns 10097 when the bill is missing or
     * no table can be found for it.
     */
    public static int urgeFoodByBillId(PxModuleManager context, Session session, int type, String billId, String urgeId) {
        int ret = 0;
        User user = session.getUser();
        Log.v(TAG, "%s urgeFoodByBillId %s %d %s", user.getName(), billId, type, urgeId);
        DBManager dm = context.getDbManager();
        String action = "联台整桌催菜";
        context.getTableModule().lockWrite();
        context.getOrderModule().lockWrite();
        try {
            dm.beginTransaction(action);
            ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(billId);
            if (order == null) { // 账单是否存在
                ret = 10097;
                return ret;
            }
            // The order's own table is preferred, and the lookup by table id is only a fallback
            // when that is null.
            Table table = order.getTable();
            if (table == null) {
                // Falls back to a lookup by table id when the order holds no table.
                table = context.getTableModule().findTableById(order.getTableId());
            }
            if (table == null) {  //台桌是否存在
                ret = 10097;
                return ret;
            }
            // Any id starting with "combo" flags the details of every combo in the order, not only
            // the named one. That branch neither saves nor sends an event.
            if (StringTool.isNotEmpty(urgeId) && urgeId.startsWith("combo")) {
                ComboOrder[] comboOrder = order.getComboFoods();
                int size = comboOrder == null ? 0 : comboOrder.length;
                for (int i = 0; i < size; i++) {
                    SingleOrder[] details = comboOrder[i].getDetails();
                    if (details != null) {
                        for (int j = 0; j < details.length; j++) {
                            SingleOrder f = details[j];
                            if (f != null) {
                                int option = f.getOption();
                                option |= 0x1000;
                                f.setOption(option);
                            }
                        }
                    }
                }
            } else {
                // An id that matches no detail flags nothing, but the order is still saved and the
                // table event still sent.
                SingleOrder f = order.findSingleOrderDetail(urgeId);
                if (f != null) {
                    int option = f.getOption();
                    option |= 0x1000;
                    f.setOption(option);
                }
                context.getOrderModule().save(order);
                context.getEventModule().tableChanged(5, table);
            }
            // ret is always 0 here, because every failure has already returned.
            if (ret == 0) {
                context.getCxtModule().changeFoodState(
                        order, 3, urgeId, type);
            }
            return ret;
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * For a joint bill, flags the rows that share mergeId on every member table, saves each table
     * order and sends its event. It then runs urgeFood type 5 with a blank table that carries only
     * the joint's display name. Returns 10097 for an unknown bill, or urgeFood's result.
     */
    public static int urgeSingeFoodByBillId(PxModuleManager context, Session session, String billId, String mergeId) {
        int ret;
        User user = session.getUser();
        Log.v(TAG, "%s urgeSingeFoodByBillId %s %s", user.getName(), billId, mergeId);
        DBManager dm = context.getDbManager();
        String action = "联台菜品催菜";
        // The order is read before the locks are taken.
        ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
        context.getTableModule().lockWrite();
        context.getOrderModule().lockWrite();
        try {
            dm.beginTransaction(action);
            if (order == null) { // 账单是否存在
                ret = 10097;
                return ret;
            }
            // With an empty merge id the per-table flagging is skipped, and only the urgeFood call
            // below runs.
            if (StringTool.isNotEmpty(mergeId)) {
                //分单催菜
                String[] tableNames = order.getJoinTableInfo().getTableNames();
                for (String tableName : tableNames) {
                    Table table = context.getTableModule().findTableByNameNoLock(tableName);
                    ServerOrder tableOrder = table.getOrder();
                    SingleOrder[] foods = tableOrder.getFoods();
                    if (foods != null) {
                        for (SingleOrder food : foods) {
                            // Every table's rows sharing the merge id are flagged, and each is
                            // reported by its own detail id with type 4.
                            if (!food.getMergeId().isEmpty() && food.getMergeId().equals(mergeId)) {
                                int option = food.getOption();
                                option |= 0x1000;
                                food.setOption(option);
                                context.getCxtModule().changeFoodState(
                                        tableOrder.copy(), 3, food.getDetailId(), 4);
                            }
                        }
                    }
                    ComboOrder[] combos = tableOrder.getComboFoods();
                    if (combos != null) {
                        for (ComboOrder combo : combos) {
                            if (!combo.getMergeId().isEmpty() && combo.getMergeId().equals(mergeId)) {
                                SingleOrder[] details = combo.getDetails();
                                if (details != null) {
                                    for (int j = 0; j < details.length; j++) {
                                        SingleOrder f = details[j];
                                        if (f != null) {
                                            int option = f.getOption();
                                            option |= 0x1000;
                                            f.setOption(option);
                                        }
                                    }
                                }
                                context.getCxtModule().changeFoodState(
                                        tableOrder.copy(), 3, "combo" + combo.getDetailId(), 4);
                            }
                        }
                    }
                    // Each member table's order is saved and its event sent whether or not any row
                    // matched.
                    context.getOrderModule().save(tableOrder);
                    context.getEventModule().tableChanged(5, table);
                }
            }

            // The blank table carries only the joint's display name into urgeFood and the
            // traveller it selects.
            Table table = new Table();
            table.setDisplayName(order.getTableInfo().getDisplayName());
            ret = urgeFood(context, session, order, table, 5, mergeId);
        } finally {
            context.getTableModule().unLockWrite();
            context.getOrderModule().unLockWrite();
            dm.commitTransaction(action);
        }
        return ret;
    }

    /**
     * Sets or lifts wait on a joint's rows, either for "all" or for the listed merge ids. Calling
     * rows up renames their merge id across every table, keeping the old one, and then prints
     * cancel-wait slips for the collected rows. For "all", a wake-table slip of type 57 is printed
     * on every printer whether waiting or calling up. Each member table is then updated under its
     * own lock, saved and reported.
     */
    public static int waitFood(PxModuleManager context, Session session, String billId, boolean wait, String[] detailIds) {
        int err;
        // An empty id list gives 10008.
        if (detailIds == null || detailIds.length < 1) {
            return err = 10008;
        }
        CheckTableArg arg = new CheckTableArg();
        DBManager dm = context.getDbManager();
        String action;
        if (wait) {
            action = "联台等叫";
        } else {
            action = "联台叫起";
        }
        TableModule tableModule = context.getTableModule();
        PrintModule printModule = context.getPrintModule();
        ArrayList<SingleOrder> foodList = new ArrayList<>();
        ArrayList<ComboOrder> comboList = new ArrayList<>();
        try {
            dm.beginTransaction(action);
            err = 0;

            //判断是单独拆分还是整单拆分,如果是整单拆分再进行循环拆分
            ServerOrder fullOrder = context.getOrderModule().findOrderByBillId(billId);
            // The full order must be a joint, since its table names drive both the renaming and
            // the per-table loop.
            String[] tableNames = fullOrder.getJoinTableInfo().getTableNames();
            if (detailIds.length == 1 && detailIds[0].equals("all")) {
                SingleOrder[] foods = fullOrder.getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    // Lists are filled only when calling up (wait false), so waiting prints no
                    // per-item slips.
                    if (!wait && foods[i].isWait()) {
                        // Each waiting row gets a fresh merge id on every table, with the old id
                        // kept, so this call-up prints as its own group.
                        int newMergeId = context.getOrderModule().getNextMergeId();
                        for (String tableName : tableNames) {
                            Table tempTable = context.getTableModule().findTableByNameNoLock(tableName);
                            ServerOrder tempOrder = tempTable.getOrder();
                            SingleOrder[] tempFoods = tempOrder.getFoods();
                            for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                                if (!foods[i].getMergeId().isEmpty() && tempFoods[j].getMergeId().equals(foods[i].getMergeId())) {
                                    tempFoods[j].setOldMergeId(tempFoods[j].getMergeId());
                                    tempFoods[j].setMergeId(newMergeId + "");
                                }
                            }
                        }
                        // The full order's row takes the new id too, so mergeOrderByArea can group
                        // it with the renamed table rows when printing.
                        foods[i].setMergeId(String.valueOf(newMergeId));
                        foodList.add(foods[i]);
                    }
                }
                ComboOrder[] combos = fullOrder.getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    if (!wait && combos[i].isWait()) {
                        int newMergeId = context.getOrderModule().getNextMergeId();
                        for (String tableName : tableNames) {
                            Table tempTable = context.getTableModule().findTableByNameNoLock(tableName);
                            ServerOrder tempOrder = tempTable.getOrder();
                            ComboOrder[] tempCombos = tempOrder.getComboFoods();
                            for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                                if (!combos[i].getMergeId().isEmpty() && tempCombos[j].getMergeId().equals(combos[i].getMergeId())) {
                                    tempCombos[j].setOldMergeId(tempCombos[j].getMergeId());
                                    tempCombos[j].setMergeId(newMergeId + "");
                                }
                            }
                        }
                        combos[i].setMergeId(String.valueOf(newMergeId));
                        comboList.add(combos[i]);
                    }
                }
                Print[] prints = context.getPrintModule().listAllPrint();
                for (int j = 0, j1 = prints == null ? 0 : prints.length; j < j1; j++) {
                    printModule.printWakeTable(fullOrder, fullOrder.getFoods(), fullOrder.getComboFoods(), 57, prints[j], session, false);
                }
            } else {
                for (int i1 = 0; i1 < (detailIds == null ? 0 : detailIds.length); i1++) {
                    SingleOrder[] foods = fullOrder.getFoods();
                    for (int x = 0; x < (foods == null ? 0 : foods.length); x++) {
                        // Only waiting rows whose current merge id equals the requested id are
                        // collected, and only when calling up.
                        if (!wait && foods[x].isWait() && detailIds[i1].equals(foods[x].getMergeId())) {
                            foodList.add(foods[x]);
                        }
                    }
                    ComboOrder[] combos = fullOrder.getComboFoods();
                    for (int x = 0; x < (combos == null ? 0 : combos.length); x++) {
                        // This draws a merge id for every combo row, whether it matches or not.
                        int i = context.getOrderModule().getNextMergeId();
                        if (!wait && combos[x].isWait() && detailIds[i1].equals(combos[x].getMergeId())) {
                            comboList.add(combos[x]);
                        }
                    }

                    // Each requested id gets one fresh merge id shared across all tables and the
                    // collected rows.
                    int newMergeId = context.getOrderModule().getNextMergeId();
                    for (String tableName : tableNames) {
                        Table tempTable = context.getTableModule().findTableByNameNoLock(tableName);
                        ServerOrder tempOrder = tempTable.getOrder();
                        SingleOrder[] tempFoods = tempOrder.getFoods();
                        for (int j = 0; j < (tempFoods == null ? 0 : tempFoods.length); j++) {
                            // An empty requested id renames nothing, so the per-table search by
                            // old merge id below finds no rows for it.
                            if (!detailIds[i1].isEmpty() && tempFoods[j].getMergeId().equals(detailIds[i1])) {
                                tempFoods[j].setOldMergeId(tempFoods[j].getMergeId());
                                tempFoods[j].setMergeId(newMergeId + "");
                                // Collected rows that still carry the requested id follow the
                                // table row's new and old ids, so the print step sees the same
                                // grouping.
                                for (SingleOrder item : foodList) {
                                    if (item.getMergeId().equals(detailIds[i1])) {
                                        item.setOldMergeId(tempFoods[j].getOldMergeId());
                                        item.setMergeId(tempFoods[j].getMergeId());
                                    }
                                }
                            }
                        }

                        ComboOrder[] tempCombos = tempOrder.getComboFoods();
                        for (int j = 0; j < (tempCombos == null ? 0 : tempCombos.length); j++) {
                            if (!detailIds[i1].isEmpty() && tempCombos[j].getMergeId().equals(detailIds[i1])) {
                                tempCombos[j].setOldMergeId(tempCombos[j].getMergeId());
                                tempCombos[j].setMergeId(newMergeId + "");
                                for (ComboOrder item : comboList) {
                                    if (item.getMergeId().equals(detailIds[i1])) {
                                        item.setOldMergeId(tempCombos[j].getOldMergeId());
                                        item.setMergeId(newMergeId + "");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            for (String tableName : tableNames) {
                ArrayList<String> detailIdList = new ArrayList<>();
                // Each table is locked separately, and err ends as the last table's result.
                tableModule.lockWrite();
                try {
                    err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
                    if (err != 0) {
                        continue;
                    }
                    ServerOrder sorder = arg.getOrder();
                    context.getOpModule().logOp(session, 46, action, tableName, sorder.getBillId());
                    // For "all", every single row and every combo's details on this table are
                    // handled, and the table is saved and reported even when nothing changed.
                    if (detailIds.length == 1 && detailIds[0].equals("all")) {
                        waitAllFoods(context, sorder, null, sorder.getFoods(), wait, printModule, session);
                        ComboOrder[] cbs = sorder.getComboFoods();
                        if (cbs != null) {
                            for (int i = 0; i < cbs.length; i++) {
                                if (cbs[i] != null) {
                                    waitAllFoods(context, sorder, cbs[i], cbs[i].getDetails(), wait, printModule, session);
                                }
                            }
                        }
                        context.getOrderModule().save(sorder);
                        context.getEventModule().tableChanged(5, arg.getTable());
                    } else {
                        SingleOrder[] tempFoods = sorder.getFoods();
                        if (tempFoods != null) {
                            for (SingleOrder food : tempFoods) {
                                for (int x = 0; x < (detailIds == null ? 0 : detailIds.length); x++) {
                                    // Rows are found by the old merge id that the renaming above
                                    // left behind.
                                    if (detailIds[x].equals(food.getOldMergeId())) {
                                        detailIdList.add(food.getDetailId());
                                    }
                                }
                            }
                        }
                        ComboOrder[] tempCombos = sorder.getComboFoods();
                        if (tempCombos != null) {
                            for (ComboOrder combo : tempCombos) {
                                for (int x = 0; x < (detailIds == null ? 0 : detailIds.length); x++) {
                                    if (detailIds[x].equals(combo.getOldMergeId())) {
                                        detailIdList.add("combo" + combo.getDetailId());
                                    }
                                }
                            }
                        }
                        if (detailIdList.size() > 0) {
                            // WaitFoodMerge changes the rows by detail id and a combo by "combo"
                            // plus its detail id, and its result becomes err.
                            WaitFoodMerge wfd = new WaitFoodMerge(detailIdList.toArray(new String[detailIdList.size()]), sorder, wait, session, context);
                            wfd.processOrder();
                            err = wfd.getRet();
                            if (err == 0) {
                                context.getOrderModule().save(sorder);
                                context.getEventModule().tableChanged(5, arg.getTable());
                                // State 1 reports waiting and 2 reports called.
                                int stateValue = wait ? 1 : 2;
                                context.getCxtModule().changeFoodState(sorder, detailIdList.toArray(new String[detailIdList.size()]), stateValue);
                            }
                        }
                    }
                } finally {
                    tableModule.unLockWrite();
                }
            }
            // The print step runs only when the last table handled left err at 0, and it reads the
            // joint order again by bill id.
            if (err == 0) {
                SingleOrder[] foods = foodList.toArray(new SingleOrder[foodList.size()]);
                Print[] prints = context.getPrintModule().listAllPrint();
                ComboOrder[] combos = comboList.toArray(new ComboOrder[comboList.size()]);
                ServerOrder joinTableOrder = context.getOrderModule().findOrderByBillId(billId);
                for (int p = 0; p < (prints == null ? 0 : prints.length); p++) {
                    // Printers with type 6 print, and all printers print for "all". Single
                    // cancel-wait slips are skipped for "all", since the wake-table slip covered
                    // it.
                    if (ArrayTool.findInt(prints[p].getPrints()[0].getTypes(), 6) >= 0 || detailIds[0].equals("all")) {
                        for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                            // The collected rows have wait cleared before they are merged by area,
                            // and the merged rows are cleared again before each slip.
                            foods[i].cancelWait();
                        }
                        SingleOrder[] printFoods = context.getOrderModule().mergeOrderByArea(joinTableOrder, foods, prints[p].getPrints()[0].getAreaIds());
                        if (detailIds.length != 1 || !detailIds[0].equals("all")) {
                            for (int i = 0; i < (printFoods == null ? 0 : printFoods.length); i++) {
                                printFoods[i].cancelWait();
                                printModule.printCancelWait(joinTableOrder, null, printFoods[i], session);
                            }
                        }
                        if (combos.length > 0) {
                            for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                                combos[i].cancelWait();
                            }
                            ComboOrder[] printCombos = (ComboOrder[]) context.getOrderModule().mergeOrderByArea(fullOrder, combos, prints[p].getPrints()[0].getAreaIds());
                            for (int i = 0; i < (printCombos == null ? 0 : printCombos.length); i++) {
                                printCombos[i].cancelWait();
                                SingleOrder[] items = printCombos[i].getDetails();
                                for (int j = 0; j < (items == null ? 0 : items.length); j++) {
                                    items[j].cancelWait();
                                    if (detailIds.length != 1 || !detailIds[0].equals("all")) {
                                        printModule.printCancelWait(joinTableOrder, printCombos[i], items[j], session);
                                    }
                                }
                            }
                        }
                    }
                }
                context.getEventModule().dataChanged(302, 5, joinTableOrder.getJoinTableInfo());
            }
        } finally {
            dm.commitTransaction(action);
        }
        return err;
    }

    /**
     * With wait true, every row is put on wait. With wait false, only waiting rows are called up,
     * and each is reported by its own detail id. foods must not be null.
     */
    private static void waitAllFoods(PxModuleManager context, ServerOrder sorder, ComboOrder combo, SingleOrder[] foods, boolean wait, PrintModule printModule, PrintSession printSession) {
        for (int i = 0; i < foods.length; i++) {
            SingleOrder f = foods[i];
            if (wait) {
                f.waitFood();
            } else {
                if (f.isWait()) {
                    f.cancelWait();
                    // This branch runs only when wait is false, so the state is always 2.
                    int stateValue = wait ? 1 : 2;
                    String[] detailIdArr = {f.getDetailId()};
                    context.getCxtModule().changeFoodState(sorder, detailIdArr, stateValue);
                }
            }
        }
    }


    /**
     * Changes a joint's people and optionally its opener. People below 1 become 1, the total is
     * spread over the member tables, and each table order is updated, stored through modifyTable
     * and reported. The joint order then gets the total and the opener. Returns 10180 for an
     * unknown number id, or 0 once the joint is saved.
     */
    public static int modifyTable(PxModuleManager context, Session session, String tableName, int peopleNum, String numberId) {
        User user = null;
        // An unknown number id fails with 10180 before anything changes.
        if (StringTool.isNotEmpty(numberId)) {
            user = context.getUserModule().findByNumberId(numberId);
            if (user == null) {
                return 10180;
            }
        }
        TableModule tableModule = context.getTableModule();
        OrderModule orderModule = context.getOrderModule();
        // The table name argument holds the joint id and must parse as a number.
        ServerOrder serverOrder = orderModule.findByJoinTableId(Long.valueOf(tableName));
        Log.v(TAG, "%s modifyOpenTable %s %d %s", session.getUser().getName(), tableName, peopleNum, numberId);

        if (serverOrder != null) {
            // Only a transaction is taken here. The table lookups and modifyTable use the locking
            // variants, so no module lock is held across the loop.
            DBManager dm = context.getDbManager();
            String action = "修改抬头";
            try {
                dm.beginTransaction(action);
                ServerOrder old = serverOrder.copy();
                context.getOpModule().logOp(session, 59, "修改抬头", tableName, serverOrder.getBillId());
                int err = 0;
                if (peopleNum < 1) {
                    peopleNum = 1;
                }
                JoinTableInfo joinTableInfo = serverOrder.getJoinTableInfo();
                String[] tableNames = joinTableInfo.getTableNames();
                // People are spread over the tables with the remainder to the first ones. For
                // example, 5 over 2 gives 3 and 2.
                int peopleTemp2 = peopleNum % tableNames.length;                                //餘數
                int peopleTemp3 = peopleNum / tableNames.length;                                //平均分
                int i = 0;
                for (String name : tableNames) {
                    Table table = tableModule.findTableByName(name);
                    ServerOrder oldTable = table.getOrder().copy();
                    table.getOrder().setPeople(peopleTemp3 + (i++ < peopleTemp2 ? 1 : 0));
                    tableModule.modifyTable(table.getArea().getId(), table.getId() + "", table);
                    context.getOrderModule().getOrderChangeListener().onOrderChange("修改抬头", oldTable, table.getOrder());
                    context.getEventModule().tableChanged(5, table);
                    // The cxt module is told about each table's new people count, together with
                    // the full list of current orders.
                    context.getCxtModule().changePeopleAmount(table.getOrder(), Arrays.asList(context.getOrderModule().listOrder()));
                }
                // The joint keeps the adjusted total, not the sum of the shares, although the two
                // are equal by construction.
                serverOrder.setPeople(peopleNum);
                if (user != null) {
                    BaseOrder baseOrder = serverOrder.getBaseOrder();
                    baseOrder.setOpenerId(user.getNumberId());
                    baseOrder.setOpenerName(user.getDisplayName());
                }
                context.getOrderModule().getOrderChangeListener().onOrderChange("修改抬头", old, serverOrder);
                context.getOrderModule().save(serverOrder);
                context.getEventModule().dataChanged(302, 5, serverOrder.getJoinTableInfo());
                return err;
            } finally {
                dm.commitTransaction(action);
            }
        }
        // No joint order for the id gives 10264.
        return 10264;


    }

    /**
     * Marks the rows with mergeId as finished or not on every member table through
     * ServiceFinishFood.joinTableFinishFood. Combos are addressed as "combo" plus the detail id,
     * and each call passes the matching row's own count. The joint event is sent only when the
     * final err is 0.
     */
    public static int finishFood(PxModuleManager context, Session session,
                                 String billId, boolean finished, String mergeId, float num) {
        OrderModule orderModule = context.getOrderModule();
        TableModule tableModule = context.getTableModule();
        int err = 10006;
        try {
            ServerOrder fullOrder = orderModule.findOrderByBillId(billId);
            String[] tableNames = fullOrder.getJoinTableInfo().getTableNames();
            //循环完成状态
            int mergeId1 = orderModule.getNextMergeId();

            // One fresh merge id, drawn before this loop, is shared by every call, so all rows
            // finished together carry the same new id.
            for (String tableName : tableNames) {
                Table table = tableModule.findTableByName(tableName);
                SingleOrder[] foods = table.getOrder().getFoods();
                for (int i = 0; i < (foods == null ? 0 : foods.length); i++) {
                    SingleOrder food = foods[i];
                    if (food != null && food.getMergeId().equals(mergeId)) {
                        // err ends as the result of the last matching call, or 10006 when nothing
                        // matched.
                        err = ServiceFinishFood.joinTableFinishFood(context, session, tableName, finished, food.getDetailId(), food.getNum(), mergeId1);
                    }
                }
                ComboOrder[] combos = table.getOrder().getComboFoods();
                for (int i = 0; i < (combos == null ? 0 : combos.length); i++) {
                    ComboOrder combo = combos[i];
                    if (combo != null && combo.getMergeId().equals(mergeId)) {
                        err = ServiceFinishFood.joinTableFinishFood(context, session, tableName, finished, "combo" + combo.getDetailId(), combo.getNum(), mergeId1);
                    }
                }
            }
        } finally {
            // The event is sent from finally, so a thrown exception still reaches this check, with
            // err as it was at that point.
            ServerOrder order = orderModule.findOrderByBillId(billId);
            if (err == 0 && order != null) {
                context.getEventModule().dataChanged(302, 5, order.getJoinTableInfo());
            }
        }
        return err;
    }

    /**
     * 联台撤销时段价
     */
    public static int cancelFoodActivity(PxModuleManager context, Session session, String billId, String mergeId) {
        // Removes the time-period activity price from the row with mergeId on every member table,
        // repricing and saving each table order. It runs under the table module write lock and a
        // transaction. A bill that is not a joint returns the check result unchanged.
        int err;
        CheckTableArg arg = new CheckTableArg();
        TableModule tableModule = context.getTableModule();

        DBManager dm = context.getDbManager();
        String action = "取消时段价";

        tableModule.lockWrite();
        try {
            dm.beginTransaction(action);
            // A nonzero check result leaves every member table untouched but still logs the
            // operation and returns that code.
            err = OrderServiceTool.checkBillOrder(context, session, billId, arg);
            ServerOrder joinTableOrder = context.getOrderModule().findOrderByBillId(billId);
            // A bill that is not a joint returns the check result unchanged.
            if (joinTableOrder == null || !joinTableOrder.isJoinTable() || joinTableOrder.getJoinTableInfo() == null) {
                return err;
            }

            JoinTableInfo joinTableInfo = joinTableOrder.getJoinTableInfo();
            String[] tableNames = joinTableInfo.getTableNames();
            context.getOpModule().logOp(session, 61, "取消时段价", joinTableOrder.getTableDisplayName(), joinTableOrder.getBillId());
            for (int i = 0; i < (tableNames == null ? 0 : tableNames.length); i++) {
                Table table = context.getTableModule().findTableByNameNoLock(tableNames[i]);
                // Once a table fails, the remaining tables are left untouched.
                if (err == 0) {
                    ServerOrder sorder = table.getOrder();
                    SingleOrder[] foods = sorder.getFoods();
                    // Single rows are searched first. The combos are searched only when no single
                    // row has this merge id.
                    boolean isSingle = false;
                    for (int x = 0; x < (foods == null ? 0 : foods.length); x++) {
                        if (foods[x].getMergeId().equals(mergeId)) {
                            err = cancelFoodActivity(foods[x]);
                            isSingle = true;
                            break;
                        }
                    }

                    if (!isSingle) {
                        final ComboOrder[] combos = sorder.getComboFoods();
                        for (int x = 0; x < (combos == null ? 0 : combos.length); x++) {
                            if (combos[x].getMergeId().equals(mergeId)) {
                                err = cancelFoodActivity(combos[x]);
                                break;
                            }
                        }
                    }

                    // A table with no matching row keeps err at 0 and is still repriced, saved and
                    // reported.
                    if (err == 0) {
                        ServiceTool.updateServerRealMoney(context, sorder);
                        OrderTool.cancelPrePrint(context, sorder);
                        context.getOrderModule().save(sorder);
                        context.getEventModule().tableChanged(5, table);
                    }
                }
            }
            if (err == 0) {
                context.getEventModule().joinTableDataChanged(5, joinTableOrder);
            }
            return err;
        } finally {
            tableModule.unLockWrite();
            dm.commitTransaction(action);
        }
    }

    /**
     * Removes the activity price from one row. It returns 10207 for realtime-priced items, 10208
     * when the row has no activity, and 0 after repricing the row.
     */
    public static int cancelFoodActivity(SingleOrder singleOrder) {
        int err;
        Commodity commodity = singleOrder.getFoodInfo();
        // Realtime-priced items give 10207, and items without an activity give 10208.
        if (commodity.isRealTime()) {
            err = 10207;
        } else {
            if (singleOrder.getFoodActivityDetail() == null) {
                err = 10208;
            } else {
                singleOrder.setFoodActivityDetail(null);
                // The price is computed after the activity has been cleared, so it is the row's
                // price without the activity. Need is then count times that price over 100; for
                // example, 3 at 1200 gives 36.0.
                int price = singleOrder.getRealPrice(commodity);
                // Need is rebuilt from the price without the activity, in hundredths.
                singleOrder.setNeed(singleOrder.getNum() * price / 100F);
                singleOrder.setRealPrice(price);
                err = 0;
            }
        }
        return err;
    }

    /**
     * Clears the combo's activity and reprices the combo and its details. Each detail's need
     * becomes its own real price, and its real price becomes its item's price. Add-on and practice
     * surcharges accumulate for the combo total. Returns 10208 when no activity is set.
     */
    public static int cancelFoodActivity(ComboOrder combo) {
        int err;
        if (combo.getFoodActivityDetail() == null) {
            err = 10208;
        } else {
            ComboFood comboFood = combo.getComboInfo();
            combo.setFoodActivityDetail(null);
            final int price = comboFood.getPrice();
            long need = 0;
            int addPrice = 0;
            int practicesAdd = 0;

            SingleOrder[] details = combo.getDetails();
            if (details != null) {
                for (int i = 0; i < details.length; i++) {
                    final SingleOrder so = details[i];
                    ComboFoodItem item = comboFood.findItem(so.getItemid());
                    // A missing combo item is logged, and the food's own price with count 100 is
                    // used instead.
                    if (item == null) {
                        Log.e(TAG, "comboOrder not found item");
                        item = new ComboFoodItem();
                        item.setPrice(so.getFoodInfo().getPrice());
                        item.setNum(100);
                    }
                    // Add-on prices are summed across all details, and the non-type-2 branch adds
                    // them once per combo unit.
                    addPrice += item.getAddPrice();
                    int basePrice;
                    if (so.getSpecification() != null) {
                        basePrice = so.getSpecificationPrice();
                    } else {
                        basePrice = so.getFoodInfo().getPrice();
                    }

                    // Practice surcharges also accumulate across every detail. Type 1 adds a fixed
                    // value, and other types add nothing.
                    if (so.getPractices() != null && so.getPractices().length > 0) {
                        for (int p = 0; p < so.getPractices().length; p++) {
                            FoodPractice practice = so.getPractices()[p];
                            switch (practice.getAddMoneyType()) {
                                case 1:
                                    practicesAdd += practice.getAddMoneyValue();
                                    break;
                                case 2:
                                    // Type 2 adds value times base price over 10000. For example,
                                    // 1000 on a base of 2000 adds 200.
                                    practicesAdd += practice.getAddMoneyValue() * basePrice / 10000L;
                                    break;
                            }
                        }
                    }
                    // Each detail's price is computed from its own food info, and it feeds both
                    // the type 2 combo total and the detail's need.
                    int itemNeed = so.getRealPrice(so.getFoodInfo());

                    // The running total is used only when the combo's price type is 2.
                    need += itemNeed * LongCalc.doubleToLong(so.getNum()) / 100;
                    so.setNeed(LongCalc.longToFloat(itemNeed));
                    so.setRealPrice(item.getPrice());
                }
            }
            // Price type 2 sums the detail prices; other types use the combo price plus add-ons
            // times the count.
            if (comboFood.getPriceType() == 2) {
                combo.setNeed(LongCalc.longToFloat(need));
                combo.setRealPrice((int) (100L * need / LongCalc.doubleToLong(combo.getNum())));
            } else {
                combo.setNeed(combo.getNum() * (price + addPrice + practicesAdd) / 100F);
                combo.setRealPrice(price);
            }
            err = 0;
        }
        return err;
    }

    /**
     * Sends data-changed event 302 with the given action and the current join info of the joint
     * found by the order's bill id.
     */
    public static void sendJoinTableChange(PxModuleManager context, int action, ServerOrder order) {
        // Re-reads by bill id so the event carries the current joint info.
        context.getEventModule().dataChanged(302, action, context.getOrderModule().findOrderByBillId(order.getBillId()).getJoinTableInfo());
    }
}
