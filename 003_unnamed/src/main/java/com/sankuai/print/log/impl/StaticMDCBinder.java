package com.sankuai.print.log.impl;

import android.support.annotation.Keep;

import unnamed.MDCAdapter;
import unnamed.MDCAdapterImpl;

@Keep
public class StaticMDCBinder
{
    public final static StaticMDCBinder SINGLETON = new StaticMDCBinder();

    public StaticMDCBinder()
    {
    }

    public static final StaticMDCBinder getSingleton()
    {
        return SINGLETON;
    }

    public MDCAdapter getMDCA()
    {
        // Each call builds a new adapter, and nothing is cached.
        return new MDCAdapterImpl();
    }

    public String getMDCAdapterClassStr()
    {
        return MDCAdapterImpl.class.getName();
    }
}
