/*
 * Unchecked exception carrying an invoice code and message copied from an InvoiceMsgCode, plus a
 * data field that no constructor sets. equals, hashCode and toString cover code, msg and data, and
 * equals also requires Throwable's own equals to hold.
 */
package com.px.order.invoice.common;

public class InvoiceException extends RuntimeException {

    public int code;

    public String msg;

    public Object data;

    /**
     * A null argument throws NullPointerException here; data stays null until it is assigned
     * directly.
     */
    public InvoiceException(InvoiceMsgCode invoicemsgcode) {
        this.code = invoicemsgcode.getCode();
        this.msg = invoicemsgcode.getMsg();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    /**
     * equals calls other.canEqual(this), so a subclass that overrides this to demand its own type
     * makes a plain InvoiceException's equals return false for it.
     */
    public boolean canEqual(Object o) {
        return o instanceof InvoiceException;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof InvoiceException)) {
            return false;
        }
        InvoiceException other = (InvoiceException) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        if (getCode() != other.getCode()) {
            return false;
        }
        String thisMsg = getMsg();
        String otherMsg = other.getMsg();
        if (thisMsg == null ? otherMsg != null : !thisMsg.equals(otherMsg)) {
            return false;
        }
        Object thisData = getData();
        Object otherData = other.getData();
        if (thisData == null ? otherData != null : !thisData.equals(otherData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses 59 as the multiplier and 43 for a null msg or data, over the same fields that
        // equals compares.
        int result = super.hashCode() * 59 + getCode();
        String thisMsg = getMsg();
        result = result * 59 + (thisMsg == null ? 43 : thisMsg.hashCode());
        Object thisData = getData();
        return result * 59 + (thisData == null ? 43 : thisData.hashCode());
    }

    @Override
    public String toString() {
        return "InvoiceException(code=" + getCode() + ", msg=" + getMsg() + ", data=" + getData() + ")";
    }
}
