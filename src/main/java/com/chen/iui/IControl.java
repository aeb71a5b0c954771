/*
 * A text view that can be switched between enabled and disabled.
 */
package com.chen.iui;

public interface IControl extends ITextView {

	public void setEnable(boolean b);

}
