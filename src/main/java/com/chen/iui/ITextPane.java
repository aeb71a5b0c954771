package com.chen.iui;

/**
 * A multi-line text view.
 */
public interface ITextPane extends ITextView {
}
