/*
 * Stand-in for the card reader vendor's native library libmwReader (libmwReader.so /
 * libmwReader86.so, not in the repo): the natives of com.landenix.Reader that the program calls
 * (UsbCardReader with S50CardOps: open and close the reader, its version and serial number, beep,
 * open a card, authenticate, read and write a Mifare S50 block, halt). No reader is here: the
 * card on it is a file, named by the system property "mwreader.card", holding the card's 64
 * blocks of 16 bytes (a shorter file reads as zeros past its end; block 0 starts with the card's
 * 4-byte UID). Without the property or the file no card is on the reader (MWERROR_NOCARD).
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libmwReader.so libmwReader.c
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MWERROR_NOCARD -26
#define MWERROR_NOT_AUTH -30
#define MWERROR_BLOCK_OVERFLOW -18
#define MWERROR_DATAFORMAT -55
#define MWERROR_NOTEXIST -4

static int opened;
static int authed;

static void setString(JNIEnv *env, jobject self, const char *field, const char *value) {
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->SetObjectField(env, self, (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, value));
}

/* The card file's path from the system property, into path; 0 when none is set. */
static int cardPath(JNIEnv *env, char *path, int size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "mwreader.card"));
    const char *chars;
    if (value == NULL) {
        return 0;
    }
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(path, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return 1;
}

/* Reads block (16 bytes) of the card into out; MWERROR_NOCARD when no card is on the reader. */
static int readBlock(JNIEnv *env, int block, unsigned char *out) {
    char path[1024];
    FILE *f;
    if (!cardPath(env, path, sizeof(path)) || (f = fopen(path, "rb")) == NULL) {
        return MWERROR_NOCARD;
    }
    memset(out, 0, 16);
    if (fseek(f, block * 16L, SEEK_SET) == 0) {
        fread(out, 1, 16, f);
    }
    fclose(f);
    return 0;
}

static void toHex(const unsigned char *bytes, int len, char *out) {
    int i;
    for (i = 0; i < len; i++) {
        sprintf(out + 2 * i, "%02X", bytes[i]);
    }
    out[2 * len] = 0;
}

JNIEXPORT jlong JNICALL Java_com_landenix_Reader_mwDevOpen(JNIEnv *env, jobject self, jstring port, jstring parameters) {
    opened = 1;
    return 1;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwDevClose(JNIEnv *env, jobject self, jlong handle) {
    opened = 0;
    authed = 0;
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_landenix_Reader_getErrDescription(JNIEnv *env, jobject self, jint code, jint lang) {
    const char *text = code == MWERROR_NOCARD ? "no card" : code == MWERROR_NOT_AUTH ? "not authenticated"
            : code == MWERROR_BLOCK_OVERFLOW ? "block out of range" : code == MWERROR_DATAFORMAT ? "bad data"
            : code == MWERROR_NOTEXIST ? "reader not open" : "error";
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwDevBeep(JNIEnv *env, jobject self, jlong handle, jint on, jint off, jint count) {
    return opened ? 0 : MWERROR_NOTEXIST;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwDevGetHardwareVer(JNIEnv *env, jobject self, jlong handle) {
    setString(env, self, "strHardwardVer", "stand-in 1.0");
    return opened ? 0 : MWERROR_NOTEXIST;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwDevGetSerialNumber(JNIEnv *env, jobject self, jlong handle) {
    setString(env, self, "strSerialNumber", "00000001");
    return opened ? 0 : MWERROR_NOTEXIST;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwOpenCard(JNIEnv *env, jobject self, jlong handle, jint mode) {
    unsigned char block[16];
    char hex[33];
    int code = opened ? readBlock(env, 0, block) : MWERROR_NOTEXIST;
    authed = 0;
    if (code == 0) {
        toHex(block, 4, hex);
        setString(env, self, "strCardUid", hex);
    }
    return code;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwMifareAuth(JNIEnv *env, jobject self, jlong handle, jint block, jint keyType, jstring key) {
    unsigned char bytes[16];
    int code = opened ? readBlock(env, 0, bytes) : MWERROR_NOTEXIST;
    authed = code == 0;
    return code;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwMifareRead(JNIEnv *env, jobject self, jlong handle, jint block) {
    unsigned char bytes[16];
    char hex[33];
    int code;
    if (block < 0 || block > 63) {
        return MWERROR_BLOCK_OVERFLOW;
    }
    if (!authed) {
        return MWERROR_NOT_AUTH;
    }
    code = readBlock(env, block, bytes);
    if (code == 0) {
        toHex(bytes, 16, hex);
        setString(env, self, "strBlockData", hex);
    }
    return code;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwMifareWrite(JNIEnv *env, jobject self, jlong handle, jint block, jstring data) {
    unsigned char bytes[16], card[1024];
    char path[1024];
    const char *hex;
    FILE *f;
    int i, ok;
    if (block < 0 || block > 63) {
        return MWERROR_BLOCK_OVERFLOW;
    }
    if (!authed) {
        return MWERROR_NOT_AUTH;
    }
    hex = (*env)->GetStringUTFChars(env, data, NULL);
    ok = strlen(hex) == 32;
    for (i = 0; ok && i < 16; i++) {
        unsigned int value;
        ok = sscanf(hex + 2 * i, "%2X", &value) == 1;
        bytes[i] = (unsigned char) value;
    }
    (*env)->ReleaseStringUTFChars(env, data, hex);
    if (!ok) {
        return MWERROR_DATAFORMAT;
    }
    if (!cardPath(env, path, sizeof(path)) || (f = fopen(path, "rb")) == NULL) {
        return MWERROR_NOCARD;
    }
    memset(card, 0, sizeof(card));
    fread(card, 1, sizeof(card), f);
    fclose(f);
    memcpy(card + block * 16, bytes, 16);
    if ((f = fopen(path, "wb")) == NULL) {
        return MWERROR_NOCARD;
    }
    fwrite(card, 1, sizeof(card), f);
    fclose(f);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_landenix_Reader_mwHalt(JNIEnv *env, jobject self, jlong handle) {
    authed = 0;
    return opened ? 0 : MWERROR_NOTEXIST;
}
