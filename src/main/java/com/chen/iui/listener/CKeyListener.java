package com.chen.iui.listener;

/**
 * The key listener a layout file's views are read with.
 */
public interface CKeyListener {
}
