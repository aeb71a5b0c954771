package com.chen.ui;

import com.chen.iui.ILayout;

/**
 * Told when a column title of a TableView is clicked; the title's row is the anchor for a popup.
 */
public interface TableTitleListener {

    void onTitleClicked(String title, ILayout titleView);
}
