// Stand-in for the Windows shortcut (.lnk) library's exception, a copy repackaged by the vendor
// that no registry serves: a shortcut field with a value the format does not allow.
package com.sankuai.meituan.mslinks.mslinks;

public class ShellLinkException extends Exception {

    public ShellLinkException(String message) {
        super(message);
    }
}
