package com.sankuai.print.log.helpers;

import java.io.Serializable;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * name is public and not final. Subclass constructors assign it, and readResolve depends on it.
 */
public abstract class NamedLoggerBase implements Logger2, Serializable {

    /**
     * name of this logger instance.
     */
    public String name;

    public final static long serialVersionUID = 7535258609338176893L;

    /**
     * Return the name of this <code>Logger</code> instance.
     *
     * @return name of this logger instance
     */
    public String getName() {
        return name;
    }

    /**
     * Replace this instance with the <code>Logger</code> instance obtained
     * by calling the {@link LoggerFactory#getLogger} method with this name.
     */
    public Object readResolve() {
        // Deserialization therefore returns the factory's logger for this name rather than the
        // deserialized copy.
        return LoggerFactory.getLogger(getName());
    }
}
