/*
 * Contract for any object that can supply a View2 instance through getView.
 */
package com.px.print.printmodel.minterface;

import unnamed.View2;

/**
 * 传入view，解析view
 */
public interface IParserView {
    View2 getView();
}
