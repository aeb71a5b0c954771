/*
 * Stand-in for the program's native socket library libjni_socket (libjni_socket.so /
 * libjni_socket86.so, not in the repo): the JNI binding of com.chen.io.JniSocket, which the
 * network printers' tool (JniNetPrintTool, NetPrinter) loads from the class path; written on the
 * host's TCP sockets.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libjni_socket.so libjni_socket.c
 *
 * A handle is the socket's file descriptor, -1 for none. A read that times out gives 0 (the
 * caller tries again), the peer's close or an error -1. Options: 1 keep-alive, 2 no linger,
 * 3 reuse address, 4 no delay; buffer types: 1 receive, 2 send. The crash test is not stood in.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static int connectTimeout(const struct addrinfo *ai, int timeOut) {
    int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
    if (fd < 0) {
        return -1;
    }
    int flags = fcntl(fd, F_GETFL, 0);
    fcntl(fd, F_SETFL, flags | O_NONBLOCK);
    int r = connect(fd, ai->ai_addr, ai->ai_addrlen);
    if (r < 0 && errno == EINPROGRESS) {
        struct pollfd p = {fd, POLLOUT, 0};
        r = poll(&p, 1, timeOut > 0 ? timeOut : -1);
        if (r == 1) {
            int err = 0;
            socklen_t len = sizeof(err);
            getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
            r = err == 0 ? 0 : -1;
        } else {
            r = -1;
        }
    }
    if (r != 0) {
        close(fd);
        return -1;
    }
    fcntl(fd, F_SETFL, flags);
    return fd;
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniConnect(JNIEnv *env, jclass cls, jstring ip, jint port,
                                                              jint timeOut) {
    if (ip == NULL) {
        return -1;
    }
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    char service[16];
    snprintf(service, sizeof(service), "%d", (int) port);
    struct addrinfo hints, *res = NULL, *ai;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    int fd = -1;
    if (getaddrinfo(host, service, &hints, &res) == 0) {
        for (ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
            fd = connectTimeout(ai, timeOut);
        }
        freeaddrinfo(res);
    }
    (*env)->ReleaseStringUTFChars(env, ip, host);
    return fd;
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniClose(JNIEnv *env, jclass cls, jint fd) {
    return close(fd);
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniRead(JNIEnv *env, jclass cls, jint fd, jbyteArray buf,
                                                           jint off, jint len) {
    jbyte *tmp = malloc(len);
    if (tmp == NULL) {
        return -1;
    }
    ssize_t n = recv(fd, tmp, len, 0);
    if (n > 0) {
        (*env)->SetByteArrayRegion(env, buf, off, (jsize) n, tmp);
    } else if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK || errno == EINTR)) {
        n = 0;
    } else {
        n = -1;
    }
    free(tmp);
    return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniWrite(JNIEnv *env, jclass cls, jint fd, jbyteArray buf,
                                                            jint off, jint len) {
    jbyte *tmp = malloc(len);
    if (tmp == NULL) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, buf, off, len, tmp);
    ssize_t n = send(fd, tmp, len, MSG_NOSIGNAL);
    if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK || errno == EINTR)) {
        n = 0;
    }
    free(tmp);
    return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniSetTimeOut(JNIEnv *env, jclass cls, jint fd, jint timeOut) {
    struct timeval tv;
    tv.tv_sec = timeOut / 1000;
    tv.tv_usec = (timeOut % 1000) * 1000;
    int r = setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
    return r | setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
}

static int bufOption(jint type) {
    return type == 1 ? SO_RCVBUF : SO_SNDBUF;
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniGetBufSize(JNIEnv *env, jclass cls, jint fd, jint type) {
    int size = 0;
    socklen_t len = sizeof(size);
    return getsockopt(fd, SOL_SOCKET, bufOption(type), &size, &len) == 0 ? size : -1;
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniSetBufSize(JNIEnv *env, jclass cls, jint fd, jint type,
                                                                 jint size) {
    int value = size;
    return setsockopt(fd, SOL_SOCKET, bufOption(type), &value, sizeof(value));
}

JNIEXPORT jboolean JNICALL Java_com_chen_io_JniSocket_jniGetBoolValue(JNIEnv *env, jclass cls, jint fd,
                                                                       jint option) {
    int value = 0;
    socklen_t len = sizeof(value);
    switch (option) {
    case 1:
        getsockopt(fd, SOL_SOCKET, SO_KEEPALIVE, &value, &len);
        break;
    case 2: {
        struct linger l = {0, 0};
        len = sizeof(l);
        getsockopt(fd, SOL_SOCKET, SO_LINGER, &l, &len);
        value = !l.l_onoff;
        break;
    }
    case 3:
        getsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &value, &len);
        break;
    case 4:
        getsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &value, &len);
        break;
    }
    return value ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_chen_io_JniSocket_jniSetBoolValue(JNIEnv *env, jclass cls, jint fd, jint option,
                                                                   jboolean on) {
    int value = on ? 1 : 0;
    switch (option) {
    case 1:
        return setsockopt(fd, SOL_SOCKET, SO_KEEPALIVE, &value, sizeof(value));
    case 2: {
        struct linger l = {!value, 0};
        return setsockopt(fd, SOL_SOCKET, SO_LINGER, &l, sizeof(l));
    }
    case 3:
        return setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &value, sizeof(value));
    case 4:
        return setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &value, sizeof(value));
    }
    return -1;
}
