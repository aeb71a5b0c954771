package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

/** An argument sent to the CXT device: its data as one printable line. */
public interface CXTArgument {

    String makeUpData() throws UnsupportedEncodingException;
}
