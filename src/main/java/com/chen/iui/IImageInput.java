/*
 * A view with a background colour setter that returns the input, which exposes its ILineLayout.
 */
package com.chen.iui;

import unnamed.Color;

public interface IImageInput extends IView {

    IImageInput setBkColor(Color color);

    ILineLayout getLineLayout();
}
