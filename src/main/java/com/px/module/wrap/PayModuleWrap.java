/*
 * Forwards every PayModule call to a wrapped PayModule supplied through setWrapModule, and returns
 * that module's result unchanged. Until a module is set, or if null is set, no call reaches
 * anything: int methods return 0, object and array methods return null, and void methods do
 * nothing. Each method reads the shared wrapModule field once into a local and then null-checks
 * it. The class holds no state of its own beyond that single reference.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.PayModule;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.GrouponChecker;
import com.px.pay.PayMethod;

public class PayModuleWrap extends ModuleWrap implements PayModule {
    /**
     * Stays null until setWrapModule is called. Every delegating method checks it for null, so the
     * wrapper can be called before a module is attached.
     */
    private PayModule wrapModule = null;
    
    /**
     * Single read path for the delegate. Every forwarding method copies its result into a local
     * before checking it.
     */
    private PayModule getWrapModule(){
        return wrapModule;
    }
    
    /**
     * The cast throws ClassCastException if the given Module does not implement PayModule. Passing
     * null stores null, and all methods then fall back to their defaults.
     */
    public void setWrapModule(Module wrapModule) {
        this.wrapModule = (PayModule) wrapModule;
    }
    
    /**
     * Left empty: this wrapper needs no extra setup once all modules are registered.
     */
    public void onAllModuleAdded() {
    }
    
    /**
     * When no module is attached this returns 0. A caller cannot tell that apart from a delegate
     * that itself returned 0.
     */
    public int addDiscount(DisCount disCount) {
        // The field is read once into a local. The null check and the call therefore use the same
        // reference, even if setWrapModule replaces the field in between.
        PayModule module = getWrapModule();
        if(module != null){
            return module.addDiscount(disCount);
        }
        return 0;
    }
    
    /**
     * Void forwarders drop the call silently when no module is attached. No error or return value
     * signals that nothing happened.
     */
    public void addOrModifyDiscount(DisCount disCount) {
        PayModule module = getWrapModule();
        if(module != null){
            module.addOrModifyDiscount(disCount);
        }
    }
    
    public void addOrModifyPayMethod(PayMethod pay) {
        PayModule module = getWrapModule();
        if(module != null){
            module.addOrModifyPayMethod(pay);
        }
    }
    
    public void addOrModifyServiceCharge(ClientServiceCharge serviceCharge) {
        PayModule module = getWrapModule();
        if(module != null){
            module.addOrModifyServiceCharge(serviceCharge);
        }
    }
    
    public int addPayMethod(PayMethod pay) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.addPayMethod(pay);
        }
        return 0;
    }
    
    public int addServiceCharge(ClientServiceCharge serviceCharge) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.addServiceCharge(serviceCharge);
        }
        return 0;
    }
    
    /**
     * Counts report 0 with no module attached, so a page loop driven by this count does no
     * iterations.
     */
    public int countDiscount() {
        PayModule module = getWrapModule();
        if(module != null){
            return module.countDiscount();
        }
        return 0;
    }
    
    public int countPayMethod() {
        PayModule module = getWrapModule();
        if(module != null){
            return module.countPayMethod();
        }
        return 0;
    }
    
    public int countServiceCharge() {
        PayModule module = getWrapModule();
        if(module != null){
            return module.countServiceCharge();
        }
        return 0;
    }
    
    /**
     * Returns null when unset. A caller cannot tell this from a null returned by the delegate
     * itself.
     */
    public DisCount findDiscountById(String id) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.findDiscountById(id);
        }
        return null;
    }
    
    public DisCount findDiscountByHqId(String hqId) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.findDiscountByHqId(hqId);
        }
        return null;
    }
    
    public PayMethod findPayMethod(int code) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.findPayMethod(code);
        }
        return null;
    }
    
    public PayMethod findPayMethodById(String id) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.findPayMethodById(id);
        }
        return null;
    }
    
    public PayMethod findPayMethodByName(String name) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.findPayMethodByName(name);
        }
        return null;
    }
    
    /**
     * The long key is handed through as is. The wrapper does not check its range.
     */
    public ClientServiceCharge findServiceCharge(long forceType) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.findServiceCharge(forceType);
        }
        return null;
    }
    
    public PayMethod findValidPayMethod(int code) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.findValidPayMethod(code);
        }
        return null;
    }
    
    /**
     * The manager is returned straight from the delegate, or null with no module. Callers that
     * chain calls on it must check for null first.
     */
    public Manager<DisCount> getDiscountManager() {
        PayModule module = getWrapModule();
        if(module != null){
            return module.getDiscountManager();
        }
        return null;
    }
    
    public GrouponChecker getGrouponChecker() {
        PayModule module = getWrapModule();
        if(module != null){
            return module.getGrouponChecker();
        }
        return null;
    }
    
    /**
     * The Pay argument is forwarded untouched. The wrapper adds no validation or lookup of its
     * own.
     */
    public PayMethod getPayMethod(Pay estimate) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.getPayMethod(estimate);
        }
        return null;
    }
    
    public Manager<PayMethod> getPayMethodManager() {
        PayModule module = getWrapModule();
        if(module != null){
            return module.getPayMethodManager();
        }
        return null;
    }
    
    public String getPays(ServerOrder order) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.getPays(order);
        }
        return null;
    }
    
    /**
     * With no module attached this gives null, not an empty array. For example, listDiscount(10,
     * 1) yields null, and iterating the result without a check throws NullPointerException.
     */
    public DisCount[] listDiscount(int max, int page) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.listDiscount(max, page);
        }
        return null;
    }
    
    public PayMethod[] listPayMethod(int max, int page) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.listPayMethod(max, page);
        }
        return null;
    }
    
    public ClientServiceCharge[] listServiceCharge(int max, int page) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.listServiceCharge(max, page);
        }
        return null;
    }
    
    public int modifyDiscount(DisCount discount) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.modifyDiscount(discount);
        }
        return 0;
    }
    
    public int modifyPayMethod(PayMethod pay) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.modifyPayMethod(pay);
        }
        return 0;
    }
    
    public int modifyServiceCharge(ClientServiceCharge serviceCharge) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.modifyServiceCharge(serviceCharge);
        }
        return 0;
    }
    
    public int removeDiscount(String id) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.removeDiscount(id);
        }
        return 0;
    }
    
    public int removePayMethod(String id) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.removePayMethod(id);
        }
        return 0;
    }
    
    public int removeServiceCharge(long forceType) {
        PayModule module = getWrapModule();
        if(module != null){
            return module.removeServiceCharge(forceType);
        }
        return 0;
    }
    
    /**
     * The array reference is handed over directly. Whatever the delegate does with null or empty
     * arrays applies unchanged.
     */
    public void updateDiscount(DisCount[] discount) {
        PayModule module = getWrapModule();
        if(module != null){
            module.updateDiscount(discount);
        }
    }
    
    public void updateGrouponChecker(GrouponChecker grouponChecker) {
        PayModule module = getWrapModule();
        if(module != null){
            module.updateGrouponChecker(grouponChecker);
        }
    }
    
    public void updatePayMethod(PayMethod[] pms) {
        PayModule module = getWrapModule();
        if(module != null){
            module.updatePayMethod(pms);
        }
    }
    
    public void updateServiceCharge(ClientServiceCharge[] serviceCharges) {
        PayModule module = getWrapModule();
        if(module != null){
            module.updateServiceCharge(serviceCharges);
        }
    }
}
