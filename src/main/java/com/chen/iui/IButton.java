/*
 * A control that takes an int action command; the setter returns an IButton.
 */
package com.chen.iui;

public interface IButton extends IControl {

	public IButton setActionCommand(int action);

}
