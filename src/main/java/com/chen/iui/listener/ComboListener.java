package com.chen.iui.listener;

/**
 * The combo box listener a layout file's views are read with.
 */
public interface ComboListener {
}
