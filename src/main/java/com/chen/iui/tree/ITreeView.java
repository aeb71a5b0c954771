package com.chen.iui.tree;

import com.chen.iui.ILayout;

/**
 * A layout that shows nested entries as an indented list.
 */
public interface ITreeView extends ILayout {
}
