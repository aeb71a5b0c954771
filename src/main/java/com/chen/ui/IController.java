/*
 * Declares one call that supplies an IView to its implementer.
 */
package com.chen.ui;

import com.chen.iui.IView;

public interface IController {
	
	void setView(IView view);

}
