/*
 * Stand-in for the program's native library libComm (libComm.so / libComm86.so, not in the
 * repo): the JNI binding of com.chen.sql.SqlLite and com.chen.sql.Cursor, written on Debian's
 * SQLite so the data is real; and of com.px.comm.vc.VcSerialPort on the host's serial devices
 * (termios; a pseudo-terminal serves as one).
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libComm.so libComm.c -lsqlite3
 *
 * SqlLite.db holds the sqlite3 handle. A query reads the whole result at once: the first
 * `column` cells are the column names, then each row takes `column` cells; Cursor.addr points at
 * that table, Cursor.row and Cursor.column give its size. A cell is the column's text (a BLOB
 * column gives its bytes), SQL NULL gives null.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <sqlite3.h>
#include <sys/ioctl.h>
#include <termios.h>
#include <unistd.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int count;      /* cells */
    int capacity;
    unsigned char **data;
    int *length;    /* -1 for SQL NULL */
} Table;

static jfieldID dbField(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    return (*env)->GetFieldID(env, cls, "db", "J");
}

static sqlite3 *getDb(JNIEnv *env, jobject self) {
    return (sqlite3 *) (intptr_t) (*env)->GetLongField(env, self, dbField(env, self));
}

static void setDb(JNIEnv *env, jobject self, sqlite3 *db) {
    (*env)->SetLongField(env, self, dbField(env, self), (jlong) (intptr_t) db);
}

static int addCell(Table *t, const void *bytes, int len) {
    if (t->count == t->capacity) {
        int capacity = t->capacity ? t->capacity * 2 : 64;
        unsigned char **data = realloc(t->data, capacity * sizeof(*data));
        int *length = realloc(t->length, capacity * sizeof(*length));
        if (!data || !length) {
            free(data ? data : t->data);
            free(length ? length : t->length);
            t->data = NULL;
            t->length = NULL;
            return SQLITE_NOMEM;
        }
        t->data = data;
        t->length = length;
        t->capacity = capacity;
    }
    if (bytes == NULL) {
        t->data[t->count] = NULL;
        t->length[t->count] = -1;
    } else {
        unsigned char *copy = malloc(len > 0 ? len : 1);
        if (!copy) {
            return SQLITE_NOMEM;
        }
        memcpy(copy, bytes, len);
        t->data[t->count] = copy;
        t->length[t->count] = len;
    }
    t->count++;
    return SQLITE_OK;
}

static void freeTable(Table *t) {
    int i;
    if (!t) {
        return;
    }
    for (i = 0; i < t->count; i++) {
        free(t->data[i]);
    }
    free(t->data);
    free(t->length);
    free(t);
}

static int execSql(sqlite3 *db, const char *sql) {
    if (!db) {
        return SQLITE_MISUSE;
    }
    return sqlite3_exec(db, sql, NULL, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_chen_sql_SqlLite_initJni(JNIEnv *env, jobject self, jobject cursor, jobject number, jobject flag) {
    sqlite3_initialize();
}

JNIEXPORT jstring JNICALL Java_com_chen_sql_SqlLite_getErrMsg(JNIEnv *env, jobject self) {
    sqlite3 *db = getDb(env, self);
    return (*env)->NewStringUTF(env, db ? sqlite3_errmsg(db) : "database not open");
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_openDB(JNIEnv *env, jobject self, jstring path) {
    sqlite3 *db = NULL;
    const char *cpath;
    int rc;
    if (getDb(env, self)) {
        sqlite3_close_v2(getDb(env, self));
        setDb(env, self, NULL);
    }
    if (path == NULL) {
        return SQLITE_MISUSE;
    }
    cpath = (*env)->GetStringUTFChars(env, path, NULL);
    rc = sqlite3_open_v2(cpath, &db, SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE | SQLITE_OPEN_FULLMUTEX, NULL);
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    if (rc == SQLITE_OK) {
        /* sqlite reads the file only on first use: a file that is no database shows here */
        rc = sqlite3_exec(db, "SELECT count(*) FROM sqlite_master", NULL, NULL, NULL);
    }
    if (rc != SQLITE_OK) {
        sqlite3_close_v2(db);
        return rc;
    }
    sqlite3_busy_timeout(db, 5000);
    setDb(env, self, db);
    return SQLITE_OK;
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_closeDB(JNIEnv *env, jobject self) {
    sqlite3 *db = getDb(env, self);
    int rc = SQLITE_OK;
    if (db) {
        rc = sqlite3_close_v2(db);
        setDb(env, self, NULL);
    }
    return rc;
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_jniBeginTransaction(JNIEnv *env, jobject self) {
    return execSql(getDb(env, self), "BEGIN");
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_jniCommitTransaction(JNIEnv *env, jobject self) {
    return execSql(getDb(env, self), "COMMIT");
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_runSql(JNIEnv *env, jobject self, jstring sql) {
    const char *csql;
    int rc;
    if (sql == NULL) {
        return SQLITE_MISUSE;
    }
    csql = (*env)->GetStringUTFChars(env, sql, NULL);
    rc = execSql(getDb(env, self), csql);
    (*env)->ReleaseStringUTFChars(env, sql, csql);
    return rc;
}

/* type codes of unnamed.ParamTypeCodec: 0 null or other (a byte[] binds as a blob), 1 Long,
   2 other Number, 3 Double/Float, 4 String, 6 Boolean */
static int bindArg(JNIEnv *env, sqlite3_stmt *stmt, int index, jbyte type, jobject arg) {
    jclass cls;
    jmethodID method;
    if (arg == NULL) {
        return sqlite3_bind_null(stmt, index);
    }
    switch (type) {
        case 1:
        case 2:
            cls = (*env)->FindClass(env, "java/lang/Number");
            method = (*env)->GetMethodID(env, cls, "longValue", "()J");
            return sqlite3_bind_int64(stmt, index, (*env)->CallLongMethod(env, arg, method));
        case 3:
            cls = (*env)->FindClass(env, "java/lang/Number");
            method = (*env)->GetMethodID(env, cls, "doubleValue", "()D");
            return sqlite3_bind_double(stmt, index, (*env)->CallDoubleMethod(env, arg, method));
        case 4: {
            const char *text = (*env)->GetStringUTFChars(env, (jstring) arg, NULL);
            int rc = sqlite3_bind_text(stmt, index, text, -1, SQLITE_TRANSIENT);
            (*env)->ReleaseStringUTFChars(env, (jstring) arg, text);
            return rc;
        }
        case 6:
            cls = (*env)->FindClass(env, "java/lang/Boolean");
            method = (*env)->GetMethodID(env, cls, "booleanValue", "()Z");
            return sqlite3_bind_int(stmt, index, (*env)->CallBooleanMethod(env, arg, method) ? 1 : 0);
        default:
            if ((*env)->IsInstanceOf(env, arg, (*env)->FindClass(env, "[B"))) {
                jbyteArray array = (jbyteArray) arg;
                jsize len = (*env)->GetArrayLength(env, array);
                jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
                int rc = sqlite3_bind_blob(stmt, index, bytes, len, SQLITE_TRANSIENT);
                (*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
                return rc;
            }
            return sqlite3_bind_null(stmt, index);
    }
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_runSqlWithArg(JNIEnv *env, jobject self, jstring sql, jbyteArray types, jobjectArray args) {
    sqlite3 *db = getDb(env, self);
    sqlite3_stmt *stmt = NULL;
    const char *csql;
    jsize count = 0, i;
    jbyte *typeBytes = NULL;
    int rc;
    if (!db || sql == NULL) {
        return SQLITE_MISUSE;
    }
    csql = (*env)->GetStringUTFChars(env, sql, NULL);
    rc = sqlite3_prepare_v2(db, csql, -1, &stmt, NULL);
    (*env)->ReleaseStringUTFChars(env, sql, csql);
    if (rc != SQLITE_OK) {
        return rc;
    }
    if (args != NULL && types != NULL) {
        count = (*env)->GetArrayLength(env, args);
        if ((*env)->GetArrayLength(env, types) < count) {
            count = (*env)->GetArrayLength(env, types);
        }
        typeBytes = (*env)->GetByteArrayElements(env, types, NULL);
    }
    for (i = 0; i < count && rc == SQLITE_OK; i++) {
        jobject arg = (*env)->GetObjectArrayElement(env, args, i);
        rc = bindArg(env, stmt, i + 1, typeBytes[i], arg);
        (*env)->DeleteLocalRef(env, arg);
    }
    if (typeBytes) {
        (*env)->ReleaseByteArrayElements(env, types, typeBytes, JNI_ABORT);
    }
    if (rc == SQLITE_OK) {
        while ((rc = sqlite3_step(stmt)) == SQLITE_ROW) {
        }
        if (rc == SQLITE_DONE) {
            rc = SQLITE_OK;
        }
    }
    sqlite3_finalize(stmt);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_chen_sql_SqlLite_querySql(JNIEnv *env, jobject self, jstring sql, jobject cursor) {
    sqlite3 *db = getDb(env, self);
    sqlite3_stmt *stmt = NULL;
    const char *csql;
    Table *table;
    jclass cursorClass;
    int rc, columns, rows = 0, i;
    if (!db || sql == NULL || cursor == NULL) {
        return SQLITE_MISUSE;
    }
    csql = (*env)->GetStringUTFChars(env, sql, NULL);
    rc = sqlite3_prepare_v2(db, csql, -1, &stmt, NULL);
    (*env)->ReleaseStringUTFChars(env, sql, csql);
    if (rc != SQLITE_OK) {
        return rc;
    }
    table = calloc(1, sizeof(Table));
    if (!table) {
        sqlite3_finalize(stmt);
        return SQLITE_NOMEM;
    }
    columns = sqlite3_column_count(stmt);
    for (i = 0; i < columns && rc == SQLITE_OK; i++) {
        const char *name = sqlite3_column_name(stmt, i);
        rc = addCell(table, name, name ? (int) strlen(name) : 0);
    }
    while (rc == SQLITE_OK && (rc = sqlite3_step(stmt)) == SQLITE_ROW) {
        rc = SQLITE_OK;
        for (i = 0; i < columns && rc == SQLITE_OK; i++) {
            int type = sqlite3_column_type(stmt, i);
            if (type == SQLITE_NULL) {
                rc = addCell(table, NULL, 0);
            } else if (type == SQLITE_BLOB) {
                const void *blob = sqlite3_column_blob(stmt, i);
                int len = sqlite3_column_bytes(stmt, i);
                rc = addCell(table, blob ? blob : "", len);
            } else {
                const unsigned char *text = sqlite3_column_text(stmt, i);
                int len = sqlite3_column_bytes(stmt, i);
                rc = addCell(table, text ? (const void *) text : "", len);
            }
        }
        rows++;
    }
    if (rc == SQLITE_DONE) {
        rc = SQLITE_OK;
    }
    sqlite3_finalize(stmt);
    if (rc != SQLITE_OK) {
        freeTable(table);
        return rc;
    }
    cursorClass = (*env)->GetObjectClass(env, cursor);
    {
        jfieldID addrField = (*env)->GetFieldID(env, cursorClass, "addr", "J");
        Table *old = (Table *) (intptr_t) (*env)->GetLongField(env, cursor, addrField);
        freeTable(old);
        (*env)->SetLongField(env, cursor, addrField, (jlong) (intptr_t) table);
    }
    (*env)->SetIntField(env, cursor, (*env)->GetFieldID(env, cursorClass, "row", "I"), rows);
    (*env)->SetIntField(env, cursor, (*env)->GetFieldID(env, cursorClass, "column", "I"), columns);
    return SQLITE_OK;
}

JNIEXPORT jbyteArray JNICALL Java_com_chen_sql_SqlLite_jniGetData(JNIEnv *env, jobject self, jlong addr, jint index) {
    Table *table = (Table *) (intptr_t) addr;
    jbyteArray array;
    if (!table || index < 0 || index >= table->count || table->length[index] < 0) {
        return NULL;
    }
    array = (*env)->NewByteArray(env, table->length[index]);
    if (array && table->length[index] > 0) {
        (*env)->SetByteArrayRegion(env, array, 0, table->length[index], (const jbyte *) table->data[index]);
    }
    return array;
}

JNIEXPORT void JNICALL Java_com_chen_sql_SqlLite_jniCloseCursor(JNIEnv *env, jobject self, jlong addr) {
    freeTable((Table *) (intptr_t) addr);
}

/*
 * VcSerialPort: a handle is the open device's file descriptor plus one, 0 for none. The port is
 * opened non-blocking, so a read with nothing waiting gives 0 (the caller polls again), an error
 * -1. Parity: 0 none, 1 odd, 2 even; flow control: 0 none, else RTS/CTS.
 */
JNIEXPORT jlong JNICALL Java_com_px_comm_vc_VcSerialPort_jniOpenPort(JNIEnv *env, jclass cls, jstring name) {
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    int fd = open(path, O_RDWR | O_NOCTTY | O_NONBLOCK);
    (*env)->ReleaseStringUTFChars(env, name, path);
    return fd < 0 ? 0 : (jlong) fd + 1;
}

JNIEXPORT jint JNICALL Java_com_px_comm_vc_VcSerialPort_jniCheckPort(JNIEnv *env, jclass cls, jstring name) {
    jlong handle = Java_com_px_comm_vc_VcSerialPort_jniOpenPort(env, cls, name);
    struct termios tio;
    int code = handle == 0 ? errno : tcgetattr((int) handle - 1, &tio) == 0 ? 0 : errno;
    if (handle != 0) {
        close((int) handle - 1);
    }
    return code;
}

JNIEXPORT void JNICALL Java_com_px_comm_vc_VcSerialPort_jniClose(JNIEnv *env, jclass cls, jlong handle) {
    close((int) handle - 1);
}

JNIEXPORT void JNICALL Java_com_px_comm_vc_VcSerialPort_jniCloseHandle(JNIEnv *env, jclass cls, jlong handle) {
    close((int) handle - 1);
}

JNIEXPORT void JNICALL Java_com_px_comm_vc_VcSerialPort_jniSetDTR(JNIEnv *env, jclass cls, jlong handle, jint on) {
    int bits = TIOCM_DTR;
    ioctl((int) handle - 1, on ? TIOCMBIS : TIOCMBIC, &bits);
}

JNIEXPORT void JNICALL Java_com_px_comm_vc_VcSerialPort_jniSetParams(JNIEnv *env, jclass cls, jlong handle, jint baud, jint parity, jint data, jint stop, jint ctrl) {
    static const int rates[] = {1200, B1200, 2400, B2400, 4800, B4800, 9600, B9600, 19200, B19200,
            38400, B38400, 57600, B57600, 115200, B115200};
    struct termios tio;
    int fd = (int) handle - 1, i;
    speed_t speed = B9600;
    if (tcgetattr(fd, &tio) != 0) {
        return;
    }
    cfmakeraw(&tio);
    for (i = 0; i < (int) (sizeof(rates) / sizeof(rates[0])); i += 2) {
        if (rates[i] == baud) {
            speed = rates[i + 1];
        }
    }
    cfsetispeed(&tio, speed);
    cfsetospeed(&tio, speed);
    tio.c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB | CRTSCTS);
    tio.c_cflag |= CLOCAL | CREAD | (data == 7 ? CS7 : data == 6 ? CS6 : data == 5 ? CS5 : CS8);
    tio.c_cflag |= (parity == 1 ? PARENB | PARODD : parity == 2 ? PARENB : 0) | (stop == 2 ? CSTOPB : 0) | (ctrl ? CRTSCTS : 0);
    tcsetattr(fd, TCSANOW, &tio);
}

JNIEXPORT jint JNICALL Java_com_px_comm_vc_VcSerialPort_jniWrite(JNIEnv *env, jclass cls, jlong handle, jbyteArray buf, jint start, jint length) {
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    ssize_t n = write((int) handle - 1, bytes + start, length);
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    return n < 0 ? (errno == EAGAIN ? 0 : -1) : (jint) n;
}

JNIEXPORT jint JNICALL Java_com_px_comm_vc_VcSerialPort_jniRead(JNIEnv *env, jclass cls, jlong handle, jbyteArray buf, jint start, jint length) {
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    ssize_t n = read((int) handle - 1, bytes + start, length);
    (*env)->ReleaseByteArrayElements(env, buf, bytes, 0);
    return n < 0 ? (errno == EAGAIN ? 0 : -1) : (jint) n;
}
