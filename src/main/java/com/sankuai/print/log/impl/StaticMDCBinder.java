/*
 * Provides one shared binder that supplies SLF4J diagnostic-context adapters of the basic kind,
 * and reports that adapter's class name.
 */
package com.sankuai.print.log.impl;

import android.support.annotation.Keep;

import org.slf4j.helpers.BasicMDCAdapter;
import org.slf4j.spi.MDCAdapter;

@Keep
public class StaticMDCBinder
{
    /**
     * Created when the class loads, so getSingleton never returns null.
     */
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
        return new BasicMDCAdapter();
    }

    /**
     * Gives the class name without creating an adapter.
     */
    public String getMDCAdapterClassStr()
    {
        return BasicMDCAdapter.class.getName();
    }
}
