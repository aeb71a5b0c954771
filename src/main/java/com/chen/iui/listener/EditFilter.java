package com.chen.iui.listener;

/**
 * Decides whether an edit of a text field may stand: pre is the text before it, end the text it
 * would give.
 */
public interface EditFilter {

    boolean checkChange(String pre, String end);
}
