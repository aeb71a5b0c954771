/*
 * Declares the order, table and billing operations a plug-in module offers on top of PluginModule,
 * along with a Delegate that implements them by handing each call to a module chosen later. Either
 * setWrapModule or a direct write to the public delegate field installs the target. After that,
 * each method passes its arguments to the same-named method, in the same order and as the same
 * references, and returns that result untouched. Before a target is set, or after it is cleared to
 * null, calls fall back to defaults without touching their arguments. The delegate field is the
 * only state the Delegate declares, and every call reads it afresh.
 */
package unnamed;

import java.util.List;

/**
 * Every method here is abstract. The nested Delegate forwards each call to a wrapped module and
 * returns 0, false or null while none is set.
 */
public interface OrderServiceContract extends PluginModule {
    /**
     * This method, settleDepositBill and getRecordHolder take the String before the PrintContext2.
     * The Delegate keeps that order when forwarding.
     */
    int settleCashierBill(String str, PrintContext2 pc, ServerBillArg sba);

    /**
     * The float array is passed by reference, so the Delegate gives the wrapped module the
     * caller's own array. Any value the module stores in it is visible to the caller afterwards,
     * and without a module the array is left as it was.
     */
    int settleDepositBill(String str, PrintContext2 pc, float[] fArr);

    /**
     * Here the float and int come before the String array, unlike most methods, which put their
     * numbers after a String. The Delegate forwards them in this same order.
     */
    int finishFoodBatch(PrintContext2 pc, float f, int i, String[] strArr);

    /**
     * The StringBuilder is the caller's own object, so any change the implementation makes to it
     * reaches the caller with no further copying. This is the way it can hand back text alongside
     * the int result.
     */
    int quickFinishWithSlot(PrintContext2 pc, int i, float f, int i2, String str, String str2, String str3, StringBuilder sb);

    /**
     * The two int parameters sit side by side, and so do the two String arrays. Swapping either
     * pair still compiles, so only position keeps them apart in callers and in the Delegate.
     */
    int quickFinishByQuickId(PrintContext2 pc, int i, int i2, String str, String[] strArr, String[] strArr2, float f, StringBuilder sb);

    /**
     * This has exactly the same parameter list as transferTable: context, int, String, String,
     * boolean. A call aimed at one compiles against the other, and only the method name decides
     * which implementation runs.
     */
    int writeIntString(PrintContext2 pc, int i, String str, String str2, boolean flag);

    /**
     * The plural form takes a String array after the int and String. transferTable takes a second
     * String and a flag there instead, so the compiler does tell these two apart.
     */
    int transferTables(PrintContext2 pc, int i, String str, String[] strArr);

    /**
     * This has the same parameter list as updateJoinTableFoods: context, long, String array,
     * String. Mixing up the two names compiles cleanly and routes the data to the other operation.
     */
    int addJoinTableFoods(PrintContext2 pc, long value, String[] strArr, String str);

    /**
     * This matches placeClientOrder except for the extra long between the int and the flag. The
     * int and the long are separate values, and neither is derived from the other here.
     */
    int settleJoinTable(PrintContext2 pc, StringList stringList, ServerOrder serverOrder, int i, long value, boolean flag);

    int placeClientOrder(PrintContext2 pc, StringList stringList, ServerOrder serverOrder, int i, boolean flag);

    /**
     * Both order parameters have the type PreOrder, so which one is which is fixed only by
     * position. A swapped call compiles.
     */
    int modifyPreOrder(PrintContext2 pc, PreOrder preOrder, PreOrder preOrder2, StringList stringList);

    /**
     * This has the same parameter list as confirmReservedOrder: context, PreOrder, String. Nothing
     * in the types separates the two confirm operations.
     */
    int confirmMeituanPreOrder(PrintContext2 pc, PreOrder preOrder, String str);

    /**
     * This is one of four methods that take only the context and one String, alongside clearTable,
     * placeSimpleOrder and clearOrderedFoods. The compiler cannot catch a call sent to the wrong
     * one of them.
     */
    int cancelTable(PrintContext2 pc, String str);

    /**
     * The float sits between the two Strings here. In modifyFoodPrice it comes last, so arguments
     * copied from one call to the other fail to compile rather than going through silently.
     */
    int setTableMemo(PrintContext2 pc, String str, float f, String str2);

    /**
     * This has the same parameter list as modifyJoinOpenTable: context, String, int, String. Only
     * the name distinguishes the plain and join variants.
     */
    int modifyOpenTable(PrintContext2 pc, String str, int i, String str2);

    /**
     * openJoinTable differs in starting with a String array instead of a String and in having no
     * trailing array. The two are therefore not interchangeable at the call site.
     */
    int openTable(PrintContext2 pc, String str, int i, String str2, float f, String str3, String[] strArr);

    /**
     * This has the same parameter list as deleteStringFloat: context, two Strings, float. A call
     * meant for one compiles against the other.
     */
    int modifyFoodPrice(PrintContext2 pc, String str, String str2, float f);

    /**
     * The IntValueHolder goes to the implementation as the same object. A value written into it is
     * how a second result reaches the caller next to the int return.
     */
    int settleBySearchedVip(PrintContext2 pc, String str, String str2, float f, IntValueHolder intValueHolder);

    int modifyFoodNum(PrintContext2 pc, String str, String str2, float f, boolean flag);

    int printItemsFlag(PrintContext2 pc, String str, String str2, String str3, float f, boolean flag);

    int writeStringsBool(PrintContext2 pc, String str, String str2, String str3, boolean flag);

    /**
     * batchOpFood takes the same kinds of values but orders them String, String array, String.
     * Because of that difference, arguments passed in the wrong layout are rejected by the
     * compiler.
     */
    int printItemsArray(PrintContext2 pc, String str, String str2, String[] strArr);

    /**
     * The context comes first here, while settleCashierBill puts the String first. The two settle
     * methods also differ in the trailing StringList.
     */
    int settleCashierDeskBill(PrintContext2 pc, String str, ServerBillArg sba, StringList stringList);

    /**
     * The PayOrder3 array and the holder are both passed by reference. Whatever the implementation
     * changes in either is what the caller sees after the call.
     */
    int settleMultiPayBill(PrintContext2 pc, String str, ServerBillArg sba, PayOrder3[] payOrderArr, IntValueHolder intValueHolder);

    /**
     * cancelKitchenFinish has this same layout plus a trailing int. Adding or dropping that last
     * argument switches which of the two operations a call binds to.
     */
    int writeBoolStringFloat(PrintContext2 pc, String str, boolean flag, String str2, float f);

    int cancelKitchenFinish(PrintContext2 pc, String str, boolean flag, String str2, float f, int i);

    int finishFoodOrder(PrintContext2 pc, String str, boolean flag, String str2, boolean flag2, float f);

    /**
     * This has the same parameter list as callTable: context, String, boolean, String array.
     * Nothing but the name separates them.
     */
    int printItems(PrintContext2 pc, String str, boolean flag, String[] strArr);

    int batchOpFood(PrintContext2 pc, String str, String[] strArr, String str2);

    /**
     * This is the base form of placeTeOrderWithRate, which adds a trailing float. Both share the
     * caller's StringBuilder in the second position.
     */
    int placeTeOrder(PrintContext2 pc, StringBuilder sb, ServerOrder serverOrder);

    int placeTeOrderWithRate(PrintContext2 pc, StringBuilder sb, ServerOrder serverOrder, float f);

    /**
     * The ServerOrder comes before the StringList here, the reverse of placeClientOrder and
     * settleJoinTable. The types differ, so a swap fails to compile.
     */
    int placePreOrder(PrintContext2 pc, ServerOrder serverOrder, StringList stringList, PreOrder preOrder);

    /**
     * This takes a CancelOpFoodArg, while deleteFood, refundFoods and writeOpFood take an
     * OpFoodArg. Those three share one identical parameter list.
     */
    int cancelFood(PrintContext2 pc, CancelOpFoodArg cancelOpFoodArg);

    int writeOpFood(PrintContext2 pc, OpFoodArg opFoodArg);

    int autoClearTable(PrintContext2 pc, OrderInfo6 orderInfo6);

    /**
     * This matches autoClearTable apart from the added OrderRequest. Passing that request is what
     * selects this method over the clearing one.
     */
    int autoOpenTable(PrintContext2 pc, OrderInfo6 orderInfo6, OrderRequest orderRequest);

    /**
     * OutOrderInfo is also what setOutOrderInfo and setOutOrderInfoFlag accept. This method
     * additionally returns an int result and takes a flag of its own.
     */
    int placeThirdPartyOrder(PrintContext2 pc, OutOrderInfo outOrderInfo, boolean flag);

    int openJoinTable(PrintContext2 pc, String[] strArr, int i, String str, float f, String str2);

    /**
     * This is openJoinTable without the int, float and trailing String. The String array leads in
     * both.
     */
    int joinTable(PrintContext2 pc, String[] strArr, String str);

    /**
     * This is one of the methods that take no PrintContext2, so callers can reach it without one.
     */
    TaskRecord convertConfigItem(ConfigItem configItem);

    /**
     * This returns text and reports a number through the holder, so a caller reading only the
     * String misses the second value.
     */
    String queryBillText(PrintContext2 pc, String str, IntValueHolder intValueHolder);

    String queryMemberBill(PrintContext2 pc, String str, String str2, String str3, boolean flag, IntValueHolder intValueHolder);

    String queryOrderedBill(PrintContext2 pc, String str, boolean flag, IntValueHolder intValueHolder);

    /**
     * No context is taken here. Both inputs go to the implementation unchanged, and the returned
     * ServerOrder may or may not be the one passed in, depending on the implementation.
     */
    ServerOrder calcBillForPrePrint(ServerOrder serverOrder, ServerBillArg sba);

    ServerOrder openOrder(PrintContext2 pc, OrderRequest orderRequest, boolean flag);

    /**
     * This adds a second boolean after openOrder's flag. Both flags are forwarded in this order,
     * and nothing relates one to the other here.
     */
    ServerOrder openOrderFlags(PrintContext2 pc, OrderRequest orderRequest, boolean flag, boolean flag2);

    OrderSummary2 getOrderSummary();

    OrderPrinter getOrderPrinter();

    RecordHolder getRecordHolder(String str, PrintContext2 pc, ServerBillArg sba);

    Catalog getCatalog();

    /**
     * getOrderPrinter is the matching read. What it returns depends wholly on the implementation,
     * because the interface holds no state.
     */
    void setOrderPrinter(OrderPrinter printer);

    void setBillPreOrderArg(BillPreOrderArg billPreOrderArg);

    void setOutOrderInfo(PrintContext2 pc, OutOrderInfo outOrderInfo);

    void setOutOrderInfoFlag(PrintContext2 pc, OutOrderInfo outOrderInfo, boolean flag);

    /**
     * This is the only method in the interface that returns boolean. Its seven parameters include
     * an int, a long and two Strings, all of which are passed by position alone.
     */
    boolean checkAccess(ServerOrder serverOrder, OrderParams orderParams, int i, long value, String str, String str2, JsonObject2 jsonObject2);

    /**
     * This takes an array and returns an array. Whether the result shares storage with the input
     * is left to the implementation.
     */
    PayOrderItem[] buildPrePayPays(ServerOrder serverOrder, PayOrderItem[] payOrderItemArr);

    /**
     * Both the array and the List reach the implementation as the caller's own objects.
     */
    PayOrderItem[] buildWctPays(PayOrderItem[] payOrderItemArr, List<PayOrderItem> list);

    /**
     * See writeIntString: the parameter lists are identical, so the name is the only guard against
     * a misrouted call.
     */
    int transferTable(PrintContext2 pc, int i, String str, String str2, boolean flag);

    /**
     * This pairs with addJoinTableFoods, whose parameters are identical. Callers must choose the
     * name deliberately.
     */
    int updateJoinTableFoods(PrintContext2 pc, long value, String[] strArr, String str);

    /**
     * This pairs with confirmMeituanPreOrder, which has the same parameter list.
     */
    int confirmReservedOrder(PrintContext2 pc, PreOrder preOrder, String str);

    int clearTable(PrintContext2 pc, String str);

    /**
     * This pairs with modifyOpenTable, whose parameters are identical.
     */
    int modifyJoinOpenTable(PrintContext2 pc, String str, int i, String str2);

    /**
     * This is one of four methods taking the context and two Strings, together with switchTable,
     * cancelOrderItem and urgeFood. The types cannot tell them apart.
     */
    int mergeTable(PrintContext2 pc, String str, String str2);

    int deleteStringFloat(PrintContext2 pc, String str, String str2, float f);

    int callTable(PrintContext2 pc, String str, boolean flag, String[] strArr);

    /**
     * deleteFood, refundFoods and writeOpFood all take the context and an OpFoodArg, so only their
     * names separate them.
     */
    int deleteFood(PrintContext2 pc, OpFoodArg opFoodArg);

    int placeSimpleOrder(PrintContext2 pc, String str);

    int switchTable(PrintContext2 pc, String str, String str2);

    int refundFoods(PrintContext2 pc, OpFoodArg opFoodArg);

    int clearOrderedFoods(PrintContext2 pc, String str);

    int cancelOrderItem(PrintContext2 pc, String str, String str2);

    int urgeFood(PrintContext2 pc, String str, String str2);

    /**
     * This is the only void method declared here whose name does not start with set. It takes a
     * ServerOrder and hands back no result.
     */
    void release(ServerOrder serverOrder);

    /**
     * Forwards every call to the wrapped module; returns 0, false or null while none is set.
     */
    public static class Delegate extends BaseModule implements OrderServiceContract {
        /**
         * Null until setWrapModule runs. Every forwarding method checks it first, so an unwrapped
         * Delegate returns defaults instead of throwing. The field is public, so it can also be
         * assigned directly, bypassing the cast in setWrapModule.
         */
        public OrderServiceContract delegate = null;

        /**
         * The field is read at call time rather than cached, so a module installed after
         * construction receives calls from the next one on.
         */
        @Override // unnamed.OrderServiceContract
        public int urgeFood(PrintContext2 pc, String str, String str2) {
            if (this.delegate != null) {
                // Any exception from the wrapped module reaches the caller unchanged, because
                // nothing in the Delegate catches it.
                return this.delegate.urgeFood(pc, str, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int addJoinTableFoods(PrintContext2 pc, long value, String[] strArr, String str) {
            if (this.delegate != null) {
                // The long is passed through as a long, with no narrowing. The String array is the
                // caller's own array, not a copy.
                return this.delegate.addJoinTableFoods(pc, value, strArr, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int clearTable(PrintContext2 pc, String str) {
            if (this.delegate != null) {
                // The String goes on exactly as received. Null or empty values are not checked
                // here, so handling them is up to the wrapped module.
                return this.delegate.clearTable(pc, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int refundFoods(PrintContext2 pc, OpFoodArg opFoodArg) {
            if (this.delegate != null) {
                // The OpFoodArg is handed on as the same reference, so changes the module makes to
                // it are visible to the caller.
                return this.delegate.refundFoods(pc, opFoodArg);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int clearOrderedFoods(PrintContext2 pc, String str) {
            if (this.delegate != null) {
                return this.delegate.clearOrderedFoods(pc, str);
            }
            return 0;
        }

        @Override // unnamed.PluginModule
        public void destroy(ModuleContext context) {
            // Without a delegate this is a no-op.
            if (this.delegate != null) {
                // The field is not cleared after destroy. Later calls therefore still reach the
                // destroyed module unless setWrapModule(null) is called.
                this.delegate.destroy(context);
            }
        }

        @Override // unnamed.OrderServiceContract
        public int cancelOrderItem(PrintContext2 pc, String str, String str2) {
            if (this.delegate != null) {
                return this.delegate.cancelOrderItem(pc, str, str2);
            }
            return 0;
        }

        @Override // unnamed.PluginModule
        public String getName() {
            // Null when nothing is wrapped, so callers must allow for a missing name.
            if (this.delegate != null) {
                // Whatever the wrapped module reports is returned as is, so the Delegate has no
                // name of its own.
                return this.delegate.getName();
            }
            return null;
        }

        @Override // unnamed.PluginModule
        public String getType() {
            // Null when nothing is wrapped.
            if (this.delegate != null) {
                return this.delegate.getType();
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public void release(ServerOrder serverOrder) {
            // Without a delegate the order is not released by anything here.
            if (this.delegate != null) {
                this.delegate.release(serverOrder);
            }
        }

        @Override // unnamed.PluginModule
        public int init(ModuleContext context) {
            // 0 comes back both when nothing is wrapped and when the delegate itself returns 0, so
            // the result cannot tell the two apart.
            if (this.delegate != null) {
                // The context object is shared with the wrapped module, not copied.
                return this.delegate.init(context);
            }
            return 0;
        }

        @Override // unnamed.PluginModule
        public void onAllModuleAdded() {
            // The notification is dropped, not queued, if it arrives before a delegate is set.
            // Wrapping a module later does not replay it.
            if (this.delegate != null) {
                this.delegate.onAllModuleAdded();
            }
        }

        @Override // unnamed.BaseModule, unnamed.PluginModule
        public void setWrapModule(PluginModule module) {
            // The cast throws ClassCastException for a module that does not implement
            // OrderServiceContract, and the previous delegate stays in place. A null module passes
            // the cast and clears the delegate, so every call falls back to the default results.
            this.delegate = (OrderServiceContract) module;
        }

        @Override // unnamed.OrderServiceContract
        public void setOrderPrinter(OrderPrinter printer) {
            // The printer is not stored here. If no delegate is set it is lost, and a module
            // wrapped later will not receive it.
            if (this.delegate != null) {
                this.delegate.setOrderPrinter(printer);
            }
        }

        @Override // unnamed.OrderServiceContract
        public int deleteFood(PrintContext2 pc, OpFoodArg opFoodArg) {
            if (this.delegate != null) {
                return this.delegate.deleteFood(pc, opFoodArg);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int placeSimpleOrder(PrintContext2 pc, String str) {
            if (this.delegate != null) {
                return this.delegate.placeSimpleOrder(pc, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int autoClearTable(PrintContext2 pc, OrderInfo6 orderInfo6) {
            if (this.delegate != null) {
                // The OrderInfo6 object goes to the module unchanged, and the int result comes
                // back without interpretation.
                return this.delegate.autoClearTable(pc, orderInfo6);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int callTable(PrintContext2 pc, String str, boolean flag, String[] strArr) {
            if (this.delegate != null) {
                // The flag and array are forwarded in place. Since callTable and printItems share
                // this signature, this line is what keeps the call on callTable.
                return this.delegate.callTable(pc, str, flag, strArr);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int switchTable(PrintContext2 pc, String str, String str2) {
            if (this.delegate != null) {
                // This forwards to switchTable. mergeTable, cancelOrderItem and urgeFood accept
                // these same arguments, so the target name here must stay as it is.
                return this.delegate.switchTable(pc, str, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int autoOpenTable(PrintContext2 pc, OrderInfo6 orderInfo6, OrderRequest orderRequest) {
            if (this.delegate != null) {
                // Both objects pass through as references, and neither is checked for null before
                // forwarding.
                return this.delegate.autoOpenTable(pc, orderInfo6, orderRequest);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int modifyJoinOpenTable(PrintContext2 pc, String str, int i, String str2) {
            if (this.delegate != null) {
                // This targets modifyJoinOpenTable, not modifyOpenTable. Both accept exactly these
                // arguments, so a wrong target would compile.
                return this.delegate.modifyJoinOpenTable(pc, str, i, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int batchOpFood(PrintContext2 pc, String str, String[] strArr, String str2) {
            if (this.delegate != null) {
                // The String, array and String keep their positions. The module receives the
                // caller's array itself.
                return this.delegate.batchOpFood(pc, str, strArr, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int mergeTable(PrintContext2 pc, String str, String str2) {
            if (this.delegate != null) {
                return this.delegate.mergeTable(pc, str, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int transferTables(PrintContext2 pc, int i, String str, String[] strArr) {
            if (this.delegate != null) {
                // The int, String and array are forwarded unchanged. Any result the module
                // returns, including a negative one, is passed back unaltered.
                return this.delegate.transferTables(pc, i, str, strArr);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int confirmReservedOrder(PrintContext2 pc, PreOrder preOrder, String str) {
            if (this.delegate != null) {
                // This goes to confirmReservedOrder. confirmMeituanPreOrder takes the same
                // arguments, so the name alone selects it.
                return this.delegate.confirmReservedOrder(pc, preOrder, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public void setOutOrderInfoFlag(PrintContext2 pc, OutOrderInfo outOrderInfo, boolean flag) {
            // The info and flag are not kept when nothing is wrapped, and a later delegate will
            // not see them.
            if (this.delegate != null) {
                this.delegate.setOutOrderInfoFlag(pc, outOrderInfo, flag);
            }
        }

        @Override // unnamed.OrderServiceContract
        public int updateJoinTableFoods(PrintContext2 pc, long value, String[] strArr, String str) {
            if (this.delegate != null) {
                // This goes to updateJoinTableFoods. addJoinTableFoods has the identical
                // signature, so this call would compile against either.
                return this.delegate.updateJoinTableFoods(pc, value, strArr, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public void setBillPreOrderArg(BillPreOrderArg billPreOrderArg) {
            // The argument is not kept when nothing is wrapped, and a later delegate will not see
            // it.
            if (this.delegate != null) {
                this.delegate.setBillPreOrderArg(billPreOrderArg);
            }
        }

        @Override // unnamed.OrderServiceContract
        public int deleteStringFloat(PrintContext2 pc, String str, String str2, float f) {
            if (this.delegate != null) {
                // This goes to deleteStringFloat. modifyFoodPrice accepts the same arguments, so
                // only the name keeps the operations apart.
                return this.delegate.deleteStringFloat(pc, str, str2, f);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public ServerOrder calcBillForPrePrint(ServerOrder serverOrder, ServerBillArg sba) {
            // Null when nothing is wrapped, so callers must check before using the order.
            if (this.delegate != null) {
                return this.delegate.calcBillForPrePrint(serverOrder, sba);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public int transferTable(PrintContext2 pc, int i, String str, String str2, boolean flag) {
            if (this.delegate != null) {
                // This forwards to transferTable. writeIntString shares the exact parameter list,
                // so routing depends on this name.
                return this.delegate.transferTable(pc, i, str, str2, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int cancelFood(PrintContext2 pc, CancelOpFoodArg cancelOpFoodArg) {
            if (this.delegate != null) {
                // The CancelOpFoodArg reference is shared with the module, so any field it sets is
                // seen by the caller.
                return this.delegate.cancelFood(pc, cancelOpFoodArg);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public void setOutOrderInfo(PrintContext2 pc, OutOrderInfo outOrderInfo) {
            // The info is not kept when nothing is wrapped, and a later delegate will not see it.
            if (this.delegate != null) {
                this.delegate.setOutOrderInfo(pc, outOrderInfo);
            }
        }

        @Override // unnamed.OrderServiceContract
        public int cancelTable(PrintContext2 pc, String str) {
            if (this.delegate != null) {
                // This is one of the four context-plus-String forwards. The method name is the
                // only thing choosing cancelTable.
                return this.delegate.cancelTable(pc, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int settleCashierDeskBill(PrintContext2 pc, String str, ServerBillArg sba, StringList stringList) {
            if (this.delegate != null) {
                // The StringList and bill argument go on by reference, in the same positions as
                // received.
                return this.delegate.settleCashierDeskBill(pc, str, sba, stringList);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int placeClientOrder(PrintContext2 pc, StringList stringList, ServerOrder serverOrder, int i, boolean flag) {
            if (this.delegate != null) {
                // The int and flag are copied as values, while the list and order are shared with
                // the module.
                return this.delegate.placeClientOrder(pc, stringList, serverOrder, i, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public boolean checkAccess(ServerOrder serverOrder, OrderParams orderParams, int i, long value, String str, String str2, JsonObject2 jsonObject2) {
            // With nothing wrapped the answer is false, so an unwrapped Delegate refuses rather
            // than grants.
            if (this.delegate != null) {
                // All seven arguments go on in order, and the module's boolean is returned without
                // being combined with anything.
                return this.delegate.checkAccess(serverOrder, orderParams, i, value, str, str2, jsonObject2);
            }
            return false;
        }

        @Override // unnamed.OrderServiceContract
        public int finishFoodOrder(PrintContext2 pc, String str, boolean flag, String str2, boolean flag2, float f) {
            if (this.delegate != null) {
                return this.delegate.finishFoodOrder(pc, str, flag, str2, flag2, f);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public PayOrderItem[] buildWctPays(PayOrderItem[] payOrderItemArr, List<PayOrderItem> list) {
            // Without a delegate the result is null, not the input array or an empty array, even
            // when both inputs are empty.
            if (this.delegate != null) {
                // The List is not copied, so the module works on the caller's own list.
                return this.delegate.buildWctPays(payOrderItemArr, list);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public Catalog getCatalog() {
            // Null when nothing is wrapped.
            if (this.delegate != null) {
                return this.delegate.getCatalog();
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public OrderPrinter getOrderPrinter() {
            // Null when nothing is wrapped, even after setOrderPrinter was called, because the
            // Delegate keeps no copy of the printer.
            if (this.delegate != null) {
                // Whatever printer the module currently holds is returned, whether or not it came
                // through this Delegate.
                return this.delegate.getOrderPrinter();
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public PayOrderItem[] buildPrePayPays(ServerOrder serverOrder, PayOrderItem[] payOrderItemArr) {
            // Without a delegate the result is null rather than the given array.
            if (this.delegate != null) {
                // The module's array is returned directly, with no copy made by the Delegate.
                return this.delegate.buildPrePayPays(serverOrder, payOrderItemArr);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public int joinTable(PrintContext2 pc, String[] strArr, String str) {
            if (this.delegate != null) {
                // The String array passes through as the caller's own array.
                return this.delegate.joinTable(pc, strArr, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int quickFinishByQuickId(PrintContext2 pc, int i, int i2, String str, String[] strArr, String[] strArr2, float f, StringBuilder sb) {
            // Without a delegate, sb is left unchanged and 0 is returned.
            if (this.delegate != null) {
                return this.delegate.quickFinishByQuickId(pc, i, i2, str, strArr, strArr2, f, sb);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int settleJoinTable(PrintContext2 pc, StringList stringList, ServerOrder serverOrder, int i, long value, boolean flag) {
            if (this.delegate != null) {
                // The long and int are forwarded as separate values in their declared positions.
                return this.delegate.settleJoinTable(pc, stringList, serverOrder, i, value, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int writeIntString(PrintContext2 pc, int i, String str, String str2, boolean flag) {
            if (this.delegate != null) {
                // This goes to writeIntString rather than transferTable, which takes identical
                // arguments.
                return this.delegate.writeIntString(pc, i, str, str2, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int writeBoolStringFloat(PrintContext2 pc, String str, boolean flag, String str2, float f) {
            if (this.delegate != null) {
                return this.delegate.writeBoolStringFloat(pc, str, flag, str2, f);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int cancelKitchenFinish(PrintContext2 pc, String str, boolean flag, String str2, float f, int i) {
            if (this.delegate != null) {
                // The trailing int is what sets this call apart from writeBoolStringFloat, and it
                // is forwarded last.
                return this.delegate.cancelKitchenFinish(pc, str, flag, str2, f, i);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int finishFoodBatch(PrintContext2 pc, float f, int i, String[] strArr) {
            if (this.delegate != null) {
                // The float, int and array keep the order the interface declares.
                return this.delegate.finishFoodBatch(pc, f, i, strArr);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int setTableMemo(PrintContext2 pc, String str, float f, String str2) {
            if (this.delegate != null) {
                return this.delegate.setTableMemo(pc, str, f, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int modifyFoodNum(PrintContext2 pc, String str, String str2, float f, boolean flag) {
            if (this.delegate != null) {
                // The float and flag go on as values, so changes the module makes to them cannot
                // reach the caller.
                return this.delegate.modifyFoodNum(pc, str, str2, f, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int modifyFoodPrice(PrintContext2 pc, String str, String str2, float f) {
            if (this.delegate != null) {
                // This goes to modifyFoodPrice. deleteStringFloat takes the same arguments, so a
                // wrong name would still compile.
                return this.delegate.modifyFoodPrice(pc, str, str2, f);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int modifyPreOrder(PrintContext2 pc, PreOrder preOrder, PreOrder preOrder2, StringList stringList) {
            if (this.delegate != null) {
                // preOrder and preOrder2 keep their positions. Because both are PreOrder, a swap
                // here would compile and reverse their roles in the module.
                return this.delegate.modifyPreOrder(pc, preOrder, preOrder2, stringList);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int modifyOpenTable(PrintContext2 pc, String str, int i, String str2) {
            if (this.delegate != null) {
                // This goes to modifyOpenTable. Its twin modifyJoinOpenTable accepts these same
                // values.
                return this.delegate.modifyOpenTable(pc, str, i, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int writeOpFood(PrintContext2 pc, OpFoodArg opFoodArg) {
            if (this.delegate != null) {
                // This goes to writeOpFood, one of three methods that accept this exact pair of
                // arguments.
                return this.delegate.writeOpFood(pc, opFoodArg);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int openJoinTable(PrintContext2 pc, String[] strArr, int i, String str, float f, String str2) {
            if (this.delegate != null) {
                return this.delegate.openJoinTable(pc, strArr, i, str, f, str2);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int openTable(PrintContext2 pc, String str, int i, String str2, float f, String str3, String[] strArr) {
            if (this.delegate != null) {
                // All seven arguments go on in order, including the trailing String array, which
                // is shared with the module.
                return this.delegate.openTable(pc, str, i, str2, f, str3, strArr);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public ServerOrder openOrder(PrintContext2 pc, OrderRequest orderRequest, boolean flag) {
            // Null when nothing is wrapped, so callers must check before using the order.
            if (this.delegate != null) {
                return this.delegate.openOrder(pc, orderRequest, flag);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public ServerOrder openOrderFlags(PrintContext2 pc, OrderRequest orderRequest, boolean flag, boolean flag2) {
            // Null when nothing is wrapped, whatever the two flags are.
            if (this.delegate != null) {
                // Both flags are forwarded in their declared order, with no combination or check
                // here.
                return this.delegate.openOrderFlags(pc, orderRequest, flag, flag2);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public int confirmMeituanPreOrder(PrintContext2 pc, PreOrder preOrder, String str) {
            if (this.delegate != null) {
                // This goes to confirmMeituanPreOrder. confirmReservedOrder has the same
                // signature, so the name is what routes the call.
                return this.delegate.confirmMeituanPreOrder(pc, preOrder, str);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int placeThirdPartyOrder(PrintContext2 pc, OutOrderInfo outOrderInfo, boolean flag) {
            if (this.delegate != null) {
                return this.delegate.placeThirdPartyOrder(pc, outOrderInfo, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int placePreOrder(PrintContext2 pc, ServerOrder serverOrder, StringList stringList, PreOrder preOrder) {
            if (this.delegate != null) {
                // The ServerOrder, list and PreOrder are forwarded as references in the
                // interface's order.
                return this.delegate.placePreOrder(pc, serverOrder, stringList, preOrder);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public TaskRecord convertConfigItem(ConfigItem configItem) {
            if (this.delegate != null) {
                // Null when nothing is wrapped.
                return this.delegate.convertConfigItem(configItem);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public String queryBillText(PrintContext2 pc, String str, IntValueHolder intValueHolder) {
            if (this.delegate != null) {
                // Without a delegate the holder is not written and keeps whatever value the caller
                // put in it.
                return this.delegate.queryBillText(pc, str, intValueHolder);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public OrderSummary2 getOrderSummary() {
            if (this.delegate != null) {
                // Null when nothing is wrapped.
                return this.delegate.getOrderSummary();
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public String queryMemberBill(PrintContext2 pc, String str, String str2, String str3, boolean flag, IntValueHolder intValueHolder) {
            if (this.delegate != null) {
                // Without a delegate the holder is not written and the result is null.
                return this.delegate.queryMemberBill(pc, str, str2, str3, flag, intValueHolder);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public String queryOrderedBill(PrintContext2 pc, String str, boolean flag, IntValueHolder intValueHolder) {
            if (this.delegate != null) {
                // Without a delegate the holder is not written and the result is null.
                return this.delegate.queryOrderedBill(pc, str, flag, intValueHolder);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public int quickFinishWithSlot(PrintContext2 pc, int i, float f, int i2, String str, String str2, String str3, StringBuilder sb) {
            // Without a delegate, sb is left unchanged and 0 is returned.
            if (this.delegate != null) {
                return this.delegate.quickFinishWithSlot(pc, i, f, i2, str, str2, str3, sb);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int printItemsFlag(PrintContext2 pc, String str, String str2, String str3, float f, boolean flag) {
            if (this.delegate != null) {
                return this.delegate.printItemsFlag(pc, str, str2, str3, f, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int printItemsArray(PrintContext2 pc, String str, String str2, String[] strArr) {
            if (this.delegate != null) {
                return this.delegate.printItemsArray(pc, str, str2, strArr);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int settleCashierBill(String str, PrintContext2 pc, ServerBillArg sba) {
            if (this.delegate != null) {
                // Because String and PrintContext2 are different types, swapping these first two
                // arguments fails to compile.
                return this.delegate.settleCashierBill(str, pc, sba);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int settleDepositBill(String str, PrintContext2 pc, float[] fArr) {
            if (this.delegate != null) {
                // The caller's float array is handed on directly, so values the module writes into
                // it are seen by the caller.
                return this.delegate.settleDepositBill(str, pc, fArr);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int settleMultiPayBill(PrintContext2 pc, String str, ServerBillArg sba, PayOrder3[] payOrderArr, IntValueHolder intValueHolder) {
            if (this.delegate != null) {
                // Without a delegate the holder is not written and the result is 0.
                return this.delegate.settleMultiPayBill(pc, str, sba, payOrderArr, intValueHolder);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public RecordHolder getRecordHolder(String str, PrintContext2 pc, ServerBillArg sba) {
            if (this.delegate != null) {
                // Null when nothing is wrapped.
                return this.delegate.getRecordHolder(str, pc, sba);
            }
            return null;
        }

        @Override // unnamed.OrderServiceContract
        public int placeTeOrderWithRate(PrintContext2 pc, StringBuilder sb, ServerOrder serverOrder, float f) {
            // Without a delegate, sb is left unchanged and 0 is returned.
            if (this.delegate != null) {
                return this.delegate.placeTeOrderWithRate(pc, sb, serverOrder, f);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int writeStringsBool(PrintContext2 pc, String str, String str2, String str3, boolean flag) {
            if (this.delegate != null) {
                // The three Strings are all passed by position, so their order must match what the
                // module expects.
                return this.delegate.writeStringsBool(pc, str, str2, str3, flag);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int placeTeOrder(PrintContext2 pc, StringBuilder sb, ServerOrder serverOrder) {
            // Without a delegate, sb is left unchanged and 0 is returned.
            if (this.delegate != null) {
                // The caller's StringBuilder goes to the module itself, so its contents after the
                // call are whatever the module left in it.
                return this.delegate.placeTeOrder(pc, sb, serverOrder);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int settleBySearchedVip(PrintContext2 pc, String str, String str2, float f, IntValueHolder intValueHolder) {
            if (this.delegate != null) {
                // Without a delegate the holder is not written and the result is 0.
                return this.delegate.settleBySearchedVip(pc, str, str2, f, intValueHolder);
            }
            return 0;
        }

        @Override // unnamed.OrderServiceContract
        public int printItems(PrintContext2 pc, String str, boolean flag, String[] strArr) {
            if (this.delegate != null) {
                // This goes to printItems. callTable has the identical signature, so this name is
                // what keeps the call from landing on the other operation.
                return this.delegate.printItems(pc, str, flag, strArr);
            }
            return 0;
        }
    }
}
