package com.sankuai.print.log.impl;

import android.support.annotation.Keep;

import unnamed.ConcurrentRegistry;
import unnamed.MarkerBinder;
import unnamed.MarkerFactory;

@Keep
public class StaticMarkerBinder implements MarkerBinder
{
    public final static StaticMarkerBinder SINGLETON = new StaticMarkerBinder();

    public final MarkerFactory markerFactory;

    public StaticMarkerBinder()
    {
        // The factory is created once per binder, so every user of SINGLETON shares the same
        // factory.
        this.markerFactory = new ConcurrentRegistry();
    }

    public static StaticMarkerBinder getSingleton()
    {
        return SINGLETON;
    }

    public MarkerFactory getMarkerFactory()
    {
        return this.markerFactory;
    }

    public String getMarkerFactoryClassStr()
    {
        // Gives the factory class name without creating an instance.
        return ConcurrentRegistry.class.getName();
    }
}
