/*
 * Declares no members, so it places no requirement on implementers.
 */
package com.px.print.presenter;

public interface PrintHandleModelContract {
}
