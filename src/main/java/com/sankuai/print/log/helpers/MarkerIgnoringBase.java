package com.sankuai.print.log.helpers;

/**
 * Base of the loggers that ignore markers: a named logger whose output does not depend on any
 * {@link com.sankuai.print.log.Marker}.
 */
public abstract class MarkerIgnoringBase extends NamedLoggerBase {

    public static final long serialVersionUID = 9044267456635152283L;

    @Override
    public String toString() {
        return getClass().getName() + "(" + getName() + ")";
    }
}
