/*
 * Stand-in for the cash box vendor's native library libCashBoxJNI (the /assets/libCashBoxJNI.so
 * that LoadApkHelper copies at every start, not in the repo): the native of
 * com.sankuai.mtcashboxsdk.CashBox. No drawer is here: an open is one line "open" appended to the
 * file that the environment variable CASHBOX_DEVICE names (the drawer's device), else written to
 * standard error.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libCashBoxJNI.so libCashBoxJNI.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jint JNICALL Java_com_sankuai_mtcashboxsdk_CashBox_openCashBoxNative(JNIEnv *env, jclass cls) {
    const char *device = getenv("CASHBOX_DEVICE");
    FILE *f = device ? fopen(device, "a") : stderr;
    if (f == NULL) {
        return -1;
    }
    fputs("open\n", f);
    if (f != stderr) {
        fclose(f);
    }
    return 0;
}
