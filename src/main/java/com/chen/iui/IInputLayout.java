/*
 * A layout whose lines can be given a minimum height in pixels.
 */
package com.chen.iui;

public interface IInputLayout extends ILayout {

	void setLineMinHeight(int px);

}
