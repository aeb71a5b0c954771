package com.chen.iui;

/**
 * A horizontal or vertical separating line, solid or dashed.
 */
public interface ISplitLine extends IView {
}
