package com.px.client.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The counts of web orders waiting to be handled: phone orders, preorders, take-out orders and
 * third-party (MeiDa) preorders. Every change is told to the listeners.
 */
public class WebOrderCount {

    private int phoneNum;
    private int preOrdainNum;
    private int outOrderNum;
    private int thridOrderNum;
    private final List<WebOrderCountChangeListener> listeners = new ArrayList<>();

    public int getPhoneNum() {
        return phoneNum;
    }

    public int getPreOrdainNum() {
        return preOrdainNum;
    }

    public int getOutOrderNum() {
        return outOrderNum;
    }

    public int getThridOrderNum() {
        return thridOrderNum;
    }

    /** All waiting web orders. */
    public synchronized int getTotalNum() {
        return phoneNum + preOrdainNum + outOrderNum + thridOrderNum;
    }

    /**
     * The waiting web orders a snack (fast food) shop handles: phone and take-out orders; the
     * two kinds of table preorders are left out.
     */
    public synchronized int getTotalNumForSnack() {
        return phoneNum + outOrderNum;
    }

    public void setNum(int phoneNum, int preOrdainNum, int outOrderNum, int thridOrderNum) {
        synchronized (this) {
            this.phoneNum = Math.max(0, phoneNum);
            this.preOrdainNum = Math.max(0, preOrdainNum);
            this.outOrderNum = Math.max(0, outOrderNum);
            this.thridOrderNum = Math.max(0, thridOrderNum);
        }
        fireChange();
    }

    public void addPhoneNum(int n) {
        synchronized (this) {
            phoneNum = Math.max(0, phoneNum + n);
        }
        fireChange();
    }

    public void addPreOrdainNum(int n) {
        synchronized (this) {
            preOrdainNum = Math.max(0, preOrdainNum + n);
        }
        fireChange();
    }

    public void addOutOrderNum(int n) {
        synchronized (this) {
            outOrderNum = Math.max(0, outOrderNum + n);
        }
        fireChange();
    }

    /** Changes the count of third-party (MeiDa) preorders. */
    public void addMdPreNum(int n) {
        synchronized (this) {
            thridOrderNum = Math.max(0, thridOrderNum + n);
        }
        fireChange();
    }

    public void addListener(WebOrderCountChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(WebOrderCountChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void fireChange() {
        WebOrderCountChangeListener[] copy;
        synchronized (listeners) {
            copy = listeners.toArray(new WebOrderCountChangeListener[0]);
        }
        for (WebOrderCountChangeListener l : copy) {
            l.onWebOrderCountChange(this);
        }
    }
}
