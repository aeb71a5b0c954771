/*
 * Supplies SLF4J's MarkerFactoryBinder with one eagerly created instance whose constructor builds
 * a BasicMarkerFactory. getMarkerFactory returns that instance, and getMarkerFactoryClassStr
 * reports its class name.
 */
package com.sankuai.print.log.impl;

import android.support.annotation.Keep;

import org.slf4j.IMarkerFactory;
import org.slf4j.helpers.BasicMarkerFactory;
import org.slf4j.spi.MarkerFactoryBinder;

@Keep
public class StaticMarkerBinder implements MarkerFactoryBinder
{
    public final static StaticMarkerBinder SINGLETON = new StaticMarkerBinder();

    public final IMarkerFactory markerFactory;

    public StaticMarkerBinder()
    {
        this.markerFactory = new BasicMarkerFactory();
    }

    public static StaticMarkerBinder getSingleton()
    {
        return SINGLETON;
    }

    public IMarkerFactory getMarkerFactory()
    {
        return this.markerFactory;
    }

    public String getMarkerFactoryClassStr()
    {
        return BasicMarkerFactory.class.getName();
    }
}
