/*
 * A layout with HORIZONTAL and VERTICAL orientation codes and a settable weight count.
 */
package com.chen.iui;

public interface ILineLayout extends ILayout {
	int HORIZONTAL = 0;
	int VERTICAL = 1;

	void setWeightCount(int weightCount);

}
