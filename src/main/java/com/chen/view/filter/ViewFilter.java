/*
 * Contract for predicates that accept or reject a single view.
 */
package com.chen.view.filter;

import com.chen.iui.IView;

public interface ViewFilter {
    boolean check(IView widget);
}
