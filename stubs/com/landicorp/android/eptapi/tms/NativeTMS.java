// Stand-in for the card terminal vendor's TMS native binding (library eptand_jni), a device
// library that no registry serves: this host has no terminal, so no module reports a version.
package com.landicorp.android.eptapi.tms;

public class NativeTMS {

    private static final NativeTMS INSTANCE = new NativeTMS();

    public static NativeTMS a() {
        return INSTANCE;
    }

    /** The version of the module file, or null where the terminal reports none. */
    public String getModuleVersion(String file) {
        return null;
    }
}
