/*
 * Stands in for a PreOrderModule by forwarding each call, with all its arguments in the same
 * order, to a delegate set through setWrapModule. While no delegate is set, methods returning int
 * give 0, methods returning objects, strings or arrays give null, and void methods do nothing.
 * Each method reads the single wrapModule field once into a local before checking it, so one call
 * never mixes two delegates.
 */
package com.px.module.wrap;

import com.chen.json.JsonObject;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.StringList;
import com.px.Session;
import com.px.cloud.db.PhoneOrder;
import com.px.db.ListArg;
import com.px.module.PreOrderModule;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.preordain.PreordainInfo;

public class PreOrderModuleWrap extends ModuleWrap implements PreOrderModule {
    /**
     * Null until setWrapModule runs. The only state this wrapper shares across methods.
     */
    private PreOrderModule wrapModule = null;
    
    private PreOrderModule getWrapModule(){
        return wrapModule;
    }
    
    /**
     * Throws ClassCastException if the argument is a Module but not a PreOrderModule. A null
     * argument detaches the delegate.
     */
    public void setWrapModule(Module wrapModule) {
        this.wrapModule = (PreOrderModule) wrapModule;
    }
    
    /**
     * Intentionally does nothing when the module set is complete.
     */
    public void onAllModuleAdded() {
    }
    
    /**
     * Dropped without notice when no delegate is set, so the bill is neither stored nor rejected.
     */
    public void addPreordain(PreordainInfo bill) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            module.addPreordain(bill);
        }
    }

    public void addMeiDaPreordain(PreordainInfo bill) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            module.addMeiDaPreordain(bill);
        }

    }

    /**
     * Returns 0 with no delegate. Callers treating 0 as a result code receive it even though no
     * cancel was attempted.
     */
    public int cancelPreordain(Session session, String billId) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.cancelPreordain(session,billId);
        }
        return 0;
    }

    public int cancelMeiDaPreordain(Session session, PhoneOrder bill) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.cancelMeiDaPreordain(session,bill);
        }
        return 0;
    }

    public void clearPreOrdain() {
        PreOrderModule module = getWrapModule();
        if(module != null){
            module.clearPreOrdain();
        }
    }

    public int memoPreordain(Session session, String billId, PreordainInfo memo) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.memoPreordain(session,billId,memo);
        }
        return 0;
    }

    public int modifyMDPreordain(Session session, PreordainInfo oldInfo) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.modifyMDPreordain(session,oldInfo);
        }
        return 0;
    }

    public int delMemoTableInfo(PreordainInfo bill) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.delMemoTableInfo(bill);
        }
        return 0;
    }

    /**
     * Gives 0 when unset, whatever the ListArg filter holds.
     */
    public int count(ListArg arg) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.count(arg);
        }
        return 0;
    }
    
    public int countMeiDa(ListArg arg) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.countMeiDa(arg);
        }
        return 0;
    }    

    /**
     * Both the time and the id are passed straight to the delegate. Null comes back when no
     * delegate is set.
     */
    public PreordainInfo findPreOrdain(long time, String billid) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.findPreOrdain(time,billid);
        }
        return null;
    }

    /**
     * The boolean flag is forwarded untouched. This wrapper does not branch on it.
     */
    public int finishPreordain(Session session, String billId, boolean isCanceldBill) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.finishPreordain(session,billId,isCanceldBill);
        }
        return 0;
    }

    /**
     * Null rather than an empty string when unset, so callers that parse or concatenate the result
     * must check it.
     */
    public String listPreOrder() {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.listPreOrder();
        }
        return null;
    }

    /**
     * Returns null, not an empty array, with no delegate. This applies to both list methods.
     */
    public PreordainInfo[] listPreordain(ListArg arg) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.listPreordain(arg);
        }
        return null;
    }
    
    public PreordainInfo[] listMeiDaPreordain(ListArg arg){
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.listMeiDaPreordain(arg);
        }
        return null;
    }

    /**
     * The affectedTables list is handed to the delegate as is. Any changes the delegate makes to
     * it are visible to the caller.
     */
    public int modifyPreordain(Session session, PreordainInfo bill, StringList affectedTables) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.modifyPreordain(session,bill,affectedTables);
        }
        return 0;
    }

    /**
     * All four arguments go through unchanged in one call. With no delegate the whole payment
     * notification is discarded.
     */
    public void onRecievePay(PreordainInfo bill, Pay[] payInfo, Coupon[] couponInfo, JsonObject data) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            module.onRecievePay(bill,payInfo,couponInfo,data);
        }
    }

    public int orderPreordain(Session session, String billId, String targetTable) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.orderPreordain(session,billId,targetTable);
        }
        return 0;
    }

    public int orderMeiDaPreordain(Session session, String billId, String targetTable) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            return module.orderMeiDaPreordain(session,billId,targetTable);
        }
        return 0;
    }
    
    /**
     * The ListArg is used only by the delegate. When unset, nothing is removed and no signal is
     * given.
     */
    public void removePreordain(ListArg whereArg) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            module.removePreordain(whereArg);
        }
    }

    public void save(PreordainInfo bill) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            module.save(bill);
        }
    }

    public void saveMeiDa(PreordainInfo bill) {
        PreOrderModule module = getWrapModule();
        if(module != null){
            module.saveMeiDa(bill);
        }
    }
}
